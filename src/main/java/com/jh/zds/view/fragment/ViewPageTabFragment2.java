/*
 * Shows one tab's paged, pull-to-refresh list of either information items or consultations, chosen
 * by MasterApplication.TabType, for the "tabid" fragment argument. RefreshFragment builds the
 * adapter and requests page 1 only while the matching model field is null. The pull handler set in
 * initView either clears those fields and calls RefreshFragment, or asks for the next page.
 * AcdoStuffWithResult takes a returned model, appends its data to the backing list, records
 * whether more pages exist and sets the row click handler. AcdoError rolls the page counter back.
 */
package com.jh.zds.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.zds.adapter.ConsultationListAdapter;
import com.jh.zds.adapter.ViewpageTabAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.base.TabBaseFragment;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.ConsultationListModel;
import com.jh.zds.model.InfoListModel;
import com.jh.zds.model.MasterModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.view.activity.ConsultationDetailsActivity;
import com.jh.zds.view.activity.InformationDetailsActivity;
import com.jh.zds.view.activity.LoginActivity;
import com.jh.zds.view.activity.PostInformationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPageTabFragment2 extends TabBaseFragment {
    /**
     * Doubles as a "loaded" flag: null makes RefreshFragment rebuild the info list and request
     * page 1, and any non-null value, even the empty placeholder, skips that.
     */
    private InfoListModel infolistModel;
    private List<InfoListModel.InforList> mInforList = new ArrayList<InfoListModel.InforList>();
    private List<ConsultationListModel.Consultation> mConsultationList = new ArrayList<ConsultationListModel.Consultation>();
    private List<MasterModel> mMasterModels = new ArrayList<MasterModel>();
    private String CityId;
 
    private ConsultationListModel consultationListModel;

   
    private ViewpageTabAdapter adapter1 = null;
    private ConsultationListAdapter adapter2 = null;
    public int NextPageNo;
    /**
     * Gates the footer pull. It stays false until a first page arrives, so a footer pull before
     * then only shows the end-of-list toast.
     */
    public boolean isHaveNext = false;
    /**
     * 1-based page number placed in the request path, e.g. page 3 gives INFOLIST + "/" + tabid +
     * "/3/10" with the trailing 10 fixed.
     */
    private int mCurrentPage = 1;
    private long mParam1;

    Map<String,String> datamap=new HashMap<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Bundle.getLong gives 0 when "tabid" is missing, and mParam1 also stays 0 when there
            // are no arguments at all.
            mParam1 = getArguments().getLong("tabid");
            TLog.log(mParam1+"");
           
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }
@Override
public void initView() {
	// BOTH lets the header and footer branches of the refresh listener below both be reached.
	listView.setMode(PullToRefreshBase.Mode.BOTH);
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull from the top reloads the list from page 1. A pull from the bottom asks for the
            // next page, or with no next page ends the refresh after 500 ms and shows the
            // end-of-list toast.
            if (listView.isHeaderShown()) {                 
            	// The page reset and both model clears must come before RefreshFragment, whose
            	// null checks decide whether the list is rebuilt.
            	mCurrentPage = 1;
            	deletData1();
            	deletData2();
            	RefreshFragment();
            }
            else if (listView.isFooterShown()) {
                // The user scrolled to the bottom of the list

                if (isHaveNext) {
                    // Raised before the request, so a failure must lower it again, which AcdoError
                    // does.
                    mCurrentPage++;
                    if (MasterApplication.TabType == 1) {
                        getNetPostData(Urls.INFOLIST+"/"+mParam1+"/"+mCurrentPage+"/10",infolistModel,true);
                    } else {
                        getNetPostData(Urls.CONSULTLIST+"/"+mParam1+"/"+mCurrentPage+"/10",consultationListModel,true);
                    }
                } else {
                	  listView.postDelayed(new Runnable() {
	   				        @Override
	   				        public void run() {
	   				        	listView.onRefreshComplete();
	   				        	ToastUtils.showToast(getActivity(), "已到底");
	   				        }
                	  },500);
                }
            }
        }
    });
}



    public void deletData1() {
        infolistModel = null;
    }

    public void deletData2() {
        consultationListModel = null;
    }


    @Override
    public void RefreshFragment() {
        CityId = MasterApplication.context().getmCityCode();

        mMasterModels.clear();
        mCurrentPage=1;
        //头条、策略
        if (infolistModel == null) {
        	TLog.log("ViewPageTabFragment--RefreshFragment");
            if (MasterApplication.TabType == 1) {
            	mCurrentPage=1;
                // The placeholder is set before the request, so a second call made before the
                // reply finds it non-null and does nothing.
                infolistModel = new InfoListModel();
                // Clearing the backing list and installing a new adapter makes the pages that
                // follow append onto an empty list.
                mInforList.clear();
                adapter1 = new ViewpageTabAdapter( mContext);
                adapter1.setList(mInforList);
                listView.setAdapter(adapter1);
                getNetPostData(Urls.INFOLIST+"/"+mParam1+"/"+mCurrentPage+"/10",infolistModel,true);
            }
        }
        //咨询
        if (consultationListModel == null) {
            if (MasterApplication.TabType == 2) {
            	mCurrentPage=1;
            	adapter2 = new ConsultationListAdapter( mContext);
            	mConsultationList.clear();
            	adapter2.setList(mConsultationList);
            	adapter2.setBaseActivity((BaseActivity) getActivity());
            	listView.setAdapter(adapter2);
            	consultationListModel = new ConsultationListModel();
                getNetPostData(Urls.CONSULTLIST+"/"+mParam1+"/"+mCurrentPage+"/10",consultationListModel,true);
            }
           
        }

        // Login is checked when the button is clicked, not when RefreshFragment runs, so a user
        // who logs in later goes straight to posting.
        ll_post_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MasterApplication.context().getmUser() != null) {
                    PostInformationActivity.launch(getActivity());
                } else {
                    LoginActivity.launch(getActivity());
                }
            }
        });
    }


    @Override
    public void initData() {
    }

  

    @Override
    public void AcdoStuffWithResult(Object ob) {
        // Ends the pull indicator for both model kinds and for empty pages too.
        listView.onRefreshComplete();
        if (ob instanceof InfoListModel) {
            infolistModel = (InfoListModel) ob;
            // The post-topic button is hidden for information lists and shown for consultation
            // lists.
            ll_post_topic.setVisibility(View.GONE);
            isHaveNext = infolistModel.getPageInfo().isHasNext();
            NextPageNo = infolistModel.getPageInfo().getNextPage();
            // An empty page leaves the list as it was and only shows the no-new-data toast.
            if (infolistModel.getData().size() > 0) {
                mInforList.addAll(infolistModel.getData());
                adapter1.notifyDataSetChanged();
                // Set again on every non-empty page; each new listener replaces the previous one.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Position 1 maps to index 0, so row 0 is treated as a header and the list
						// index is the position minus one.
						InfoListModel.InforList info=mInforList.get(position-1);
	                    InformationDetailsActivity.launch(getActivity(), info.getUrl(), info.getInfoId(),info.getReplyAmount(),info.getTitle(),info.getShareUrl(),info.getThumImgUrl());
					}
                });
            } else {
                ToastUtils.showToast(getActivity(), "未发现新数据");
            }
        } else if (ob instanceof ConsultationListModel) {
            consultationListModel = (ConsultationListModel) ob;
            ll_post_topic.setVisibility(View.VISIBLE);
            isHaveNext = consultationListModel.getPageInfo().isHasNext();
            NextPageNo = consultationListModel.getPageInfo().getNextPage();
            if (consultationListModel.getData().size() > 0) {
                mConsultationList.addAll(consultationListModel.getData());
            	adapter2.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						  // Opening a consultation needs a logged-in user; without one the row
						  // leads to login instead.
						  if (MasterApplication.context().getmUser() != null) {
							  ConsultationListModel.Consultation info=mConsultationList.get(position-1);
		                       ConsultationDetailsActivity.launch(getActivity(), info.getConsultId());
		                    } else {
		                        LoginActivity.launch(getActivity());
		                    }
					}
                });
            } else {
                ToastUtils.showToast(getActivity(), "未发现新数据");
            }

        }
    }

    @Override
    public void AcdoError(String errorMessage, Object ob) {
        // A failed footer page is given back. A list still empty drops its placeholder model, so
        // the next RefreshFragment asks for page 1 again.
        listView.onRefreshComplete();
        // E.g. a failed request for page 3 sets the counter back to 2, so the next footer pull
        // asks for page 3 again.
        if (mCurrentPage > 1) mCurrentPage--;
        if (mInforList.isEmpty()) infolistModel = null;
        if (mConsultationList.isEmpty()) consultationListModel = null;

    }

}
