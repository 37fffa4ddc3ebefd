/*
 * Builds share requests that promote the app on WeChat and QQ. initView creates the WeChat API
 * handle and the Tencent instance, and onClick routes each of four buttons to one of four share
 * methods. The two WeChat methods wrap the same web page, title and launcher-icon thumbnail in a
 * SendMessageToWX request and differ only in the target scene. The two QQ methods fill a Bundle
 * and post the share call to the main thread, and both report back through qZoneShareListener,
 * which only logs. Sharing depends on initView having run first, because api and mTencent are
 * assigned only there.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.WXUtil;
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

/**
 * APP 分享页面
 */
public class ShareAppActivity extends BaseActivity {

    /**
     * WeChat API handle created in initView; every WeChat share sends its request through it.
     */
    private IWXAPI api;
    /**
     * Tencent instance used for both QQ and Qzone sharing; the posted runnables return early while
     * it is still null.
     */
    private Tencent mTencent = null;

    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, ShareAppActivity.class));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_shareapp);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("分享App");
    }

    @OnClick({R.id.ac_shareapp_weixin, R.id.ac_shareapp_weixin2, R.id.ac_shareapp_qq,R.id.ac_shareapp_qq2})
    public void onClick(View view) {
        // Button mapping: ac_shareapp_weixin sends to a chat session through
        // ShareForWeiXinSceneTimeline2, and ac_shareapp_weixin2 sends to the timeline.
        // ac_shareapp_qq goes to shareToQQ and ac_shareapp_qq2 to shareToQzone; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.ac_shareapp_weixin:
                ShareForWeiXinSceneTimeline2();
                break;
            case R.id.ac_shareapp_weixin2:
                ShareForWeiXinSceneTimeline();
                break;
            case R.id.ac_shareapp_qq:
                ShareForQq2();
                break;
            case R.id.ac_shareapp_qq2:
                ShareForQq();
                break;

        }
    }

    @Override
    public void AcdoError(String type, Object ob) {

    }

    @Override
    public void AcdoStuffWithResult(Object ob) {

    }


    /**
     * 朋友圈分享
     */
    public void ShareForWeiXinSceneTimeline() {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.jh.zds";
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = "找大师app-3000名易经大师在线指点解惑，注册可免费测试！";
        msg.description = "";
        // The launcher icon is decoded to a bitmap and turned into the byte array WeChat uses as
        // the link's thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.thumbData = WXUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current milliseconds, for example
        // "webpage123" at time 123, so repeated taps get distinct ids.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        //朋友圈
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);

    }

    /**
     * 微信分享
     */
    public void ShareForWeiXinSceneTimeline2() {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.jh.zds";
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = "找大师app-3000名易经大师在线指点解惑，注册可免费测试！";
        msg.description = "";
        // Same thumbnail as the timeline method, decoded inline instead of through a local
        // variable.
        msg.thumbData = WXUtil.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        //朋友
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }


    /**
     * QQ 空间 分享
     */
    public void ShareForQq() {
        final Bundle params = new Bundle();

        // The list is never filled, so the Qzone request carries an empty imageUrl list.
        ArrayList<String> imageUrls = new ArrayList<String>();

        params.putInt("req_type", 1);
        params.putString("title", "找大师app-3000名易经大师在线指点解惑，注册可免费测试！");
        params.putString("targetUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.jh.zds");
        params.putStringArrayList("imageUrl", imageUrls);

        // The share call is posted to the Tencent SDK's main-thread handler rather than made
        // inline; params is final so the runnable can capture it.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // If the Tencent instance was never created, the share is skipped with no message
                // to the user.
                if (mTencent == null)
                    return;
                mTencent.shareToQzone(ShareAppActivity.this, params, qZoneShareListener);
            }
        });
    }

	/*
     * 监听QZONE分享
	 */

    IUiListener qZoneShareListener = new IUiListener() {
        // All three callbacks only write to TLog; the user sees no feedback for a cancel, an error
        // or a success.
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

    /**
     * QQ 分享
     */

    public void ShareForQq2() {
        final Bundle params = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<String>();

        params.putInt("req_type", 1);
        params.putString("title", "找大师app-3000名易经大师在线指点解惑，注册可免费测试！");
        params.putString("targetUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.jh.zds");
        // Unlike the Qzone method, imageUrl here is a single empty string rather than a list.
        params.putString("imageUrl", "");

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent == null)
                    return;


                // The QQ share reuses the Qzone listener, so its outcomes are logged the same way.
                mTencent.shareToQQ(ShareAppActivity.this, params, qZoneShareListener);
            }
        });
    }

    /**
     * Appends the current time in milliseconds to type, or returns the milliseconds alone when
     * type is null; both callers pass "webpage".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
