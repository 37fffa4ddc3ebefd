/*
 * Runs inside MasterDetailsActivity and reads its static masterId, isHaveFavorite and baseBack,
 * plus the service list the application holds. RefreshFragment rebuilds the service rows in the
 * inherited vertical container and restarts the evaluation list at page 1. Pulling up loads
 * further pages from GETMYEVALUE into evaluates, the adapter's list. The favourite button and the
 * buy buttons send a logged-out user to the login screen before anything else.
 */
package com.jh.zds.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.adapter.EvaluateListAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.base.TabBaseFragment;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.EvaluateModel;
import com.jh.zds.model.ServiceModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.view.activity.LoginActivity;
import com.jh.zds.view.activity.MasterDetailsActivity;
import com.jh.zds.view.activity.PurchaseActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lower part of the master details: the master's services, each with a buy button, the
 * evaluations the master received (10 a page), and a favourite button. The favourite request
 * answers to MasterDetailsActivity, which keeps the favourite state.
 */
public class MasterDetailsTabFragment extends TabBaseFragment {
	private EvaluateModel evaluateModel;
	private List<EvaluateModel.Evaluate> evaluates = new ArrayList<EvaluateModel.Evaluate>();
	private EvaluateListAdapter adapter;
	private boolean isHaveNext = false;
	private int mCurrentPage = 1;

	private String getUrl(int page) {
		return Urls.GETMYEVALUE + "/" + MasterDetailsActivity.masterId + "/" + page + "/10";
	}

	@Override
	public void initView() {
		// Makes the inherited service container visible and vertical, and turns the post button
		// into the favourite toggle.
		ll_master_details_vp.setVisibility(View.VISIBLE);
		vp_master_details.setOrientation(LinearLayout.VERTICAL);
		ll_post_topic.setVisibility(View.VISIBLE);
		tv_body.setText("收藏 / 取消收藏");
		ll_post_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no logged-in user the request is skipped and only the login screen opens.
				if (MasterApplication.context().getmUser() == null) {
					LoginActivity.launch(getActivity());
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", "" + MasterApplication.context().getmUser().getUserId());
				map.put("masterId", "" + MasterDetailsActivity.masterId);
				((BaseActivity) getActivity()).getNetPostData(MasterDetailsActivity.isHaveFavorite ? Urls.DELETEMASTERFAVORITE
						: Urls.SAVEMASTERFAVORITE, MasterDetailsActivity.baseBack, map, true);
			}
		});

		adapter = new EvaluateListAdapter(mContext);
		adapter.setList(evaluates);
		listView.setAdapter(adapter);
		// Pull-up only; RefreshFragment is the only way back to page 1.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isHaveNext) {
					mCurrentPage++;
					getNetGetData(getUrl(mCurrentPage), evaluateModel, true);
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
	}

	@Override
	public void initData() {
		RefreshFragment();
	}

	/**
	 * Shows the services stored by MasterDetailsActivity and loads the first page of evaluations.
	 */
	@Override
	public void RefreshFragment() {
		// Removes the earlier service rows so a repeated refresh does not add them twice.
		vp_master_details.removeAllViews();
		List<ServiceModel.Service> services = MasterApplication.getMasterServiceItem();
		// A null list counts as 0 and shows "服务项目（0）" with no rows.
		int count = services == null ? 0 : services.size();
		tv_master_details.setText("服务项目（" + count + "）");
		for (int i = 0; i < count; i++) {
			vp_master_details.addView(getServiceView(services.get(i)));
		}
		mCurrentPage = 1;
		evaluates.clear();
		adapter.notifyDataSetChanged();
		evaluateModel = new EvaluateModel();
		// First evaluation page, built like GETMYEVALUE + "/" + masterId + "/1/10".
		getNetGetData(getUrl(1), evaluateModel, true);
	}

	private View getServiceView(final ServiceModel.Service service) {
		View view = View.inflate(getActivity(), R.layout.item_master_service, null);
		((TextView) view.findViewById(R.id.item_master_service_name)).setText(service.getServiceName());
		((TextView) view.findViewById(R.id.item_master_service_body)).setText(service.getIntroduction());
		((TextView) view.findViewById(R.id.item_master_service_price)).setText("￥" + service.getPrice() / 100);
		view.findViewById(R.id.item_master_service_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires this fragment to be hosted by MasterDetailsActivity.
				MasterDetailsActivity activity = (MasterDetailsActivity) getActivity();
				if (MasterApplication.context().getmUser() == null) {
					LoginActivity.launch(activity);
				} else {
					// Reads the master's user name from the activity's detail model, so that model
					// must already hold data when buy is tapped.
					PurchaseActivity2.launch(activity, service.getPrice(),
							activity.getmMasterDetailModel().getData().getUserName(), service.getServiceName(),
							service.getServiceId());
				}
			}
		});
		return view;
	}

	@Override
	public void AcdoError(String message, Object obj) {
		listView.onRefreshComplete();
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
		listView.onRefreshComplete();
		if (obj instanceof EvaluateModel) {
			evaluateModel = (EvaluateModel) obj;
			isHaveNext = evaluateModel.getPageInfo().isHasNext();
			// Appends, so earlier pages stay in the list.
			evaluates.addAll(evaluateModel.getData());
			adapter.notifyDataSetChanged();
		}
	}
}
