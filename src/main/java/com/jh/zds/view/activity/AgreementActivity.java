/*
 * Shows a document in a WebView. launch puts a file path or URL and a title into a Bundle,
 * initView loads that path, and initTitleBar shows the title or falls back to the protocol string
 * resource.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.utils.StringUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 协议
 */
public class AgreementActivity extends BaseActivity {

	/**
	 * Both start empty and are replaced by the Intent extras in initView.
	 */
	String filepath = "";
	String title = "";
	@ViewInject(R.id.ac_agreement_wv)
	private WebView wv;

	public static void launch(Context context, String filepath, String title) {
		Intent intent = new Intent(context, AgreementActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("filepath", filepath);
		bundle.putString("title", title);
		intent.putExtras(bundle);

		context.startActivity(intent);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_agreement);
		if (getIntent() != null) {
			filepath = getIntent().getStringExtra("filepath");
			title = getIntent().getStringExtra("title");
			// Nothing is loaded when the path is blank, which leaves the page empty.
			if (StringUtil.isNotBlank(filepath)) {
				wv.loadUrl(filepath);
			}
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initTitleBar() {
		// The title read in initView is used first; a blank one falls back to
		// register_text_protocol.
		if (StringUtil.isNotBlank(title)) {
			getTitleBar().showTitle(title);
		} else {
			getTitleBar().showTitle(R.string.register_text_protocol);
		}

	}

	@Override
	public void AcdoError(String err, Object url) {

	}

	@Override
	public void AcdoStuffWithResult(Object resultObj) {

	}
}
