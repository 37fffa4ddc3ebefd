/*
 * Fetches orders by GET with a URL built from the user id, the status and the page. It picks the
 * master-orders or member-orders endpoint by whether the host activity is CustomerOrderActivity.
 * ResetData, reached from initData, RefreshFragment and a pull-down, restarts at page 1; a pull-up
 * asks for the next page only when the last reply reported one. Replies are appended to orders,
 * which the adapter shows, and a row click opens ChatActivity with the other party.
 */
package com.jh.zds.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.zds.adapter.MyOrderListAdapter;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.base.TabBaseFragment;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.MyOrderModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.view.activity.ChatActivity;
import com.jh.zds.view.activity.CustomerOrderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of orders: those of the status in the "tabid" argument, 10 a page. Under the
 * customer-order screen they are the master's orders, otherwise the user's own. An order opens
 * the chat with the other party.
 */
public class MyOrderViewPageTabFragment extends TabBaseFragment {
	private long status;
	private MyOrderModel myOrderModel;
	private List<MyOrderModel.Order> orders = new ArrayList<MyOrderModel.Order>();
	private MyOrderListAdapter adapter;
	private boolean isHaveNext = false;
	private int mCurrentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			// Read before the base onCreateView runs; stays 0 when there are no arguments or no
			// tabid.
			status = getArguments().getLong("tabid");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private boolean isCustomer() {
		// Worked out again on each call from the current host activity.
		return getActivity() instanceof CustomerOrderActivity;
	}

	private String getUrl(int page) {
		// For example, master orders for user 5 with status 2 on page 1 give GETMASTERORDERS +
		// "/5/2/1/10".
		return (isCustomer() ? Urls.GETMASTERORDERS : Urls.GETMEMBERORDERS) + "/"
				+ MasterApplication.context().getmUser().getUserId() + "/" + status + "/" + page + "/10";
	}

	@Override
	public void initView() {
		adapter = new MyOrderListAdapter(getActivity());
		adapter.setList(orders);
		listView.setAdapter(adapter);
		// BOTH allows pull-down and pull-up; isHeaderShown tells the listener which one happened.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listView.isHeaderShown()) {
					ResetData();
				} else if (isHaveNext) {
					mCurrentPage++;
					getNetGetData(getUrl(mCurrentPage), myOrderModel, true);
				} else {
					listView.postDelayed(new Runnable() {
						public void run() {
							listView.onRefreshComplete();
							ToastUtils.showToast(getActivity(), "已到底");
						}
					}, 500);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header as position 0, so data rows start at
				// 1.
				MyOrderModel.Order order = orders.get(position - 1);
				// On the customer-order screen the chat is with the member who ordered; on the
				// user's own orders it is with the master.
				String toUserName = isCustomer() ? order.getMemberUserName() : order.getMasterUserName();
				// Only the buyer finishes and evaluates the order, so the master's rows pass no order number.
				ChatActivity.launch(getActivity(), toUserName, isCustomer() ? "" : order.getOrderNo(), order.getMasterName(), order);
			}
		});
	}

	@Override
	public void initData() {
		ResetData();
	}

	@Override
	public void RefreshFragment() {
		ResetData();
	}

	/**
	 * Loads the orders again from the first page.
	 */
	public void ResetData() {
		mCurrentPage = 1;
		orders.clear();
		// Rows are cleared and shown empty before the request, so the list is empty until the
		// reply arrives.
		adapter.notifyDataSetChanged();
		myOrderModel = new MyOrderModel();
		getNetGetData(getUrl(1), myOrderModel, true);
	}

	@Override
	public void AcdoError(String message, Object obj) {
		listView.onRefreshComplete();
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
		listView.onRefreshComplete();
		if (obj instanceof MyOrderModel) {
			myOrderModel = (MyOrderModel) obj;
			isHaveNext = myOrderModel.getPageInfo().isHasNext();
			// Appends, so earlier pages stay in the list.
			orders.addAll(myOrderModel.getData());
			adapter.notifyDataSetChanged();
		}
	}
}
