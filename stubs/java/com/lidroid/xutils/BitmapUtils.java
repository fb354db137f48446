// Stand-in for xUtils' com.lidroid.xutils.BitmapUtils (not served by any registry reachable here),
// written from the app's caller util/BitmapUtil: the constructor, configDefaultLoadingImage,
// configDefaultLoadFailedImage, configDefaultBitmapConfig and display. It hands the loading on to
// Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Loads images from URLs into views, with memory and disk caches, through Universal Image Loader. */
public class BitmapUtils {

	private final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true);

	/** Sets up the shared loader with context's caches if the application has not done so. */
	public BitmapUtils(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	/** Shown while an image loads. */
	public void configDefaultLoadingImage(Drawable drawable) {
		options.showImageOnLoading(drawable);
	}

	/** Shown when an image cannot be had. */
	public void configDefaultLoadFailedImage(Drawable drawable) {
		options.showImageOnFail(drawable);
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		options.bitmapConfig(config);
	}

	public void display(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, options.build());
	}
}
