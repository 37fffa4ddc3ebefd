/*
 * Shows a paged, pull-to-refresh list of masters for one area and opens a master's details on tap.
 * The launcher's id minus one becomes the areaType parameter, and ID picks which of two list
 * endpoints receives the POST. Each reply is appended to mMasterModels, the list the adapter
 * shows. Pulling down reloads page 1; pulling up requests the next page only while the last reply
 * said more exist.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.zds.R;
import com.jh.zds.adapter.ChoiceMasterAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.TLog;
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

public class MasterlistActivity extends BaseActivity{

    public static final String MASTERID="Titlename";
    /**页面标题**/
    private String titlename;
    /***地区id**/
    private String mAreaType="0";
    private MasterListModel mMasterListModel;
    private List<MasterModel> mMasterModels = new ArrayList<MasterModel>();
    @ViewInject(R.id.fr_master_listt)
    private PullToRefreshListView listView;
    private ChoiceMasterAdapter adapter;
    /**
     * One parameter map reused by every request; its three keys are overwritten each time.
     */
    Map<String ,String> datamap=new HashMap<String ,String>();
    private  int mCurrentPage = 1;
    public int NextPageNo;
    /**是否有下一页*/
    public boolean isHaveNext = false;
    /**列表类型，1或2，决定请求的接口**/
    private int ID;

    /**
     * id becomes the area type after subtracting one, and ID selects the endpoint. For example, id
     * 1 with ID 2 posts areaType "0" to the second list endpoint.
     */
    public static void launch(Context context,String title,int id,int ID){
        Intent intent=new Intent(context,MasterlistActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString(MASTERID,title);
        bundle.putInt("id",id);
        bundle.putInt("ID",ID);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Resets to page 1 and reloads; the list is emptied here, and getData would empty a non-empty
     * list anyway.
     */
    public void RefreshFragment(){
        mMasterModels.clear();
        mCurrentPage=1;
        getData();

    }


    @Override
    public void initView() {
        setContentView(R.layout.listview_master);
        if(bundle!=null){
            titlename=bundle.getString(MASTERID);
            // The area type is stored as text, so an id of 3 becomes "2".
            int clas=bundle.getInt("id")-1;
            mAreaType=clas+"";
            ID=bundle.getInt("ID");
        }
        mMasterListModel=new MasterListModel();

        // BOTH enables pulling down to reload and pulling up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ChoiceMasterAdapter(this,false);
        adapter.setList(mMasterModels);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(listView.isHeaderShown()){//刷新

                    // getData clears the shown rows, so the first page replaces the list instead
                    // of being appended.
                    mCurrentPage = 1;
                    getData();
                }else if (listView.isFooterShown()){
                    // mCurrentPage advances before the request, and the reply is appended after
                    // the rows already shown.
                    if (isHaveNext) {//有下一页
                        mCurrentPage = mCurrentPage + 1;
                        datamap.put("areaType", mAreaType);
                        datamap.put("page", "" + mCurrentPage);
                        datamap.put("limit", "10");
                        switch (ID){
                            case 1:
                                getNetPostData(Urls.GETMASTERLIST1, mMasterListModel ,datamap);
                                break;
                            case 2:
                                getNetPostData(Urls.GETMASTERLIST2, mMasterListModel ,datamap);
                                break;
                            default:
                                break;
                        }
                    }else {
                        // Without a next page, the refresh indicator is ended half a second later
                        // and a toast reports the end of the list.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                                ToastUtils.showToast(MasterlistActivity.this, "已到底");
                            }
                        }, 500);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one for the header row that the pull-to-refresh list
                // places before the adapter's items.
                MasterDetailsActivity.launch(MasterlistActivity.this,mMasterModels.get(position - 1).getUserId());

            }
        });

    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle(titlename);
        getTitleBar().setRightButtonVisibility(View.GONE);
    }



    @Override
    public void AcdoError(String message, Object obj) {
        // Ends the refresh state on failure too, so the indicator does not keep spinning.
        listView.onRefreshComplete();
    }

    @Override
    public void AcdoStuffWithResult(Object obj) {
        listView.onRefreshComplete();
        //列表数据返回
        if( obj instanceof MasterListModel) {
            mMasterListModel = (MasterListModel) obj;
            // The hasNext value from each reply controls whether the next footer pull sends a
            // request.
            isHaveNext = mMasterListModel.getPageInfo().isHasNext();
            mMasterModels.addAll(mMasterListModel.getData());
            adapter.notifyDataSetChanged();
        }
    }
/**请求列表数据**/
    public void getData(){
        TLog.error(Urls.GETMASTERLIST+ID+"  ");
        if(mMasterModels.size()>0) {
            mMasterModels.clear();
            adapter.notifyDataSetChanged();
        }
        datamap.put("areaType", mAreaType);
        datamap.put("page", "" + mCurrentPage);
        datamap.put("limit", "10");
        // An ID other than 1 or 2 sends no request, so the list stays empty.
        switch (ID){
            case 1:
                getNetPostData(Urls.GETMASTERLIST1, mMasterListModel ,datamap);
                break;
            case 2:
                getNetPostData(Urls.GETMASTERLIST2, mMasterListModel ,datamap);
                break;
            default:
                break;
        }
    }
}
