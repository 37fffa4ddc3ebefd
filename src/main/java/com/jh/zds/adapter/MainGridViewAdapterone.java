package com.jh.zds.adapter;

import android.content.Context;
import android.content.Intent;

/**
 * Home-page grid of the expert team's topics: a topic opens the free-consultation tab, where
 * the question is put to the masters.
 */
public class MainGridViewAdapterone extends MainGridViewAdapter {

	public MainGridViewAdapterone(Context context, String hot) {
		super(context, hot, 0);
	}

	@Override
	protected void openItem(int position) {
		mContext.sendBroadcast(new Intent().setAction("action.Personalhomepage"));
	}
}
