/*
 * Stand-in for the QQ connect SDK's ThreadManager (no registry serves it): a handler on the main
 * thread.
 */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
