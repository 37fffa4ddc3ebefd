package com.jh.zds.view.fragment;

/**
 * The master's customer orders, by the same statuses as MyOrderTabFragment; its pages list the
 * master's orders because they are under CustomerOrderActivity.
 */
public class CustomerOrderTabFragment extends MyOrderTabFragment {
}
