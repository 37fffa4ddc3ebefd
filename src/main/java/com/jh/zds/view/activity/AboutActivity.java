/*
 * Shows a title and the app's version name, read from the package info held by MasterApplication,
 * with the word "Version" in front.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.ac_about_version)
	private TextView tv_version;

	public static void launch(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_about);
		
		// No separator is added, so a version name of "1.2" appears as "Version1.2".
		tv_version.setText("Version"+MasterApplication.context().getmPkg().versionName);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initTitleBar() {
		getTitleBar().showTitle("关于");

	}

	@Override
	public void AcdoError(String err, Object url) {

	}

	@Override
	public void AcdoStuffWithResult(Object resultObj) {

	}
}
