/*
 * Reads the display metrics from the context's resources and converts dip to whole pixels with
 * their density.
 */
package com.obbero.community.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dip conversion.
 */
public class DisplayUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
        // so 5 px.
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }
}
