package com.jh.zds.base;

import com.jh.zds.R;
import com.jh.zds.viewpager.OrderTabInfo;

/**
 * Title tabs over a pager of order pages.
 */
public abstract class BaseOrderViewPagerFragment extends BaseTabPagerFragment<OrderTabInfo> {
	public BaseOrderViewPagerFragment() {
		super(R.id.base_order_pager);
	}
}
