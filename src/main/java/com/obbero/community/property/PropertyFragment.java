/*
 * Shows two pages, payment and repair, in a ViewPager that stays in step with a two-button
 * RadioGroup and a sliding underline. onViewCreated runs init, setAdapter and setListener in that
 * order, because setAdapter needs the views and the page list that init builds. Checking a button
 * moves the pager. Selecting a page checks its button and slides the underline under it.
 */
package com.obbero.community.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obbero.community.R;
import com.obbero.community.adapter.MyPagerAdapter;
import com.obbero.community.base.BaseFragment;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业：缴费与报修
 *
 */
public class PropertyFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {


    private TitleBar titleBar;
    private RadioGroup rg_property;
    private RadioButton rb_payment;
    private RadioButton rb_repair;
    private ViewPager vp_property;
    private ImageView iv_line;
    private LinearLayout.LayoutParams params;
    /**
     * Start x for the slide to the second page. It is 0 for any width because lineW is already
     * half the screen: for 1081 pixels, (540.5 - 540) / 2 = 0.25, which truncates to 0.
     */
    private int offset = 0;
    /**
     * Shift that puts the underline under the second button: half the screen, so 540 on a
     * 1080-pixel screen.
     */
    private int position_one;
    /**
     * Pages in tab order, index 0 payment and index 1 repair, which onCheckedChanged and
     * onPageSelected use.
     */
    private List<Fragment> list;
    private MyPagerAdapter repairPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setAdapter();
        setListener();
    }

    private void init(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        rg_property = (RadioGroup) view.findViewById(R.id.rg_property);
        rb_payment = (RadioButton) view.findViewById(R.id.rb_payment);
        rb_repair = (RadioButton) view.findViewById(R.id.rb_repair);
        vp_property = (ViewPager) view.findViewById(R.id.vp_property);
        iv_line = (ImageView) view.findViewById(R.id.iv_line);

        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getActivity());
        //屏幕宽度
        int screenW = dm.widthPixels;
        // The underline covers one of two tabs, so it takes half the width, and it is 5 dp high in
        // pixels.
        int lineW = screenW / 2;
        params = new LinearLayout.LayoutParams(lineW,
                DisplayUtil.dip2px(getActivity(), 5));
        iv_line.setLayoutParams(params);
        offset = (int) ((screenW / 2.0 - lineW) / 2);
        position_one = (int) (screenW / 2.0);
        list = new ArrayList<Fragment>();
        list.add(new PaymentFragment());
        list.add(new RepairFragment());

    }

    private void setListener() {
        titleBar.setTopBarClickListener(this);
        rg_property.setOnCheckedChangeListener(this);
        vp_property.setOnPageChangeListener(this);
    }

    private void setAdapter() {
        repairPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        repairPagerAdapter.setList(list);
        vp_property.setAdapter(repairPagerAdapter);
        vp_property.setCurrentItem(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons leave the pager where it is.
        switch (checkedId) {
            case R.id.rb_payment:
                vp_property.setCurrentItem(0);
                break;
            case R.id.rb_repair:
                vp_property.setCurrentItem(1);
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
        // The underline's layout position never leaves the first tab, and fill-after holds it
        // where the animation ends. On a 1080-pixel screen, page 1 slides 0 → 540 and page 0
        // slides 540 → 0.
        Animation animation = null;
        switch (position) {
            case 0:
                animation = new TranslateAnimation(position_one, 0, 0,
                        0);
                // Checking the button here keeps the tabs right when the page is changed by a
                // swipe.
                rb_payment.setChecked(true);
                break;
            case 1:
                animation = new TranslateAnimation(offset, position_one, 0,
                        0);
                rb_repair.setChecked(true);
                break;
            default:
                break;
        }
        animation.setFillAfter(true);
        animation.setDuration(300);
        iv_line.startAnimation(animation);
    }

}
