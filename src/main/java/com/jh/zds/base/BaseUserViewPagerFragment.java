package com.jh.zds.base;

import com.jh.zds.R;
import com.jh.zds.viewpager.UserTabInfo;

/**
 * Title tabs over a pager of user-centre pages.
 */
public abstract class BaseUserViewPagerFragment extends BaseTabPagerFragment<UserTabInfo> {
	public BaseUserViewPagerFragment() {
		super(R.id.base_user_pager);
	}
}
