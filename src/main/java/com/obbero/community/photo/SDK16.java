/*
 * Runs the runnable on the view's next animation frame through View.postOnAnimation.
 */
package com.obbero.community.photo;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
