/*
 * Lists the masters the current user has favourited, loading ten per page from
 * Urls.FAVORITEMASTERS with the user id and page number in the path. initData fetches page 1.
 * Pulling up from the list end requests the next page while the last response reported one;
 * otherwise it ends the refresh with a bottom-reached toast. Every response lands in
 * AcdoStuffWithResult, which appends to the mFavoriteMaster list the adapter shows and updates
 * isHaveNext, while AcdoError rolls back the page counter. Tapping an item opens that master's
 * details.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.zds.R;
import com.jh.zds.adapter.FavoriteMasterAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.FavoriteMastersModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 类描述： 收藏大师
 */
public class MasterCollectionActivity extends BaseActivity {
    @ViewInject(R.id.ac_mastercollection_list)
    private PullToRefreshListView listView;
    private FavoriteMasterAdapter adapter;
    private List<FavoriteMastersModel.FavoriteMaster> mFavoriteMaster = new ArrayList<FavoriteMastersModel.FavoriteMaster>();
    private FavoriteMastersModel favoriteMastersModel;
    public int NextPageNo;// 下一页页码
    /**
     * Starts false, so no request for the next page is made until a response reports one.
     */
    public boolean isHaveNext = false;// 是否还有下一页
    /**
     * Page last requested; it is incremented before each next-page request and decremented when a
     * load-more fails.
     */
    private int mCurrentPage = 1;// 分页数据相关
    private String UserId;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MasterCollectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mastercollection);
        favoriteMastersModel = new FavoriteMastersModel();
        UserId = MasterApplication.context().getmUser().getUserId() + "";
        adapter = new FavoriteMasterAdapter(mContext, false);
        adapter.setList(mFavoriteMaster);
        listView.setAdapter(adapter);
        // Only pulling from the end is allowed, so a refresh here always means loading more.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listView.isFooterShown()) {
                    if (isHaveNext) {
                        mCurrentPage++;
                        getNetGetData(Urls.FAVORITEMASTERS + "/" + UserId + "/" + mCurrentPage + "/10", favoriteMastersModel, true);
                    } else {
                        // Ends the refresh after 500 ms and tells the user the last page was
                        // reached.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                                ToastUtils.showToast(MasterCollectionActivity.this, "已到底");
                            }
                        }, 500);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The offset of one assumes the list places one row ahead of the data, so position
                // 1 is the first master.
                MasterDetailsActivity.launch(MasterCollectionActivity.this, mFavoriteMaster.get(position - 1).getUserId());
            }
        });
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("收藏的大师");
    }

    /**
     * Clears old items first, so a reload does not append page 1 after the previous entries.
     */
    public void getData() {
        if (mFavoriteMaster.size() > 0) {
            mFavoriteMaster.clear();
            adapter.notifyDataSetChanged();
        }
        getNetGetData(Urls.FAVORITEMASTERS + "/" + UserId + "/1/10", favoriteMastersModel, true);
    }

    @Override
    public void AcdoError(String api, Object ob) {
        // Only a failed load-more rolls the counter back, so the next pull asks for the same page
        // again; for example, if page 3 fails, the counter returns to 2 and the next pull requests
        // 3.
        if (listView.isFooterShown()) {
            mCurrentPage--;
        }
        listView.onRefreshComplete();
    }

    @Override
    public void AcdoStuffWithResult(Object result) {
        // The refresh indicator is ended for any result, even one of another type.
        listView.onRefreshComplete();
        if (result instanceof FavoriteMastersModel) {
            favoriteMastersModel = (FavoriteMastersModel) result;
            // Appends rather than replaces, because each response holds a single page.
            mFavoriteMaster.addAll(favoriteMastersModel.getData());
            isHaveNext = favoriteMastersModel.getPageInfo().isHasNext();
            adapter.notifyDataSetChanged();
        }
    }
}
