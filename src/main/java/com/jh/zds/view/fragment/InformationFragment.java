package com.jh.zds.view.fragment;

import com.jh.zds.common.Urls;

/**
 * The information tab: one page of articles per information type from the server.
 */
public class InformationFragment extends TypeTabsFragment {

	@Override
	protected void clearList(ViewPageTabFragment page) {
		page.deletData1();
	}

	@Override
	protected String typesUrl() {
		return Urls.INFOTYPES;
	}
}
