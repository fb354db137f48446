/*
 * Two-tab screen holding OrderingFragment and FixedFragment in a ViewPager. A radio group serves
 * as the tab headers, and an underline image slides under the selected tab. Checking a radio
 * button sets the pager page. Selecting a page checks the matching button and animates the
 * underline. The underline size and the animation positions are computed once in init from the
 * screen width.
 */
package com.obbero.community.mine;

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
 * 我的报修
 */
public class MyRepairActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	private TitleBar titleBar;
	private RadioGroup rg_repair;
	private RadioButton rb_ordering, rb_fixed;
	private ViewPager vp_repair;
	private ImageView iv_line;
	//下划线移动
	private int offset = 0;
	/**
	 * x of the second tab's left edge, which is half the screen width.
	 */
	private int position_one;
	private LinearLayout.LayoutParams params;
	private List<Fragment> list;
	private MyPagerAdapter repairPagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrepair);
		init();
		setAdapter();
		setListener();
	}

	/**
	 * @tip ---------初始化---------
	 */
	private void init() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		rg_repair = (RadioGroup) findViewById(R.id.rg_repair);
		rb_ordering = (RadioButton) findViewById(R.id.rb_ordering);
		rb_fixed = (RadioButton) findViewById(R.id.rb_fixed);
		vp_repair = (ViewPager) findViewById(R.id.vp_repair);
		iv_line = (ImageView) findViewById(R.id.iv_line);
		
		// 获取显示窗口的宽度和高度
		DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
		// The underline is half the screen wide and 5dp high, one tab's width.
		int width = dm.widthPixels / 2;
		params = new LinearLayout.LayoutParams(width,
				DisplayUtil.dip2px(this, 5.0f));
		iv_line.setScaleType(ImageView.ScaleType.FIT_XY);
		
		iv_line.setLayoutParams(params);
		// Because width is already half the screen, offset works out to 0. Example: a 1080-pixel
		// screen gives width 540, offset (540-540)/2 = 0 and position_one 540. A 1081-pixel screen
		// gives 0.25, which truncates to 0.
		offset = (int) (((double) dm.widthPixels / 2 - width) / 2);
		position_one = (int) ((double) dm.widthPixels / 2);
		
		list = new ArrayList<Fragment>();
		list.add(new OrderingFragment());
		list.add(new FixedFragment());
		
	}

	/**
	 * @tip ---------设置监听器---------
	 */
	private void setListener() {
		titleBar.setTopBarClickListener(this);
		vp_repair.setOnPageChangeListener(this);
		rg_repair.setOnCheckedChangeListener(this);
	}
	/**
	 * @tip ---------设置适配器---------
	 */
	private void setAdapter() {
		repairPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		repairPagerAdapter.setList(list);
		vp_repair.setAdapter(repairPagerAdapter);
		// Fragments are added in init as index 0 OrderingFragment and index 1 FixedFragment,
		// matching rb_ordering and rb_fixed.
		vp_repair.setCurrentItem(0);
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
			// Slides the underline from the second tab back to x 0. setFillAfter keeps it at the
			// end position.
			animation = new TranslateAnimation(position_one, 0, 0, 0);
			rb_ordering.setChecked(true);
			break;
		case 1:
			// Starts from offset rather than from the underline's current spot, then ends under
			// the second tab.
			animation = new TranslateAnimation(offset, position_one, 0, 0);
			rb_fixed.setChecked(true);
			break;
			
		default:
			break;
		}
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_line.startAnimation(animation);
	}
	
	/**
	 * @tip ---------点击事件---------
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only moves the pager. The underline animation then comes from onPageSelected.
		switch (checkedId) {
		case R.id.rb_ordering:
			vp_repair.setCurrentItem(0);
			break;
		case R.id.rb_fixed:
			vp_repair.setCurrentItem(1);
			break;
		}
	}
}
