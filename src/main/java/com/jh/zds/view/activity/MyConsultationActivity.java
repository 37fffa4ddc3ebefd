/*
 * Lists the signed-in user's own posts page by page and lets the adapter delete one. Pages of ten
 * are fetched by GET, with user id and page number in the path. Each reply is appended to
 * mConsultationList, which the adapter renders. A delete comes through the Deteleitme callback,
 * and a successful delete reply clears the list and reloads page one.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.zds.R;
import com.jh.zds.adapter.ConsultationListAdapter2;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.ConsultationListModel;
import com.jh.zds.model.IsDeletePostsModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyConsultationActivity extends BaseActivity implements ConsultationListAdapter2.Deteleitme{

    @ViewInject(R.id.ac_myconsultation_listview)
    private PullToRefreshListView listView;
    /**是否有下一页*/
    public boolean isHaveNext = false;
    /**下一页页码**/
    public int NextPageNo;
    /**当前显示第几页**/
    private  int mCurrentPage = 1;
    private ConsultationListModel consultationListModel;
    private List<ConsultationListModel.Consultation> mConsultationList =new ArrayList<ConsultationListModel.Consultation>();
    private ConsultationListAdapter2 adapter;
    private String userId="";
    private IsDeletePostsModel isDeletePostsModel;

    public static void launch(Context context){
        Intent intent=new Intent(context,MyConsultationActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_myconsultation);
        consultationListModel=new ConsultationListModel();
        isDeletePostsModel=new IsDeletePostsModel();
        // Requires a signed-in user. The id is turned into a string once and reused in every list
        // URL.
        userId=MasterApplication.context().getmUser().getUserId()+"";

        adapter=new ConsultationListAdapter2(mContext);
        adapter.setBaseActivity(this);
        adapter.setDeteleitme(this);
        adapter.setList(mConsultationList);
        listView.setAdapter(adapter);
        // Only pull-up is enabled and is used to load more; the first page comes from initData.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!listView.isHeaderShown() && listView.isFooterShown()) {
                    if (isHaveNext) {//有下一页
                        // For example, the second pull after page 1 requests
                        // GETMYCONSULTS/userId/2/10.
                        mCurrentPage++;
                        getNetGetData(Urls.GETMYCONSULTS + "/" + userId + "/" + mCurrentPage + "/10", consultationListModel, true);
                    } else {
                        // With no next page, the refresh indicator is ended half a second later
                        // along with a toast.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                                ToastUtils.showToast(MyConsultationActivity.this, "已到底");
                            }
                        }, 500);
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        if(mConsultationList!=null)
            mConsultationList.clear();
        // Page 1 is hard-coded here; mCurrentPage starts at 1, so the next pull asks for page 2.
        getNetGetData(Urls.GETMYCONSULTS + "/" + userId + "/" + 1 + "/10", consultationListModel, true);
    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("我的帖子");
    }



    @Override
    public void AcdoError(String message, Object obj) {
        listView.onRefreshComplete();
    }

    @Override
    public void AcdoStuffWithResult(Object obj) {
        listView.onRefreshComplete();
        if (obj instanceof ConsultationListModel) {
            consultationListModel = (ConsultationListModel) obj;
            isHaveNext = consultationListModel.getPageInfo().isHasNext();
            // NextPageNo is recorded, but the next request is built from mCurrentPage instead.
            NextPageNo = consultationListModel.getPageInfo().getNextPage();
            if(consultationListModel.getData().size()>0){
                mConsultationList.addAll(consultationListModel.getData());
                // The listener is installed again after each non-empty page. Position is offset by
                // one for the pull-to-refresh header row, and taps do nothing once no user is
                // signed in.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (MasterApplication.context().getmUser() != null) {
                            // 列表显示的是所有已加载页的数据
                            ConsultationListModel.Consultation info = mConsultationList.get(position - 1);
                            ConsultationDetailsActivity.launch(MyConsultationActivity.this, info.getConsultId());
                        }


                    }
                });
            }
            else {
                // An empty page adds nothing but still refreshes the adapter below.
                ToastUtils.showToast(this, "未发现新数据");
            }
            adapter.notifyDataSetChanged();
        }
        // Only a delete reply with result 0 triggers the reload; any other result is ignored.
        if(obj instanceof IsDeletePostsModel&&((IsDeletePostsModel)obj).getResult()==0){
            isDeletePostsModel=(IsDeletePostsModel)obj;
            if(mConsultationList!=null)
                mConsultationList.clear();
            // Resetting the page keeps later pull-up requests in step with the reloaded first
            // page.
            mCurrentPage = 1;
            getNetGetData(Urls.GETMYCONSULTS + "/" + userId + "/" + 1 + "/10", consultationListModel, true);

        }

    }

    @Override
    public void DeteleItme(long consultId,int cost) {
        Map<String ,String> datamap=new HashMap<String ,String>();
        datamap.put("consultId",""+consultId);
        getNetPostData(Urls.DELETECONSULTS,isDeletePostsModel,datamap,true);
        listView.onRefreshComplete();

    }
}
