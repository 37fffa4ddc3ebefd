package com.jh.zds.convenientbanner;

/**
 * Told which page of a ConvenientBanner was tapped.
 */
public interface OnItemClickListener {
	void onItemClick(int position);
}
