/*
 * Sets up, once when the process starts, the pieces the rest of the app reaches through statics:
 * the instance returned by getInstance, a single Volley queue fed by addToRequestQueue, and the
 * image loader with an unlimited disk cache in cacheDir and three sets of display options. It also
 * starts the push service. getInstance and the static options stay null until onCreate has run.
 */
package com.obbero.community.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obbero.community.R;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: one Volley request queue, the image loader with its cache folder and display
 * options, and the push service.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /** Folder of the image loader's disk cache; the settings screen shows and clears its size. */
    public static File cacheDir;
    /** Display options of the pictures on the detail screens. */
    public static DisplayImageOptions optionDetails;
    /** Display options of the goods pictures in the lists. */
    public static DisplayImageOptions optionGoods;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);

        cacheDir = StorageUtils.getOwnCacheDirectory(this, "community/imgcache");
        optionDetails = options(R.drawable.icon_default_details);
        optionGoods = options(R.drawable.icon_default_good);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(options(R.drawable.default_image))
                .build();
        // The loader must be initialised before any screen asks it to display a picture; the
        // default options given here apply to calls that pass none of their own.
        ImageLoader.getInstance().init(config);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * Each set shows the same placeholder while loading, for an empty address and on failure,
     * caches in memory and on disk, and decodes to RGB_565, which takes two bytes a pixel instead
     * of four.
     */
    private static DisplayImageOptions options(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * Sends the exit broadcast, which finishes every screen built on BaseActivity or
     * BaseFragmentActivity.
     */
    public static void exitApp(Context context) {
        context.sendBroadcast(new Intent("com.obbero.community.exitapp"));
    }
}
