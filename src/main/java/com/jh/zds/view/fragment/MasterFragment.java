/*
 * Shows a paged, pull-to-refresh list of masters filtered by city code, area type and keyword, and
 * opens a detail screen for the tapped row. getData settles the city code, clears the rows and
 * posts page mCurrentPage through getNetPostData, and AcdoStuffWithResult appends the rows that
 * come back. A pull-up asks for the next page directly, so the rows already shown are kept.
 * mCurrentPage, isHaveNext, mSearch, mAreaType and the datamap request map are shared by the click
 * handlers, the refresh listener and the two response callbacks.
 */
package com.jh.zds.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jh.zds.R;
import com.jh.zds.adapter.ChoiceMasterAdapter;
import com.jh.zds.base.BaseFragment;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.db.table.CityTable;
import com.jh.zds.model.MasterListModel;
import com.jh.zds.model.MasterModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.jh.zds.view.activity.MasterDetailsActivity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterFragment extends BaseFragment {

	/**
	 * Sent as areaType: the choice buttons set "0" local, "1" all, "2" active and "3" online, so
	 * the start value matches the online button.
	 */
	private String mAreaType = "3"; // 地区类型 标志
	/**
	 * Sent as keywords; initData and the search icon read it from the search box, and it starts
	 * empty.
	 */
	private String mSearch = ""; // 搜索内容 标志
	
	/**
	 * 大师列表
	 */
	@ViewInject(R.id.fr_master_list)
	private PullToRefreshListView listView;
	/**
	 * 搜索框
	 */
	@ViewInject(R.id.fr_master_search_et)
	private EditText et_search;
	
	@ViewInject(R.id.fr_master_choice_online)
	private RadioButton fr_master_choice_online;
	
	@ViewInject(R.id.fr_master_choice_active)
	private RadioButton fr_master_choice_active;
	
	
	private ChoiceMasterAdapter adapter;  //列表适配器
	private MasterListModel mMasterListModel; //列表模型
	/**
	 * The one list handed to the adapter in initView; it is cleared and refilled in place and
	 * never replaced, so the adapter keeps showing this same list.
	 */
	private List<MasterModel> mMasterModels = new ArrayList<MasterModel>(); //列表内容
	/**
	 * One map reused for every request; each request puts all five keys, so no value from an
	 * earlier query is left behind.
	 */
	Map<String, String> datamap = new HashMap<String, String>(); //请求参数
	
	
	private int mCurrentPage =1;  //第几页
	public int NextPageNo; //下一页 
	/**
	 * Set from the page info of each successful response; a pull-up fetches more only while it is
	 * true.
	 */
	public boolean isHaveNext =false;  //是否有下一页
	/**
	 * Sent as cityCode; it stays null until RefreshFragment or getData fills it.
	 */
	private String CityId; //城市ID
	
	
	@Override
	public void setContentView() {
		setContentView(R.layout.fragment_master);
	}
	
	@Override
	public void RefreshFragment() { //刷新页面
		// The code comes from the application here, so getData normalises this value instead of
		// looking it up by city name.
		CityId = MasterApplication.context().getmCityCode();  //获取当前用户选择的城市ID
		mMasterModels.clear();
		mCurrentPage =1;
		getData();
	}
	

	@Override
	public void initView() {
		mMasterListModel = new MasterListModel();
		
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		adapter = new ChoiceMasterAdapter(getActivity(), false);  //初始化适配器
		adapter.setList(mMasterModels);  
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// A pull-down starts again at page 1 through getData, which also clears the rows.
				if (listView.isHeaderShown()) { //下拉刷新
					mCurrentPage = 1;
					getData();
				} else if (listView.isFooterShown()) { //上拉更多
					if (isHaveNext) {

						// A pull-up skips getData, so the existing rows stay and the response
						// appends the new page to them; AcdoError steps the page back if the
						// request fails.
						mCurrentPage++;
						datamap.put("cityCode", CityId);
						datamap.put("areaType", mAreaType);
						datamap.put("keywords", mSearch);
						datamap.put("page", "" + mCurrentPage);
						datamap.put("limit", "10");

						getNetPostData(Urls.GETMASTERLIST, mMasterListModel,
								datamap);
					} else {
						// With no next page no request is sent; after 500 ms the indicator is
						// closed and the end toast is shown.
						listView.postDelayed(new Runnable() {
							public void run() {
								listView.onRefreshComplete();
								ToastUtils.showToast(getActivity(), "已到底");
							}
						}, 500);
						return;
					}
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部，位置需减一
				MasterDetailsActivity.launch(getActivity(), mMasterModels.get(position-1).getUserId());
				 
			}
		});
	}

	@Override
	public void initData() {
		// The search box is read once at start, so any text already in it filters the first load.
		mSearch = et_search.getText().toString();
		getData();
	}

	@OnClick({ R.id.fr_master_search_iv, R.id.fr_master_choice_local,
			R.id.fr_master_choice_all, R.id.fr_master_choice_active,
			R.id.fr_master_choice_online })
	public void onClick(View view) {
		// The choice buttons keep the earlier mSearch when the box has text, and clear it only
		// when the box is blank. Only the search icon reads new text from the box. Each new query
		// starts again at page 1.
		mCurrentPage = 1;
		switch (view.getId()) {
		case R.id.fr_master_search_iv:
			mSearch = et_search.getText().toString();
			getData();
			break;
		case R.id.fr_master_choice_local:
			mAreaType = "0";
			if (StringUtils.isBlank(et_search.getText().toString())) {
				mSearch = "";
			}
			getData();
			break;
		case R.id.fr_master_choice_all:
			mAreaType = "1";
			if (StringUtils.isBlank(et_search.getText().toString())) {
				mSearch = "";
			}
			getData();
			break;
		case R.id.fr_master_choice_active:
			mAreaType = "2";
			if (StringUtils.isBlank(et_search.getText().toString())) {
				mSearch = "";
			}
			getData();
			break;
		case R.id.fr_master_choice_online:
			mAreaType = "3";
			if (StringUtils.isBlank(et_search.getText().toString())) {
				mSearch = "";
			}
			getData();
			break;
		default:
			break;
		}
	}

	/**
	 * Settles CityId, clears the shown rows and posts page mCurrentPage with the current filters;
	 * the reply arrives in AcdoStuffWithResult or AcdoError.
	 */
	public void getData() {
		//开始选择大师
       	try {
			// With no city code yet, the code is looked up in the local CityTable by the app's
			// current city name, falling back to 1301 when that name is blank or not found.
			if(this.CityId == null)
			{
				if(StringUtil.isNotBlank(MasterApplication.context().getmCity()))
				{
					CityTable mCityTable = db.findFirst(Selector.from(CityTable.class).where("CityName", "=", MasterApplication.context().getmCity()));
					if(mCityTable!=null)
					{
						CityId = "" + mCityTable.getCityId();
					}
					else 
					{
						//默认城市
						CityId = "1301";   
					}
				}else{
					//默认城市
					CityId = "1301";  
				}
			}else if (CityId.length() > 2) {
				// A code longer than two characters is cut to its two-character prefix only when
				// the prefix is 11, 12, 31 or 50, so 1101 becomes 11; any other prefix, such as
				// 4401, is replaced by the CityTable lookup or 1301. A code of two characters or
				// fewer is sent as it is.
				String _cityid = CityId.substring(0, 2);
				if (!_cityid.equals("11") && !_cityid.equals("12")
						&& !_cityid.equals("31") && !_cityid.equals("50")) {
					if (StringUtil.isNotBlank(MasterApplication.context()
							.getmCity())) {
						CityTable mCityTable = db.findFirst(Selector.from(CityTable.class).where("CityName", "=", MasterApplication.context().getmCity()));
						if (mCityTable != null) {
							CityId = "" + mCityTable.getCityId();
						} else {
							// 默认城市
							CityId = "1301";
						}
					} else {
						// 默认城市
						CityId = "1301";
					}
				} else {
					CityId = _cityid;
				}
			}
		} catch (DbException e) {
			// A database error is only logged; CityId keeps the value it had, which may still be
			// null.
			e.printStackTrace();
		}
       	
       	
		// The rows are emptied before the request, so a new query's rows are not appended to the
		// previous query's.
		if (mMasterModels.size() > 0) {
			mMasterModels.clear();
			adapter.notifyDataSetChanged();
		}
		TLog.log("CityId:"+CityId);
		datamap.put("cityCode", CityId);
		datamap.put("areaType", mAreaType);
		datamap.put("keywords", mSearch);
		datamap.put("page", "" + mCurrentPage);
		datamap.put("limit", "10");

		getNetPostData(Urls.GETMASTERLIST, mMasterListModel, datamap);
	}

	@Override
	public void AcdoError(String str, Object ob) {
		// A failed request ends the refresh indicator, and a failed load-more gives its page back so
		// the next pull-up asks for it again. The rows stay as they were.
		listView.onRefreshComplete();
		if (mCurrentPage > 1) mCurrentPage--;
	}

	@Override
	public void AcdoStuffWithResult(Object ob) {
		// The indicator is closed on every response, whatever its type.
		listView.onRefreshComplete();
		if (ob instanceof MasterListModel) {
			mMasterListModel = (MasterListModel) ob;
			// The parsed result becomes the model that the next pull-up request passes to
			// getNetPostData.
			isHaveNext = mMasterListModel.getPageInfo().isHasNext();
			// Rows are appended, not replaced; for a fresh query getData has already emptied the
			// list.
			mMasterModels.addAll(mMasterListModel.getData());
			adapter.notifyDataSetChanged();

		}
	}
}
