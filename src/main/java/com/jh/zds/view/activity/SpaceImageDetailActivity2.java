/*
 * Shows one image loaded by Universal Image Loader from the url extra with the shared display
 * options, on a screen whose title bar is hidden.
 */
package com.jh.zds.view.activity;

import android.view.View;
import android.widget.ImageView;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One picture full screen, from the "url" extra; a tap closes it.
 */
public class SpaceImageDetailActivity2 extends BaseActivity {

	@ViewInject(R.id.ac_spaceimage_iv)
	private ImageView iv_image;

	@Override
	public void initView() {
		setContentView(R.layout.activity_space_image_detail);
		// Without a bundle nothing is loaded and the view keeps its layout content.
		if (bundle != null) {
			ImageLoader.getInstance().displayImage(bundle.getString("url"), iv_image, MyImageLoaderUtils.getOptions());
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void initTitleBar() {
		// Hides the title bar so the image fills the screen.
		getTitleBar().setVisibility(View.GONE);
	}

	@OnClick({ R.id.ac_spaceimage_iv })
	public void onClick(View v) {
		finish();
		// Called right after finish so the screen closes with no transition animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void AcdoError(String message, Object obj) {
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
	}
}
