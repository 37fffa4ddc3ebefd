package com.jh.zds.adapter;

import android.content.Context;

/**
 * Case-picture strip of the master application; PicListener is PostinforAdapter's.
 */
public class PostinforAdapter1 extends PostinforAdapter {

	public PostinforAdapter1(Context context, int maxCount) {
		super(context, maxCount);
	}
}
