package com.jh.zds.view.fragment;

import com.jh.zds.common.Urls;

/**
 * The free-consultation tab: one page of consultations per consult type from the server.
 */
public class FreeConsultationFragment extends TypeTabsFragment {

	@Override
	protected void clearList(ViewPageTabFragment page) {
		page.deletData2();
	}

	@Override
	protected String typesUrl() {
		return Urls.CONSULTTYPES;
	}
}
