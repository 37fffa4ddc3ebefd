package com.jh.zds.viewpager;

import com.jh.zds.view.fragment.ViewPageTabFragment;

/**
 * A tab of BaseViewPagerFragment; the third value is the type id the page lists.
 */
public class TabInfo extends BaseTabInfo<ViewPageTabFragment> {

	public TabInfo(int id, String name, long typeId, Class<? extends ViewPageTabFragment> fragmentClass) {
		super(id, name, typeId, fragmentClass);
	}
}
