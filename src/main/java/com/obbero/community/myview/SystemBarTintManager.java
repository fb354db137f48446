/*
 * Colours the area behind a translucent status bar by adding a plain view of the status bar's
 * height to the top of the window's decor view and pushing the content view down by that height.
 * The constructor does all of this once, on API 19 and later. After that, the two setters only
 * show or hide the view and set its background. Before API 19 the view is never created, so both
 * setters do nothing.
 */
package com.obbero.community.myview;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * @Package : com.obbero.community.myview
 * @Description : 给透明状态栏着色：在窗口顶部、状态栏后面放一个有颜色的视图，内容放在它下面（API 19 起）
 */
public class SystemBarTintManager {

    private View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int height = 0;
            // The platform dimension is looked up by name; when it is absent the id is 0, height
            // stays 0 and neither the tint nor the padding takes any room.
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                height = activity.getResources().getDimensionPixelSize(resId);
            }
            statusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setVisibility(View.GONE);
            decorView.addView(statusBarTintView);
            // 透明状态栏下内容从窗口顶部开始：留出状态栏的高度，标题栏才不被遮住
            decorView.findViewById(android.R.id.content).setPadding(0, height, 0, 0);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundResource(res);
        }
    }
}
