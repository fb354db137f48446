/*
 * A ViewPager whose touch interception catches IllegalArgumentException from the superclass and
 * answers false, so the touch is not intercepted and goes on to the child view.
 */
package com.obbero.community.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @Package : com.obbero.community.myview
 * @Description : 放缩放图片的 ViewPager：多点触控时 ViewPager 会抛 IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
