package com.jh.zds.adapter;

import android.content.Context;

/**
 * Picture strip of the master introduction and of articles, with no limit on the count;
 * PicListener is PostinforAdapter's.
 */
public class ChangeMasterIntroduceAdapter extends PostinforAdapter {

	public ChangeMasterIntroduceAdapter(Context context) {
		super(context, Integer.MAX_VALUE);
	}
}
