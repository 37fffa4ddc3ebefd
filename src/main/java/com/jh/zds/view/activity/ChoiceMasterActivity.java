/*
 * Pages through the master list for the current city with pull-up loading, and keeps the checked
 * masters in a map inside the adapter. That map starts from the application's saved choice, so
 * earlier picks show checked, and the title bar's right text writes it back before closing. Each
 * page is requested through getNetPostData with mMasterListModel, and AcdoStuffWithResult appends
 * the reply's masters to mMasterModels, the list the adapter shares.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jh.zds.R;
import com.jh.zds.adapter.ChoiceMasterAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.MasterListModel;
import com.jh.zds.model.MasterModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关联大师: all masters, 10 a page, with check boxes (at most 4). "确定" stores the choice as the
 * application's choice-master list (user id -> name) for the posting form.
 */
public class ChoiceMasterActivity extends BaseActivity {
	@ViewInject(R.id.ac_choicemaster_list)
	private PullToRefreshListView listView;
	private ChoiceMasterAdapter adapter;
	private MasterListModel mMasterListModel;
	private List<MasterModel> mMasterModels = new ArrayList<MasterModel>();
	/**
	 * False until the first reply arrives; decides whether pulling up asks for another page.
	 */
	private boolean isHaveNext = false;
	/**
	 * One-based page number sent as page; it is raised before each next-page request and is never
	 * reset here.
	 */
	private int mCurrentPage = 1;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, ChoiceMasterActivity.class));
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_choicemaster);
		mMasterListModel = new MasterListModel();
		adapter = new ChoiceMasterAdapter(this, true);
		adapter.setList(mMasterModels);
		if (MasterApplication.context().getChoiceMasterList() != null) {
			// Copies the saved entries into the adapter's map; with no saved list the map stays as
			// the adapter created it.
			adapter.getMasterList().putAll(MasterApplication.context().getChoiceMasterList());
		}
		listView.setAdapter(adapter);
		// Pull-up at the list end only, so there is no pull-down refresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isHaveNext) {
					mCurrentPage++;
					getData();
				} else {
					// With no next page the spinner is closed 500 ms later and a toast says the
					// end is reached.
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
							ToastUtils.showToast(ChoiceMasterActivity.this, "已到底");
						}
					}, 500);
				}
			}
		});
	}

	@Override
	public void initData() {
		getData();
	}

	private void getData() {
		Map<String, String> datamap = new HashMap<String, String>();
		datamap.put("cityCode", StringUtil.FormatData(MasterApplication.context().getmCityCode()));
		datamap.put("areaType", "1");
		datamap.put("keywords", "");
		datamap.put("page", "" + mCurrentPage);
		// Page size 10, the step each pull-up advances by.
		datamap.put("limit", "10");
		getNetPostData(Urls.GETMASTERLIST, mMasterListModel, datamap);
	}

	@Override
	public void initTitleBar() {
		getTitleBar().showTitle("关联大师");
		getTitleBar().setRightText("确定");
		getTitleBar().setOnRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the adapter's map to the application as the new choice, then closes.
				MasterApplication.context().setChoiceMasterList(adapter.getMasterList());
				finish();
			}
		});
	}

	@Override
	public void AcdoError(String message, Object obj) {
		// Stops the spinner so the list can be pulled again.
		listView.onRefreshComplete();
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
		listView.onRefreshComplete();
		if (obj instanceof MasterListModel) {
			mMasterListModel = (MasterListModel) obj;
			// The page info of this reply decides the next pull.
			isHaveNext = mMasterListModel.getPageInfo().isHasNext();
			// Appends, so earlier pages stay in the list.
			mMasterModels.addAll(mMasterListModel.getData());
			adapter.notifyDataSetChanged();
		}
	}
}
