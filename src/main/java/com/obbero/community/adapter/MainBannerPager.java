/*
 * Builds one ImageView per page on demand, loading picture position % list.size() through
 * Utils.setImage and reporting that picture's index, not the page number, to the
 * ViewPagerItemClickListener. getCount reports a fixed FAKE_BANNER_SIZE pages so the banner can be
 * swiped a long way in both directions, and finishUpdate moves the pager off the first or last
 * page without animation. The constructor also writes the picture count into the shared static
 * DEFAULT_BANNER_SIZE. The ViewPager passed in must be the one this adapter is set on, since
 * finishUpdate reads and moves its current item.
 */
package com.obbero.community.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbero.community.http.ParserUtil;
import com.obbero.community.listener.ViewPagerItemClickListener;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Endless banner of the home tab; each map supplies "img". The pager holds FAKE_BANNER_SIZE pages
 * that repeat the DEFAULT_BANNER_SIZE pictures, and jumps back to the same picture when it reaches
 * either end.
 */
public class MainBannerPager extends PagerAdapter {
    /**
     * Number of real pictures of the pager built last, for the home tab's indicator dots; page p
     * shows picture p % list.size().
     */
    public static int DEFAULT_BANNER_SIZE = 0;
    
    /**
     * Page count whenever the list is not empty; an empty list gives zero pages, so
     * instantiateItem never divides by a zero size.
     */
    public static final int FAKE_BANNER_SIZE = 100;
    
    private Context context;
    
    private ViewPager viewPager;
    
    private ArrayList<HashMap<String, String>> list;
    
    private ViewPagerItemClickListener itemClickListener;
    
    public MainBannerPager(Context context, ViewPager viewPager, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.viewPager = viewPager;
        this.list = list;
        DEFAULT_BANNER_SIZE = list.size();
    }
    
    public void setItemClickListener(ViewPagerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    @Override
    public int getCount() {
        return list.isEmpty() ? 0 : FAKE_BANNER_SIZE;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 pictures, page 4 shows picture 4 % 3 = 1, and a tap on it reports 1.
        final int index = position % list.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Utils.setImage(list.get(index).get(ParserUtil.IMG), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public void finishUpdate(ViewGroup container) {
        // The first and last pages are swapped for the same picture further inside, so the user
        // can keep swiping either way. The jump is posted so that it runs after the pager has
        // finished moving to the end page.
        int position = viewPager.getCurrentItem();
        if (getCount() > 0 && (position == 0 || position == FAKE_BANNER_SIZE - 1)) {
            // From page 0 the pager goes to page list.size(); with 3 pictures that is page 3,
            // which shows 3 % 3 = 0, the same picture as page 0.
            final int target = position == 0 ? list.size() : list.size() - 1;
            viewPager.post(new Runnable() {
                
                @Override
                public void run() {
                    viewPager.setCurrentItem(target, false);
                }
            });
        }
    }
    
}
