/*
 * Static helpers used across the screens: validators built on whole-string regular expressions, an
 * identity number check, network and version lookups, and conversion of server seconds to local
 * date text. It also builds sp-sized text spans and offers two entry points into other components,
 * the image loader and the system crop screen. Nothing here holds state besides the two ID tables.
 */
package com.obbero.community.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Input checks, network state, version name, time formatting, text spans, image loading and the
 * crop intent.
 */
public class Utils {
    /**
     * The weight of each of the 17 leading digits, by position; isIDCard multiplies and sums them
     * and indexes ID_CHECK_CODES by that sum modulo 11.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isEmpty(String str) {
        // Null and whitespace-only strings both count as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * True when none of the given strings is empty.
     */
    public static boolean noArrayNull(String... strs) {
        // Called with no strings, the loop does not run and the answer is true.
        for (String str : strs) {
            if (isEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // Pattern.matches needs the whole string to match, so spaces, a +86 prefix or 12 digits
        // fail.
        return phone != null && Pattern.matches("1\\d{10}", phone);
    }

    /**
     * Letters or digits only; the screens check the length (6 to 20) before.
     */
    public static boolean isPassword(String password) {
        // The regex itself also limits the length to 6 to 20.
        return password != null && Pattern.matches("[A-Za-z0-9]{6,20}", password);
    }

    /**
     * Identity card number: 15 digits, or 17 digits and a check character (a digit or X) that
     * matches the weighted sum of the first 17.
     */
    public static boolean isIDCard(String idcard) {
        if (idcard == null) {
            return false;
        }
        // A 15-digit number passes with no check.
        if (Pattern.matches("\\d{15}", idcard)) {
            return true;
        }
        if (!Pattern.matches("\\d{17}[0-9Xx]", idcard)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The character minus '0' is the digit's value; the regex above has already ensured
            // the first 17 are digits.
            sum += (idcard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The last character is compared uppercased, so 'x' counts as 'X'; e.g. a remainder of 2
        // selects the third character of ID_CHECK_CODES, which is X.
        return Character.toUpperCase(idcard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, reported as not connected.
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package gives an empty name instead of an exception.
            return "";
        }
    }

    /**
     * Server time in seconds as a date, e.g. 2016-05-20.
     */
    public static String LongTimeChangeOne(String time) {
        return formatTime(time, "yyyy-MM-dd");
    }

    /**
     * Server time in seconds as date and minute, e.g. 2016-05-20 14:30.
     */
    public static String LongTimeChangeTwo(String time) {
        return formatTime(time, "yyyy-MM-dd HH:mm");
    }

    private static String formatTime(String time, String pattern) {
        // Seconds are multiplied by 1000 to get milliseconds and shown in the device's time zone;
        // a fresh SimpleDateFormat per call shares no state between threads. Null or non-numeric
        // input throws.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time.trim()) * 1000));
    }

    /**
     * Shows the pieces one after another, piece i at size sizes.get(i) in sp.
     */
    public static void setTextSize(Context context, TextView textView, List<String> texts, List<Float> sizes) {
        textView.setText(sizedText(context, texts, sizes));
    }

    /**
     * As setTextSize, with the whole text struck through.
     */
    public static void setTextStrikethrough(Context context, TextView textView, List<String> texts, List<Float> sizes) {
        SpannableString span = sizedText(context, texts, sizes);
        span.setSpan(new StrikethroughSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    private static SpannableString sizedText(Context context, List<String> texts, List<Float> sizes) {
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            builder.append(text);
        }
        // The pieces are joined first so each span's offsets index the whole text.
        SpannableString span = new SpannableString(builder);
        // scaledDensity turns sp into the pixels that AbsoluteSizeSpan(int) takes, following the
        // user's font scale: 14 sp at 2.0 gives 28 px.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        int start = 0;
        for (int i = 0; i < texts.size(); i++) {
            int end = start + texts.get(i).length();
            // sizes needs at least as many entries as texts.
            span.setSpan(new AbsoluteSizeSpan((int) (sizes.get(i) * scale + 0.5f)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }
        return span;
    }

    /**
     * Loads the picture at url into the view with the image loader's default options.
     */
    public static void setImage(String url, ImageView imageView) {
        // The shared ImageLoader must have been initialised before this call.
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Opens the system crop screen on the picture, square, answering request code 2 with the
     * cropped bitmap in the "data" extra.
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Sets a 1:1 aspect and a 200 by 200 output; return-data asks for the bitmap in the result
        // itself rather than in a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // The caller's onActivityResult must look for request code 2.
        activity.startActivityForResult(intent, 2);
    }
}
