package com.jh.zds.common.utils;

import android.content.Context;

import java.io.File;

public class SDUtils {

    /** The app's folder for photos and downloads: its external files dir, or its cache dir without external storage. */
    public static String getSDCardPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
