package com.jh.zds.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The photo folder: copies of picked or taken pictures waiting for upload. */
public class ImageCacheUtils {
    private static final long KEEP_MILLIS = 24 * 60 * 60 * 1000L;

    /** Writes the bitmap as a JPEG to path. */
    public static void mSaveAlbumPhoto(Context context, Bitmap bitmap, String path) {
        if (bitmap == null || StringUtil.isBlank(path)) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            TLog.error("save photo failed: " + e);
        }
    }

    /** Copies the picture behind uri to path. */
    public static void mSaveAlbumPhoto(Context context, Uri uri, String path) {
        if (uri == null || StringUtil.isBlank(path)) {
            return;
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            TLog.error("copy photo failed: " + e);
        }
    }

    /** Removes the pictures in dir older than a day; the ones of the current pick or upload stay. */
    public static void deletePic(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - KEEP_MILLIS;
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".jpg") && f.lastModified() < oldest) {
                f.delete();
            }
        }
    }
}
