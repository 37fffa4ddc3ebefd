package com.jh.zds.adapter;

import android.content.Context;

import com.jh.zds.common.Urls;

/**
 * Home-page grid of web tests: type 1 the temple lots, type 2 the fun tests, in item order.
 */
public class MainGridViewAdaptertwo extends MainGridViewAdapter {

	public MainGridViewAdaptertwo(Context context, String hot, int type) {
		super(context, hot, type);
	}

	@Override
	protected String[] getUrls(int type) {
		if (type == 1) {
			return new String[] { Urls.gylq, Urls.mzlq, Urls.lzlq, Urls.gsdlq, Urls.hdxlq, Urls.yllq };
		}
		return new String[] { Urls.bzsm, Urls.bbqm, Urls.gscm, Urls.snsn, Urls.xmpd, Urls.xzpd, Urls.xxpd, Urls.qqpd,
				Urls.sxpd, Urls.zgjm, Urls.rpjsq, Urls.ztys };
	}
}
