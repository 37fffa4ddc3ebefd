package com.jh.zds.viewpager;

import com.jh.zds.view.fragment.UserViewPageTabFragment;

/**
 * A tab of BaseUserViewPagerFragment; the third value picks the page's menu.
 */
public class UserTabInfo extends BaseTabInfo<UserViewPageTabFragment> {

	public UserTabInfo(int id, String name, long menu, Class<? extends UserViewPageTabFragment> fragmentClass) {
		super(id, name, menu, fragmentClass);
	}
}
