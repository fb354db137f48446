/*
 * Runs a two-page water payment screen and keeps a two-button radio group, a swipeable pager and a
 * sliding underline in step. Checking a button moves the pager. Each page selection, whether from
 * a swipe or a button, ends in onPageSelected, which checks the matching button and slides the
 * line. The title bar's right button opens the order history, and activity results go to whichever
 * page is showing.
 */
package com.obbero.community.property;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obbero.community.R;
import com.obbero.community.adapter.MyPagerAdapter;
import com.obbero.community.base.BaseFragmentActivity;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterPayMentFragment extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private RadioGroup rg_water;
	private RadioButton rb_hot_water, rb_cool_water;
	private ViewPager vp_water;
	private TitleBar titleBar;
	private ImageView iv_line;
	private int offset = 0;// 动画图片偏移量
	private int position_one;// 页卡1 -> 页卡2 偏移量
	private MyPagerAdapter repairPagerAdapter;
	private List<Fragment> list;
	private LinearLayout.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_water_payment);
		// init must run before setAdapter, because setAdapter hands the adapter the page list that
		// init builds.
		init();
		setAdapter();
		setListener();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTopBarClickListener(this);
		rg_water = (RadioGroup) findViewById(R.id.rg_water);
		rb_hot_water = (RadioButton) findViewById(R.id.rb_hot_water);
		rb_cool_water = (RadioButton) findViewById(R.id.rb_cool_water);
		vp_water = (ViewPager) findViewById(R.id.vp_water);
		iv_line = (ImageView) findViewById(R.id.iv_line);

		DisplayMetrics dm = DisplayUtil.getDisplayMetrics(WaterPayMentFragment.this);
		int screenWidth = dm.widthPixels;
		// The underline is half the screen wide and 5 dp tall, so it covers one tab; on a 1080 px
		// screen it is 540 px wide.
		params = new LinearLayout.LayoutParams(screenWidth / 2,
				DisplayUtil.dip2px(WaterPayMentFragment.this, 5));
		iv_line.setLayoutParams(params);

		// Half the width as a double minus half as an int is 0 for even widths and 0.5 for odd
		// ones, so after halving and truncation offset is always 0; for 1081 px, (540.5 - 540) / 2
		// = 0.25 becomes 0.
		offset = (int) (((screenWidth / 2.0) - (screenWidth / 2)) / 2.0);// 计算平移量
		position_one = (int) (screenWidth / 2.0);// 页卡1 -> 页卡2 偏移量

		// The order of this list fixes indices 0 and 1, which the radio handler, onPageSelected
		// and onActivityResult all rely on.
		list = new ArrayList<Fragment>();
		list.add(new HotPayMentFragment());
		list.add(new CoolPayMentFragment());
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		rg_water.setOnCheckedChangeListener(this);
		vp_water.setOnPageChangeListener(this);

	}

	@Override
	public void rightClick() {
		Intent intent = new Intent(WaterPayMentFragment.this,
				HistoryOrderActivity.class);
		intent.putExtra("historyType", "5");
		startActivity(intent);
	}

	private void setAdapter() {
		repairPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		repairPagerAdapter.setList(list);
		vp_water.setAdapter(repairPagerAdapter);
		vp_water.setCurrentItem(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_hot_water:
			vp_water.setCurrentItem(0);
			break;
		case R.id.rb_cool_water:
			vp_water.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		Animation animation = null;
		switch (position) {
		case 0:
			// Slides the line from the second tab back to x = 0. setFillAfter below keeps it where
			// the animation ends, since the view's layout position never changes.
			animation = new TranslateAnimation(position_one, 0, 0, 0);
			// Checking the button keeps the radio group in step after a swipe. It also fires
			// onCheckedChanged, which asks for the page already shown.
			rb_hot_water.setChecked(true);
			break;
		case 1:
			animation = new TranslateAnimation(offset, position_one, 0, 0);
			rb_cool_water.setChecked(true);
			break;
		default:
			break;
		}
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_line.startAnimation(animation);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the page on screen receives the result, so a page that started an activity for
		// result must still be showing when it returns.
		switch (vp_water.getCurrentItem()) {
		case 0:
			list.get(0).onActivityResult(requestCode,resultCode,data);
			break;
		case 1:
			list.get(1).onActivityResult(requestCode,resultCode,data);
			break;
		default:
			break;
		}
	}

}
