/*
 * Stand-in for xUtils' LogUtils (no registry serves xUtils): writes to the Android log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void i(String msg) {
        Log.i("LogUtils", msg);
    }
}
