/*
 * Thin string helpers: emptiness delegates to Utils.isEmpty and dip conversion to DisplayUtil,
 * while the two parsers never throw.
 */
package com.obbero.community.util;

import android.content.Context;

/**
 * String checks and number parsing.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return Utils.isEmpty(str);
    }

    /**
     * The number in str, or defValue when str is not a whole number.
     */
    public static int toInt(String str, int defValue) {
        try {
            // Surrounding spaces are trimmed; null, "12.5" or a value beyond int range all give
            // defValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * The number in str, or 0 when str is not a number.
     */
    public static double toDouble(String str) {
        try {
            // " 3.5 " gives 3.5; null or "abc" gives 0.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dip2px(Context context, float dip) {
        return DisplayUtil.dip2px(context, dip);
    }
}
