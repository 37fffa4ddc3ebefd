package com.jh.zds.common.utils;

import android.util.Log;

public class TLog {
    private static final String TAG = "zds";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** level "e" logs as an error, anything else as info. */
    public static void log(String msg, String level) {
        if ("e".equals(level)) {
            error(msg);
        } else {
            log(msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
