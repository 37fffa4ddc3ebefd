package com.jh.zds.viewpager;

import com.jh.zds.view.fragment.MyOrderViewPageTabFragment;

/**
 * A tab of BaseOrderViewPagerFragment; the third value is the order status the page lists.
 */
public class OrderTabInfo extends BaseTabInfo<MyOrderViewPageTabFragment> {

	public OrderTabInfo(int id, String name, long status, Class<? extends MyOrderViewPageTabFragment> fragmentClass) {
		super(id, name, status, fragmentClass);
	}
}
