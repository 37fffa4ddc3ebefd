/*
 * Shows a web page passed in through the launch extras in a progress WebView, and lets the user
 * share that page to WeChat (chat or timeline) or to QQ and Qzone. The activity keeps its own page
 * history in urlList. Each link followed inside the page is appended to it. The back key and the
 * title bar's left button pop the last entry and reload the one before it, finishing the activity
 * when one entry is left. The title bar's right text toggles the share panel, and the panel's
 * buttons call the share methods, which read the titletext, shareUrl and imgUrl fields that
 * initView fills from the bundle.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.common.utils.WXUtil;
import com.jh.zds.view.widget.ProgressWebView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 类描述： 内带浏览器的activity
 */
public class Main_Web_Activity extends BaseActivity {
    @ViewInject(R.id.ac_main_web_wv)
    ProgressWebView progressWebView;
    /**
     * Page history kept by this activity instead of the WebView's own back stack; the first entry
     * is the launch url, and backloadUrl never removes it.
     */
    private List<String> urlList = new ArrayList<String>();
    /**
     * Bundle keys written by launch and read back in initView.
     */
    public static String URL = "url";
    public static String TITLTEXT = "titletext";
    String url = "";
    String titletext = "";
    @ViewInject(R.id.ac_main_web_share)
    LinearLayout ll_share;
    private Tencent mTencent = null;
    private IWXAPI api;
    /**
     * Link placed in every share message; initView falls back to url when the caller passes a
     * blank one.
     */
    String shareUrl;
    /**
     * Image sent with QQ shares; when blank, an empty list goes under the same key instead.
     */
    String imgUrl;

    /**
     * Packs the four strings into one bundle; the literal keys "shareUrl" and "imgurl" must match
     * the ones initView reads.
     */
    public static void launch(Context context, String url, String titletext, String shareUrl, String imgurl) {
        Intent intent = new Intent(context, Main_Web_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        bundle.putString(TITLTEXT, titletext);
        bundle.putString("shareUrl", shareUrl);
        bundle.putString("imgurl", imgurl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main_web);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // When no bundle arrived, nothing is loaded and urlList stays empty, so the first back
        // press finishes the activity.
        if (bundle != null) {
            url = bundle.getString(URL);
            titletext = bundle.getString(TITLTEXT);
            shareUrl = bundle.getString("shareUrl");
            imgUrl = bundle.getString("imgurl");
            // Example: launch(ctx, "a", "t", "", null) gives shareUrl "a", so the share sends the
            // page that was opened.
            if (StringUtil.isBlank(shareUrl)) {
                shareUrl = url;
            }

            TLog.log(url);
            progressWebView.loadUrl(url);
            progressWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {

                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Toast.makeText(Main_Web_Activity.this, "同步失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            });

            // Seeds the history so backloadUrl has the starting page to return to.
            urlList.add(url);
        } else {
            ToastUtils.showToast(this, "数据错误");
        }
        // JavaScript is switched on whether or not a bundle arrived.
        progressWebView.getSettings().setJavaScriptEnabled(true);
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //保存url记录
                urlList.add(url);
                return true;
            }
        });
    }

    /**
     * android按键退回上一结页面调用的方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first event of a held key, so holding back steps
        // one page rather than many.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            //重写WevView的goBack
            backloadUrl();
            // Consuming the key keeps the default back handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the base class tears the activity down.
        progressWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void initData() {
    }

    /**
     * 返回上一接页面
     */
    public void backloadUrl() {
        // Example: history [A, B, C] drops C and loads B, leaving [A, B]; with [A] the activity
        // finishes. The reloaded page is not appended again here.
        if (urlList.size() > 1) {//只剩一个页面时关闭页面
            /** 删除当前页面的url */
            urlList.remove(urlList.size() - 1);
            /** 展示上一页面的url */
            progressWebView.loadUrl(urlList.get(urlList.size() - 1));
        } else {
            finish();
        }
    }

    @Override
    public void AcdoError(String api, Object ob) {

    }

    @Override
    public void AcdoStuffWithResult(Object result) {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle(titletext);
        // The left button first closes an open share panel, and steps back in the history only
        // when the panel is hidden.
        getTitleBar().setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_share.isShown()) {
                    ll_share.setVisibility(View.GONE);
                } else {
                    backloadUrl();
                }
            }
        });
        titleBar.setRightText("分享");

        // Toggles the share panel between visible and gone.
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ll_share.isShown()) {
                    ll_share.setVisibility(View.VISIBLE);
                } else {
                    ll_share.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * The weixin button sends to a WeChat chat (session) and weixin2 sends to the timeline; qq
     * shares to QQ and qq2 shares to Qzone.
     */
    @OnClick({R.id.ac_imain_web_share_delet, R.id.ac_main_web_weixin, R.id.ac_main_web_weixin2, R.id.ac_main_web_qq, R.id.ac_main_web_qq2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_main_web_weixin:
                ShareForWeiXinSceneTimeline2();
                break;
            case R.id.ac_main_web_weixin2:
                ShareForWeiXinSceneTimeline();
                break;
            case R.id.ac_main_web_qq:
                ShareForQq2();
                break;
            case R.id.ac_main_web_qq2:
                ShareForQq();
                break;
            // The close button only hides the panel and leaves the page as it is.
            case R.id.ac_imain_web_share_delet:
                if (ll_share.getVisibility() == View.VISIBLE)
                    ll_share.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a webpage message with the title, an empty description and the launcher icon as its
     * thumbnail, then sends it to the WeChat timeline scene.
     */
    public void ShareForWeiXinSceneTimeline() {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = titletext;
        msg.description = "";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.thumbData = WXUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Builds the same message as the method above, but sets WXSceneSession so it goes to a chat
     * instead of the timeline.
     */
    public void ShareForWeiXinSceneTimeline2() {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = titletext;
        msg.description = "";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.thumbData = WXUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    /**
     * Builds the share parameters here, then posts the Qzone call to the main thread through
     * ThreadManager's handler; the null check skips the call if no Tencent instance exists.
     */
    public void ShareForQq() {

        final Bundle params = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<String>();
        params.putInt("req_type", 1);
        params.putString("title", titletext);
        params.putString("targetUrl", shareUrl);
        if (StringUtil.isNotBlank(imgUrl)) {
            params.putString("imageUrl", imgUrl);
        } else {
            params.putStringArrayList("imageUrl", imageUrls);
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(Main_Web_Activity.this, params, qZoneShareListener);
                }
            }
        });
    }

    /**
     * Uses the same parameters as ShareForQq but calls shareToQQ, and reports to the same
     * listener.
     */
    public void ShareForQq2() {

        final Bundle params = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<String>();
        params.putInt("req_type", 1);
        params.putString("title", titletext);
        params.putString("targetUrl", shareUrl);
        if (StringUtil.isNotBlank(imgUrl)) {
            params.putString("imageUrl", imgUrl);
        } else {
            params.putStringArrayList("imageUrl", imageUrls);
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(Main_Web_Activity.this, params, qZoneShareListener);
                }
            }
        });
    }

    /**
     * Results of both QQ and Qzone shares are only logged; the user sees no message.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            TLog.log("onCancel:test ");
        }

        @Override
        public void onError(UiError e) {
            TLog.log("onError: " + e.errorMessage, "e");
        }

        @Override
        public void onComplete(Object response) {
            TLog.log("onComplete: " + response.toString());
        }
    };

    // 唯一标识符
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, such as "webpage" followed by the
        // millis, so two requests made in the same millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
