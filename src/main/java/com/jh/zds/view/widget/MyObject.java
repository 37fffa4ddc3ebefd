/*
 * Gives a WebView one JavaScript-callable method that parses its string argument as a long user id
 * and opens MasterDetailsActivity for it.
 */
package com.jh.zds.view.widget;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jh.zds.view.activity.MasterDetailsActivity;

/**
 * Webview中方法实现回调
 */
public class MyObject {
    Context mContext;

    public MyObject(Context c) {
        mContext = c;
    }
    @JavascriptInterface
    public void showToast(String userid){
        MasterDetailsActivity.launch(mContext,Long.parseLong(userid));

    }
}
