/*
 * Property screen holding two pages, payment and repair, in a ViewPager under a two-button
 * RadioGroup with a sliding underline. Tapping a radio button moves the pager, and a selected page
 * checks the matching button and slides the underline, so each control keeps the other in step.
 * The underline is half the screen wide, and its travel is computed once in init from the screen
 * width.
 */
package com.obbero.community.property;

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
 * @描述: 物业
 */
public class PropertyActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private RadioGroup rg_property;
    private RadioButton rb_payment;
    private RadioButton rb_repair;
    private ViewPager vp_property;

    private ImageView iv_line;
    private TitleBar titleBar;
    private LinearLayout.LayoutParams params;

    /**
     * Left starting point of the underline; for example, a width of 1080 gives (540.0 − 540) / 2 =
     * 0, and odd widths give 0.25, which truncates to 0.
     */
    private int offset = 0;//动画图片偏移量
    /**
     * Underline x position for the second tab, half the screen width, for example 540 on a
     * 1080-pixel screen.
     */
    private int position_one;//页卡1 -> 页卡2 偏移量

    private List<Fragment> list;
    private MyPagerAdapter repairPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_property);

        init();
        setAdapter();
        setListener();
    }

    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeft_background(getResources().getDrawable(R.drawable.back_icon));
        titleBar.setTopBarClickListener(this);

        rg_property = (RadioGroup) findViewById(R.id.rg_property);
        rb_payment = (RadioButton) findViewById(R.id.rb_payment);
        rb_repair = (RadioButton) findViewById(R.id.rb_repair);
        vp_property = (ViewPager) findViewById(R.id.vp_property);

        iv_line = (ImageView) findViewById(R.id.iv_line);
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
        int width = dm.widthPixels;
        int widthOffset = width / 2;
        // The underline is half the screen wide and 5 dp tall, converted to pixels for this
        // density.
        params = new LinearLayout.LayoutParams(widthOffset, DisplayUtil.dip2px(this, 5));
        iv_line.setLayoutParams(params);
        offset = (int) ((width / 2.0 - widthOffset) / 2.0);
        position_one = (int) (width / 2.0);


        list = new ArrayList<Fragment>();
        // List order sets the page indexes: 0 is payment and 1 is repair, matching
        // onCheckedChanged and onPageSelected.
        list.add(new PaymentFragment());
        list.add(new RepairFragment());
    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
        rg_property.setOnCheckedChangeListener(this);
        vp_property.setOnPageChangeListener(this);
    }

    private void setAdapter() {
        repairPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        repairPagerAdapter.setList(list);
        vp_property.setAdapter(repairPagerAdapter);
        vp_property.setCurrentItem(0);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_payment:
                // When the page changes, onPageSelected checks the same button again; because it
                // is already checked, no new change event fires, so the two listeners do not loop.
                vp_property.setCurrentItem(0);
                break;
            case R.id.rb_repair:
                vp_property.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With the two pages in list, only positions 0 and 1 occur here.
        Animation animation = null;
        switch (position) {
            case 0:
                // Slides from position_one back to 0; setFillAfter keeps the line where the
                // animation ends, because its layout position is never moved.
                animation = new TranslateAnimation(position_one, 0, 0, 0);
                rb_payment.setChecked(true);
                break;
            case 1:
                // Slides from offset to position_one, for example from 0 to 540 on a 1080-pixel
                // screen.
                animation = new TranslateAnimation(offset, position_one, 0, 0);
                rb_repair.setChecked(true);
                break;
        }

        animation.setFillAfter(true);
        animation.setDuration(300);
        iv_line.startAnimation(animation);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
