/*
 * Stand-in for the JPush SDK's JPushInterface (no registry serves it; there is no push server):
 * an alias and tags request times out, answering code 6002 on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    private static final int TIMEOUT = 6002;

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(TIMEOUT, alias, tags);
            }
        });
    }
}
