/*
 * Shows a swipeable, zoomable gallery of images whose sources arrive as a string list in the
 * launching intent, opening at the passed position. init builds one PhotoView page per entry and a
 * matching dot for the indicator row, both indexed in step, so the page list and dot array have
 * the same length. GuidePageAdapter hands those prebuilt pages to the HackyViewPager, and
 * onPageSelected recolors the dots so only the current page's dot uses gray_point. Tapping an
 * image closes the screen.
 */
package com.obbero.community.mine;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbero.community.R;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.myview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示
 */
public class ScanImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private HackyViewPager vp_images;
    //底部小点图片
    private ImageView[] imageViews;
    /**
     * Temporary holder while the dot row is built; the PhotoView declared inside the page loop
     * shadows it.
     */
    private ImageView imageView;
    private ViewGroup group;
    private GuidePageAdapter adapter;
    private List<View> lists;
    private Intent intent;
    private int position;
    private ArrayList<String> list;
    PointF downP = new PointF();
    PointF curP = new PointF();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_image);
        init();
    }

    private void init() {
        vp_images = (HackyViewPager) findViewById(R.id.vp_images);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        intent = getIntent();
        if (intent != null) {
            // Falls back to the first image when no position extra was passed.
            position = intent.getIntExtra("position", 0);
            list = intent.getStringArrayListExtra("list");
        }

        lists = new ArrayList<>();
        // Every page is created here, before the adapter exists; the adapter later only attaches
        // and detaches these same views.
        for (int i = 0; i < list.size(); i++) {
            LinearLayout.LayoutParams ltp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            PhotoView imageView = new PhotoView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Utils.setImage(list.get(i), imageView);
            imageView.setLayoutParams(ltp);
            // A tap anywhere on the image closes the gallery, so this is the way out besides the
            // back key.
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            lists.add(imageView);
        }
        //设置底部小点
        imageViews = new ImageView[list.size()];
        // Each dot is 10 by 10 pixels with 3 pixels of space on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
        params.setMargins(3, 0, 3, 0);
        for (int i = 0; i < list.size(); i++) {
            imageView = new ImageView(ScanImageActivity.this);
            imageView.setLayoutParams(params);
            imageView.setPadding(10, 0, 10, 0);
            //将小圆点图片添加到数组
            imageViews[i] = imageView;
            // Only the first dot starts gray; onPageSelected moves the gray dot whenever the pager
            // selects another page.
            if (i == 0) {
                //设置第一个页面小圆点选中
                imageViews[i].setBackgroundResource(R.drawable.gray_point);
            } else {
                //其他页面都是没有选中状态
                imageViews[i].setBackgroundResource(R.drawable.white_point);
            }
            //将每个小圆点图片加到线性布局中
            group.addView(imageViews[i]);
        }

        adapter = new GuidePageAdapter();
        vp_images.setAdapter(adapter);
        // The listener is registered before setCurrentItem, so a selection change caused by
        // jumping to the start position reaches onPageSelected and the dots.
        vp_images.setOnPageChangeListener(this);
        vp_images.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 is the newly selected page index; its dot turns gray and the loop turns every other
        // dot white.
        imageViews[arg0].setBackgroundResource(
                R.drawable.gray_point);
        //循环遍历剩下的小点，设置默认状态
        for (int i = 0; i < imageViews.length; i++) {
            if (arg0 != i) {
                imageViews[i].setBackgroundResource(R.drawable.white_point);
            }
        }
    }

    /**
     * Serves the prebuilt views from lists; each page's key object is the view itself, which is
     * why isViewFromObject compares by identity.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Only detaches the view from the pager; it stays in lists and is added again when the
         * user pages back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(lists.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(lists.get(position));

            // The returned view becomes the key that isViewFromObject later matches.
            return lists.get(position);
        }
    }
}
