/*
 * Hands the FragmentPagerAdapter the fragments of a list supplied by the caller, by position.
 * setList must be called before the adapter is attached to a pager, since getCount and getItem
 * read the list directly.
 */
package com.obbero.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through the fragments given with setList, in list order.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    
    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    
    public void setList(List<Fragment> list) {
        this.list = list;
    }
    
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    
}
