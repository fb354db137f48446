/*
 * Shows a two-tab screen where a radio group and a ViewPager holding two fragments stay in step,
 * with an underline image that slides between the two halves of the screen. init must run before
 * setAdapter, because it builds the fragment list that setAdapter hands to the pager. Checking a
 * radio button moves the pager to the matching page. Selecting a page checks the matching button
 * and animates the line under it. The title bar's right button opens the search screen.
 */
package com.obbero.community.main;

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

/**
 * 小区精选购买    首页精选特惠和炙手可热
 */
public class BoutiqueBuyActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	/**
	 * Its click callbacks, such as rightClick, come back to this activity through
	 * setTopBarClickListener.
	 */
	private TitleBar titleBar;

	// 切换标签
	private RadioGroup rg_boutique;
	private RadioButton rb_hot_buy, rb_sales_promotion;
	private ViewPager vp_buy;
	private ImageView iv_line;
	private LinearLayout.LayoutParams params;
	private MyPagerAdapter repairPagerAdapter;
	private List<Fragment> list;

	// 页卡切换
	private int offset = 0;
	private int position_one;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boutique_buy);
		init();
		setListener();
		setAdapter();
	}

	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		rg_boutique = (RadioGroup) findViewById(R.id.rg_boutique);
		rb_hot_buy = (RadioButton) findViewById(R.id.rb_hot_buy);
		rb_sales_promotion = (RadioButton) findViewById(R.id.rb_sales_promotion);
		vp_buy = (ViewPager) findViewById(R.id.vp_buy);
		iv_line = (ImageView) findViewById(R.id.iv_line);

		// 根据屏幕分辨率设置线的宽度
		DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
		int width = dm.widthPixels;
		// The line spans one tab, half the screen; for a 1080-pixel width it is 540 pixels wide
		// and 5dp high.
		int lineWidth = width / 2;
		params = new LinearLayout.LayoutParams(lineWidth, DisplayUtil.dip2px(
				this, 5));
		iv_line.setLayoutParams(params);
		// The gap between a tab's width and the line's width, halved, is used to centre the line;
		// with lineWidth = width / 2 it is 0 for even widths, and 0.25, cast to 0, for odd ones.
		offset = (int) (((width / 2.0) - lineWidth) / 2.0);
		// Gives the x distance from the left edge to the second tab, e.g. 540 on a 1080-pixel
		// screen; the animations move the line between 0 and this value.
		position_one = (int) (width / 2.0);

		list = new ArrayList<Fragment>();
		list.add(new HotBuyFragment());
		list.add(new SalesPromotionFragment());
	}

	private void setListener() {
		titleBar.setTopBarClickListener(this);
		rg_boutique.setOnCheckedChangeListener(this);
		vp_buy.setOnPageChangeListener(this);
	}

	private void setAdapter() {
		repairPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		repairPagerAdapter.setList(list);
		vp_buy.setAdapter(repairPagerAdapter);
		// Starts on the first fragment, so the line's layout position under the first tab already
		// matches.
		vp_buy.setCurrentItem(0);
	}

	@Override
	public void rightClick() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int radioButtonId) {
		switch (radioButtonId) {
		case R.id.rb_hot_buy:
			vp_buy.setCurrentItem(0);
			break;
		case R.id.rb_sales_promotion:
			vp_buy.setCurrentItem(1);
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
			// Moving back to the first tab slides the line from the second tab's x to 0; with
			// setFillAfter the line rests where the animation ends.
			animation = new TranslateAnimation(position_one, 0, 0, 0);
			rb_hot_buy.setChecked(true);
			break;
		case 1:
			// Moving to the second tab starts from offset, which is 0 per the sizing above, the
			// first tab's position.
			animation = new TranslateAnimation(offset, position_one, 0, 0);
			rb_sales_promotion.setChecked(true);
			break;

		}
		animation.setFillAfter(true);// True:图片停在动画结束位置
		// Each tab change slides the line over 300 milliseconds.
		animation.setDuration(300);
		iv_line.startAnimation(animation);

	}
}
