/*
 * Lists the current user's services and lets them be added, edited or deleted. initView binds
 * serviceList to the adapter with pull-to-refresh turned off. initTitleBar clears the list and the
 * adapter's selection, then requests the services for mUserId. Deletion handles the selected ids
 * one request at a time: each success drops the head of serviceId and posts the next, and the last
 * one clears and reloads the list. Edit passes the first selected service's name, introduction,
 * price and id to the revise screen.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.jh.zds.R;
import com.jh.zds.adapter.ServiceListAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.ServiceModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务管理
 */
public class ServiceManagementActivity extends BaseActivity {
    @ViewInject(R.id.ac_servicemanagement_list)
    private PullToRefreshListView listView;
    private ServiceListAdapter adapter;
    private ServiceModel serviceModel;
    /**
     * This same list object is given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ServiceModel.Service> serviceList = new ArrayList<ServiceModel.Service>();
    private boolean hasNext = false;
    private int nextPage = -1;
    private int mCurrentPage = 1;
    private long mUserId;
    @ViewInject(R.id.ac_servicemanagement_btn_ll)
    private LinearLayout ll_btns;
    private DeletServiceModel deletServiceModel;
    /**
     * Queue of ids still to delete; its head is the id whose request is in flight.
     */
    private List<String> serviceId;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ServiceManagementActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_servicemanagement);
        deletServiceModel = new DeletServiceModel();
        // Reads the logged-in user's id once; every fetch URL is built from it, so a user must be
        // set before this screen opens.
        mUserId = MasterApplication.context().getmUser().getUserId();
        adapter = new ServiceListAdapter(this);
        adapter.setIsshow(true);
        adapter.setList(serviceList);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("服务管理");
        // The old rows and the selection are cleared before fetching, so the reply's rows replace
        // the list instead of being appended after stale ones.
        if (serviceList.size() > 0) {
            serviceList.clear();
        }
        adapter.getChoicemap().clear();
        serviceModel = new ServiceModel();
        // The user id is appended as a path segment, so user 42 fetches GETSERVICES + "/42".
        getNetGetData(Urls.GETSERVICES + "/" + mUserId, serviceModel, true);
    }

    @OnClick({R.id.ac_servicemanagement_add_btn, R.id.ac_servicemanagement_delet_btn, R.id.ac_servicemanagement_modify_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_servicemanagement_add_btn:
                AddServiceActivity.launch(this);
                break;
            case R.id.ac_servicemanagement_delet_btn:
                serviceId = adapter.getChoicemap();
                // Nothing is sent without a selection. Only the first id is posted here; the rest
                // are posted one by one from AcdoStuffWithResult.
                if (serviceId.size() > 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("serviceId", serviceId.get(0));
                    getNetPostData(Urls.DELETESERVICE, deletServiceModel, map, true);
                }
                break;
            case R.id.ac_servicemanagement_modify_btn:
                List<String> serviceIds = adapter.getChoicemap();
                if (serviceIds.size() > 0) {
                    // Finds the row whose id, turned into text, equals the first selected id,
                    // because the choices are stored as strings; any other selected ids are
                    // ignored.
                    for (int i = 0; i < serviceList.size(); i++) {
                        if (serviceIds.get(0).equals("" + serviceList.get(i).getServiceId())) {
                            ReviseServiceActivity.launch(this, serviceList.get(i).getServiceName(), serviceList.get(i).getIntroduction()
                                    , serviceList.get(i).getPrice(), "" + serviceList.get(i).getServiceId());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void AcdoError(String errorcode, Object modelObj) {

    }

    @Override
    public void AcdoStuffWithResult(Object modelObj) {
        if (modelObj instanceof ServiceModel) {
            serviceModel = (ServiceModel) modelObj;
            if (serviceModel.getResult() == 0) {
                // Rows are appended to the list; an empty reply shows a toast and leaves the list
                // unchanged.
                if (serviceModel.getData().size() > 0) {
                    serviceList.addAll(serviceModel.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(this, "未发现新数据");
                }
            }
        }
        if (modelObj instanceof DeletServiceModel) {
            deletServiceModel = (DeletServiceModel) modelObj;
            if (deletServiceModel.getResult() == 0) {
                ToastUtils.showToast(this, "删除成功");
                // Removes the id just deleted so the head becomes the next one; the returned model
                // object is reused for that request.
                serviceId.remove(0);
                if (serviceId.size() > 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("serviceId", serviceId.get(0));
                    getNetPostData(Urls.DELETESERVICE, deletServiceModel, map, true);
                } else {
                    // After the last deletion the list is emptied on screen and fetched again.
                    serviceList.clear();
                    adapter.notifyDataSetChanged();
                    getNetGetData(Urls.GETSERVICES + "/" + mUserId, serviceModel, true);
                }
            }
        }
    }

    /**
     * Empty marker type that lets AcdoStuffWithResult tell a delete reply apart from a list reply.
     */
    public class DeletServiceModel extends BaseModel {
    }
}
