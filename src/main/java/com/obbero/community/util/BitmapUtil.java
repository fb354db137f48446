/*
 * Loads remote images into ImageViews with xUtils BitmapUtils, showing a gray color while loading,
 * on failure and when no address is given. The three public methods share one body, so they behave
 * the same.
 */
package com.obbero.community.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.community.R;

public class BitmapUtil {
	/**
	 * 设置图片
	 * 
	 * @param c
	 * @param imageView
	 * @param url
	 */
	public static void display(Context c, ImageView imageView, String url) {
		// A new BitmapUtils is built on every call, so the defaults set below apply only to this
		// one load.
		BitmapUtils bitmapUtils = new BitmapUtils(c);
		bitmapUtils.configDefaultLoadingImage(new ColorDrawable(c.getResources().getColor(R.color.gray)));
		bitmapUtils.configDefaultLoadFailedImage(new ColorDrawable(c.getResources().getColor(R.color.gray)));
		// RGB_565 stores two bytes per pixel and has no alpha, which halves memory against
		// ARGB_8888 but loses transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// TextUtils.isEmpty is true for null and for an empty string, so neither reaches the
		// loader; the view gets the gray color at once.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageDrawable(new ColorDrawable(c.getResources().getColor(R.color.gray)));
		} else {
			bitmapUtils.display(imageView, url);
		}

	}
	
	/**
	 * 设置图片
	 * 
	 * @param c
	 * @param imageView
	 * @param url
	 */
	public static void loadDisplay(Context c, ImageView imageView, String url) {
		BitmapUtils bitmapUtils = new BitmapUtils(c);
		bitmapUtils.configDefaultLoadingImage(new ColorDrawable(c.getResources().getColor(R.color.gray)));
		bitmapUtils.configDefaultLoadFailedImage(new ColorDrawable(c.getResources().getColor(R.color.gray)));
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		if (TextUtils.isEmpty(url)) {
			imageView.setImageDrawable(new ColorDrawable(c.getResources().getColor(R.color.gray)));
		} else {
			bitmapUtils.display(imageView, url);
		}

	}
	
	public static void displayHeader(Context c, ImageView imageView, String url) {
		BitmapUtils bitmapUtils = new BitmapUtils(c);
		bitmapUtils.configDefaultLoadingImage(new ColorDrawable(c.getResources().getColor(R.color.gray)));
		bitmapUtils.configDefaultLoadFailedImage(new ColorDrawable(c.getResources().getColor(R.color.gray)));
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		if (TextUtils.isEmpty(url)) {
			imageView.setImageDrawable(new ColorDrawable(c.getResources().getColor(R.color.gray)));
		} else {
			bitmapUtils.display(imageView, url);
		}

	}
}
