/*
 * Screens fetch data through the getNet* helpers, which hand this activity to DoPostHttpTasks or
 * DoGetHttpTasks as the callback. TaskStart, doStuffWithResult and doError share one progress
 * dialog and a count of open requests: the dialog stays up until that count returns to zero. The
 * last two forward to AcdoStuffWithResult and AcdoError. A subclass must set its content in
 * initView, because titleBar exists only after setContentView and initTitleBar reads it on every
 * resume.
 */
package com.jh.zds.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.view.widget.TitleBar;
import com.lidroid.xutils.ViewUtils;
import com.nUtils.Model.BaseModel;
import com.nUtils.tasks.DoGetHttpTasks;
import com.nUtils.tasks.DoPostHttpTasks;
import com.nUtils.tasks.TasksCallBack;

import java.util.Map;

/**
 * Every screen's base. onCreate runs initView (which sets the content) and then initData; every
 * onResume runs initTitleBar. The content is shown under a TitleBar, and its views are injected as
 * soon as it is set.
 */
public abstract class BaseActivity extends FragmentActivity implements TasksCallBack {
	protected Context mContext;
	/**
	 * The launch extras, null when there are none.
	 */
	protected Bundle bundle;
	protected TitleBar titleBar;

	/**
	 * Counts requests started with ProgressControl that have not yet answered; the single dialog
	 * stays up while this is above zero.
	 */
	private int NetworkConnectionNumber = 0;
	private ProgressDialog mProgressDialog;

	public abstract void initView();

	public abstract void initData();

	public abstract void initTitleBar();

	public abstract void AcdoStuffWithResult(Object dos);

	public abstract void AcdoError(String e, Object obj);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		bundle = getIntent().getExtras();
		// initView comes first, so initData can already use the injected views and titleBar.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initTitleBar();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent so the view goes through setContentView(View) and gets the title
		// bar like any other content.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	/**
	 * Shows the view under a new TitleBar, then injects the @ViewInject fields and @OnClick methods.
	 */
	@Override
	public void setContentView(View view) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Each call builds a new TitleBar, and titleBar then refers to the last one made.
		titleBar = new TitleBar(this, null);
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the content all the height the title bar leaves.
		root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
		// Injection runs after super.setContentView, so the lookups reach the new content tree.
		ViewUtils.inject(this);
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	/**
	 * Overloads without ProgressControl pass true; TaskName is always null.
	 */
	public void getNetPostData(String urlstring, BaseModel dos, boolean ProgressControl) {
		new DoPostHttpTasks(urlstring, null, null, null, dos, this, ProgressControl).OkHttpPost();
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map) {
		new DoPostHttpTasks(urlstring, null, map, null, dos, this, true).OkHttpPost();
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map,
			boolean ProgressControl) {
		new DoPostHttpTasks(urlstring, null, map, null, dos, this, ProgressControl).OkHttpPost();
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map,
			String[] files) {
		new DoPostHttpTasks(urlstring, null, map, files, dos, this, true).OkHttpPost();
	}

	public void getNetGetData(String urlstring, BaseModel dos, boolean ProgressControl) {
		new DoGetHttpTasks(urlstring, null, null, null, dos, this, ProgressControl).OkHttpGet();
	}

	public void getNetGetData(String urlstring, BaseModel dos, Map<String, String> map) {
		new DoGetHttpTasks(urlstring, null, map, null, dos, this, true).OkHttpGet();
	}

	@Override
	public void TaskStart(String toask, boolean ProgressControl) {
		if (ProgressControl) {
			// Example: two requests start, so the count is 2 and the dialog shows the second
			// message. The first answer brings the count to 1 and the dialog stays; the second
			// brings it to 0 and the dialog closes.
			NetworkConnectionNumber += 1;
			if (mProgressDialog == null) {
				// The dialog is made on first use and reused after that; it cannot be cancelled,
				// so only the count closes it.
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(toask);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
			} else {
				mProgressDialog.setMessage(toask);
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
		}
	}

	@Override
	public void doStuffWithResult(Object dos) {
		// The count drops before the hook runs, so a request the hook starts counts from the new
		// value.
		dismissProgress();
		AcdoStuffWithResult(dos);
	}

	@Override
	public void doError(String error, Object map, boolean isShowToas) {
		dismissProgress();
		// The toast needs both the flag and a non-empty text; AcdoError runs in either case.
		if (isShowToas && !(error == null || error.equals(""))) {
			ToastUtils.showToast(this, error);
		}
		AcdoError(error, map);
	}

	/**
	 * One request fewer; the dialog closes when none is left. The counter stops at zero.
	 */
	private void dismissProgress() {
		if (NetworkConnectionNumber > 0) {
			NetworkConnectionNumber -= 1;
			if (NetworkConnectionNumber == 0 && mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity ends is closed here; the count is not reset.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
