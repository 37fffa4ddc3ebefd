/*
 * A banner page that loads the picture at a URL into a full-size ImageView through the shared
 * image loader.
 */
package com.jh.zds.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A banner page showing the image at a URL.
 */
public class NetworkImageHolderView implements ConvenientBanner.Holder<String> {
	/**
	 * Set by createView and used by the later UpdateUI, so each page needs its own holder.
	 */
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		// FIT_XY stretches the picture to the page size and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, String url) {
		// Loads in the background with the loader's default options, since no options are passed.
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
