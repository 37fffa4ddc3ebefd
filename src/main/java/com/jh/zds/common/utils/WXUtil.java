package com.jh.zds.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {

    /**
     * The bitmap as PNG bytes (null for no bitmap, or one already recycled), recycling it when asked.
     * Synchronized: callers on two threads may convert and recycle the same bitmap.
     */
    public static synchronized byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
