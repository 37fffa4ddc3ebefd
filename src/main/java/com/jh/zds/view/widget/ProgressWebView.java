/*
 * Adds a horizontal ProgressBar over the top edge of the page and drives it from the
 * WebChromeClient's progress reports.
 */
package com.jh.zds.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top while a page loads.
 */
public class ProgressWebView extends WebView {

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp in pixels: at density 2.0 this gives 6 px.
		int height = (int) (3 * getResources().getDisplayMetrics().density);
		// AbsoluteLayout params with x and y of 0 pin the bar to the top-left corner, full width.
		addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Hidden at 100 and shown at any lower value, so the next page load shows it
				// again.
				progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
			}
		});
	}
}
