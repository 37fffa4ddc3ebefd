/*
 * Lists the evaluations the logged-in user has received, requesting pages from GETMYEVALUE by user
 * id, page number and 10. initView requests page 1 at once. Pulling up requests the next page only
 * when the last response reported hasNext. AcdoStuffWithResult appends each page to evaluates,
 * which the adapter displays, and AcdoError gives a failed page number back.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jh.zds.R;
import com.jh.zds.adapter.EvaluateListAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.EvaluateModel;
import com.jh.zds.model.UserModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListActivity extends BaseActivity {
	@ViewInject(R.id.ac_evaluatelist_list)
	private PullToRefreshListView listView;
	/**
	 * Read once, when the activity object is created. If no user is logged in, this is null and
	 * the getUserId call in initView throws a NullPointerException.
	 */
	private UserModel.User user = MasterApplication.context().getmUser();
	private EvaluateModel evaluateModel;
	private List<EvaluateModel.Evaluate> evaluates;
	private EvaluateListAdapter adapter;
	private boolean hasNext = false;
	private int nextPage = -1;
	
	/** 当前页  */
	private int mCurrentPage = 1;
	
	public static void launch(Context context) {
		context.startActivity(new Intent(context, EvaluateListActivity.class));
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_evaluatelist);
		evaluateModel = new EvaluateModel();
		evaluates = new ArrayList<EvaluateModel.Evaluate>();
		adapter = new EvaluateListAdapter(this);
		adapter.setList(evaluates);
		listView.setAdapter(adapter);

		// The first page is requested before the refresh listener is installed; only later pages
		// go through onRefresh.
		getNetGetData(Urls.GETMYEVALUE + "/" + user.getUserId() + "/" + 1 +"/" + 10, evaluateModel, true);

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only pull-up is enabled, so this check passes for every refresh. Example: page 1
				// reported hasNext, so a pull requests page 2. Without a next page, the refresh
				// ends 500 ms later with an end-of-list toast.
				if (!listView.isHeaderShown()) {
					if (hasNext) {
						mCurrentPage = mCurrentPage + 1;
						getNetGetData(Urls.GETMYEVALUE + "/" + user.getUserId() + "/" + mCurrentPage +"/" + 10, evaluateModel, true);
					} else {
						listView.postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.onRefreshComplete();
								ToastUtils.showToast(EvaluateListActivity.this, "已到底");
							}
						}, 500);
					}
				}
			}
		});
	}
	
	@Override
	public void initData() {
		
	}
	
	@Override
	public void initTitleBar() {
		getTitleBar().showTitle("我收到的评价");
	}
	
	@Override
	public void AcdoError(String message, Object obj) {
		// The refresh is also ended on error, so the footer never keeps spinning after a failed
		// page. A failed pull-up gives its page back, so the next pull asks for it again.
		if (listView.isFooterShown()) {
			mCurrentPage = mCurrentPage - 1;
		}
		listView.onRefreshComplete();
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
		// Ends the refresh for every result before the type check, so the footer also closes for
		// other result types.
		listView.onRefreshComplete();
		if(obj instanceof EvaluateModel){
			evaluateModel = (EvaluateModel) obj;
			hasNext = evaluateModel.getPageInfo().isHasNext();
			nextPage = evaluateModel.getPageInfo().getNextPage();
			evaluates.addAll(evaluateModel.getData());
			adapter.notifyDataSetChanged();
		}
	}
}
