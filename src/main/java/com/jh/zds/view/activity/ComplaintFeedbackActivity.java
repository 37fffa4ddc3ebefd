/*
 * Takes a body text and a title as extras from launchx and shows them in the body view and the
 * title bar; it loads nothing and sends no requests.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Shows the text of a feedback push message (a complaint's outcome, an application's result)
 * under the given title.
 */
public class ComplaintFeedbackActivity extends BaseActivity {
	private static final String REMARKS = "remarks";
	private static final String TITLE = "title";

	@ViewInject(R.id.ac_complaintfeedback_body)
	private TextView tv_body;

	/**
	 * Stores both strings under REMARKS and TITLE, the keys that initView and initTitleBar read
	 * back.
	 */
	public static void launchx(Context context, String remarks, String title) {
		Intent intent = new Intent(context, ComplaintFeedbackActivity.class);
		intent.putExtra(REMARKS, remarks);
		intent.putExtra(TITLE, title);
		context.startActivity(intent);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_complaint_feedback);
		// Without a bundle the body keeps whatever the layout gives it.
		if (bundle != null) {
			tv_body.setText(bundle.getString(REMARKS));
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void initTitleBar() {
		// Without a bundle the title bar shows no title from this screen.
		if (bundle != null) {
			getTitleBar().showTitle(bundle.getString(TITLE));
		}
	}

	@Override
	public void AcdoError(String message, Object obj) {
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
	}
}
