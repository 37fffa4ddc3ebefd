/*
 * Hands out the image loader's shared instance and display options that cache in memory and on
 * disk. With a drawable given, the options show it while loading, for an empty address and on
 * failure.
 */
package com.jh.zds.common.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyImageLoaderUtils {

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getOptions() {
        return builder().build();
    }

    /** Options showing the drawable while loading, for an empty address and on failure. */
    public static DisplayImageOptions getOptions(int drawable) {
        return builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable).build();
    }

    private static DisplayImageOptions.Builder builder() {
        // RGB_565 needs two bytes per pixel instead of four and has no transparency, so a 480x800
        // picture takes about 750 KB.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
