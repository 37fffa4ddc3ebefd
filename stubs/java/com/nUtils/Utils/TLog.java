/*
 * Stand-in for the nUtils library's TLog (no registry serves it): writes to the Android log.
 */
package com.nUtils.Utils;

import android.util.Log;

public class TLog {
    private static final String TAG = "TLog";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
