package com.jh.zds.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jh.zds.common.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's pay callback screen. WeChat starts it with the answer to a pay request; a successful pay hands
 * on to the screen registered with setPayStart, which then buys the service.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static PayStart payStart;
	private IWXAPI api;

	public interface PayStart {
		void PayStartup();
	}

	public static void setPayStart(PayStart start) {
		payStart = start;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			ToastUtils.showToast(this, "支付成功");
			if (payStart != null) {
				payStart.PayStartup();
			}
		} else {
			ToastUtils.showToast(this, "支付失败");
		}
		finish();
	}
}
