/*
 * Loads the comments of the article whose id arrives in the infoId extra. The request URL is
 * COMMENTLIST followed by the id, the page and the page size 10. initData asks for page 1. Each
 * pull-up with a next page raises mCurrentPage and asks for that page with the same
 * commentListModel, and AcdoStuffWithResult appends the reply to comments, the list the adapter
 * shows.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jh.zds.R;
import com.jh.zds.adapter.CommentListAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.CommentListModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表: the comments of one article, 10 a page; pulling up loads the next page.
 */
public class CommentListActivity extends BaseActivity {
	private static final String INFOID = "infoId";

	@ViewInject(R.id.ac_commentlist_list)
	private PullToRefreshListView listView;
	private CommentListAdapter adapter;
	private CommentListModel commentListModel;
	private List<CommentListModel.CommentList> comments = new ArrayList<CommentListModel.CommentList>();
	/**
	 * Stays 0 when there is no bundle, and getLong also gives 0 for a missing extra.
	 */
	private long infoId;
	/**
	 * Taken from the last reply's page info; false until the first reply arrives.
	 */
	private boolean hasNext = false;
	private int mCurrentPage = 1;

	public static void launch(Context context, long infoId) {
		Intent intent = new Intent(context, CommentListActivity.class);
		intent.putExtra(INFOID, infoId);
		context.startActivity(intent);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_commentlist);
		if (bundle != null) {
			infoId = bundle.getLong(INFOID);
		}
		commentListModel = new CommentListModel();
		adapter = new CommentListAdapter(this);
		adapter.setList(comments);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasNext) {
					mCurrentPage++;
					// For example, with infoId 42 the second page is COMMENTLIST + "/42/2/10".
					getNetPostData(Urls.COMMENTLIST + "/" + infoId + "/" + mCurrentPage + "/10", commentListModel, true);
				} else {
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
							ToastUtils.showToast(CommentListActivity.this, "已到底");
						}
					}, 500);
				}
			}
		});
	}

	@Override
	public void initData() {
		getNetPostData(Urls.COMMENTLIST + "/" + infoId + "/1/10", commentListModel, true);
	}

	@Override
	public void initTitleBar() {
		getTitleBar().showTitle("评论列表");
	}

	@Override
	public void AcdoError(String message, Object obj) {
		// Stops the spinner so the list can be pulled again.
		listView.onRefreshComplete();
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
		listView.onRefreshComplete();
		if (obj instanceof CommentListModel) {
			commentListModel = (CommentListModel) obj;
			hasNext = commentListModel.getPageInfo().isHasNext();
			// An empty page, whether the first or a later one, adds nothing and shows the
			// no-comments toast.
			if (commentListModel.getData().size() > 0) {
				comments.addAll(commentListModel.getData());
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast(this, "暂无评论");
			}
		}
	}
}
