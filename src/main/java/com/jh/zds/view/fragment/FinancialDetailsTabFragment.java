/*
 * Fills the tab base fragment's list with the logged-in user's balance movements, fetched by GET
 * from GETFINANCIALDETAILS. RefreshFragment restarts at page 1 with a fresh model and empty rows.
 * Pulling down does the same, while pulling up asks for the next page only when the last reply
 * said there is one. Every reply is appended to details, the list DetailsAdapter shows, and the
 * nested FinancialDetailsModel is the type replies are parsed into.
 */
package com.jh.zds.view.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.adapter.BaseListAdapter;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.base.TabBaseFragment;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.PageInfo;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.nUtils.Model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 财务明细: the user's balance movements, newest first, 10 a page. Amounts are in fen, shown in
 * coins with their sign.
 */
public class FinancialDetailsTabFragment extends TabBaseFragment {
	private FinancialDetailsModel detailsModel;
	private List<FinancialDetailsModel.Detail> details = new ArrayList<FinancialDetailsModel.Detail>();
	private DetailsAdapter adapter;
	private boolean isHaveNext = false;
	private int mCurrentPage = 1;

	private String getUrl(int page) {
		// getmUser() is dereferenced, so a user must be logged in. For example, user 7 on page 3
		// gives GETFINANCIALDETAILS + "/7/3/10".
		return Urls.GETFINANCIALDETAILS + "/" + MasterApplication.context().getmUser().getUserId() + "/" + page + "/10";
	}

	@Override
	public void initView() {
		adapter = new DetailsAdapter(mContext);
		adapter.setList(details);
		listView.setAdapter(adapter);
		// BOTH allows pull-down and pull-up; isHeaderShown tells the listener which one happened.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listView.isHeaderShown()) {
					RefreshFragment();
				} else if (isHaveNext) {
					mCurrentPage++;
					getNetGetData(getUrl(mCurrentPage), detailsModel, true);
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

	@Override
	public void RefreshFragment() {
		mCurrentPage = 1;
		// Rows are cleared and shown empty before the request, so the list is empty until the
		// reply arrives.
		details.clear();
		adapter.notifyDataSetChanged();
		// Later next-page pulls pass this model object as the request target.
		detailsModel = new FinancialDetailsModel();
		getNetGetData(getUrl(1), detailsModel, true);
	}

	@Override
	public void AcdoError(String message, Object obj) {
		listView.onRefreshComplete();
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
		listView.onRefreshComplete();
		if (obj instanceof FinancialDetailsModel) {
			detailsModel = (FinancialDetailsModel) obj;
			isHaveNext = detailsModel.getPageInfo().isHasNext();
			// An empty page, whether the first or a later one, adds nothing and shows the
			// no-details toast.
			if (detailsModel.getData().size() > 0) {
				details.addAll(detailsModel.getData());
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast(getActivity(), "暂无明细");
			}
		}
	}

	/**
	 * Reply of GETFINANCIALDETAILS: {"data":[{"remark":..,"amount":..,"createTime":..}],"pageInfo":..}.
	 */
	public static class FinancialDetailsModel extends BaseModel {
		/**
		 * Field names match the keys of the reply JSON.
		 */
		private List<Detail> data;
		private PageInfo pageInfo;

		public List<Detail> getData() {
			return data;
		}

		public PageInfo getPageInfo() {
			return pageInfo;
		}

		public static class Detail {
			private String remark;
			/**
			 * In fen; outgoing movements are negative.
			 */
			private int amount;
			private String createTime;
		}
	}

	static class DetailsAdapter extends BaseListAdapter<FinancialDetailsModel.Detail> {

		DetailsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when there is no recycled view; all three texts are set on every
				// call, so a reused row keeps no stale text.
				convertView = mInflater.inflate(R.layout.item_financial_details, null);
			}
			FinancialDetailsModel.Detail detail = mList.get(position);
			((TextView) convertView.findViewById(R.id.item_financial_remarks)).setText(StringUtil.FormatData(detail.remark));
			((TextView) convertView.findViewById(R.id.item_financial_time)).setText(StringUtil.FormatData(detail.createTime));
			((TextView) convertView.findViewById(R.id.item_financial_amount)).setText(String.format("%+.2f", detail.amount / 100.0));
			return convertView;
		}
	}
}
