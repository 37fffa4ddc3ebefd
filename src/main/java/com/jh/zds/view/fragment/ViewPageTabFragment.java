/*
 * Shows one pull-to-refresh list whose content depends on the global MasterApplication.TabType: 1
 * lists information items, 2 lists consultations, 3 lists masters filtered by city.
 * RefreshFragment builds the adapter and requests page one only when that kind's model field is
 * null, so the model doubles as a loaded flag that deletData1 to deletData3 and onDestroy reset.
 * Pulling down resets to page one and clears the list; pulling up asks for the next page while
 * isHaveNext holds. AcdoStuffWithResult picks the list by the result's runtime type, appends the
 * page and wires item clicks, while MasterName starts a name search through getData1.
 */
package com.jh.zds.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.zds.InterFace.QueryMaster;
import com.jh.zds.adapter.ChoiceMasterAdapter;
import com.jh.zds.adapter.ConsultationListAdapter;
import com.jh.zds.adapter.ViewpageTabAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.base.TabBaseFragment;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.db.table.CityTable;
import com.jh.zds.model.ConsultationListModel;
import com.jh.zds.model.InfoListModel;
import com.jh.zds.model.MasterListModel;
import com.jh.zds.model.MasterModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.view.activity.ConsultationDetailsActivity;
import com.jh.zds.view.activity.InformationDetailsActivity;
import com.jh.zds.view.activity.LoginActivity;
import com.jh.zds.view.activity.MainActivity;
import com.jh.zds.view.activity.MasterDetailsActivity;
import com.jh.zds.view.activity.PostInformationActivity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements QueryMaster so a master-name search can be pushed in through MasterName.
 */
public class ViewPageTabFragment extends TabBaseFragment implements QueryMaster{
	
	
    /**
     * Tab id from the arguments, used as the URL path segment or the areaType of the list
     * requests.
     */
    private long mParam1;
    private long mParam2;
    /**
     * areaType for name searches; zero until MasterName sets it to 1.
     */
    private long mParam3;
	private InfoListModel infolistModel;
	/**
	 * Backing lists are handed to the adapters by reference, so each page is appended here and the
	 * adapter is then told the data changed.
	 */
	private List<InfoListModel.InforList> mInforList = new ArrayList<InfoListModel.InforList>();
	private ConsultationListModel consultationListModel;
	private List<ConsultationListModel.Consultation> mConsultationList = new ArrayList<ConsultationListModel.Consultation>();
	
	private MasterListModel mMasterListModel;
	private List<MasterModel> mMasterModels = new ArrayList<MasterModel>();
    private ViewpageTabAdapter adapter1 = null;
    private ConsultationListAdapter adapter2 = null;
    private ChoiceMasterAdapter adapter3 = null;
    /**
     * Form fields for the master-list request, kept between calls so a footer pull reuses the
     * areaType and keywords of the last query.
     */
    Map<String, String> datamap = new HashMap<String, String>();
    /**
     * Set from each response's page info and shared by all three tab types, so it reflects only
     * the last reply received.
     */
    public boolean isHaveNext = false;
    public int NextPageNo;
    /**
     * 1-based page number; every request asks for 10 items per page.
     */
    private int mCurrentPage = 1;
    private String mAreaType = "3";
    private String mSearch = "";
    private String mSearch2 = "";
    /**
     * City code for master queries; null until getData or getData1 resolves it, then reused by
     * footer paging.
     */
    private String CityId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Arguments are read before the base view is built, so the tab id is set before any
    	// request can be made.
    	if (getArguments() != null) {
            mParam1 = getArguments().getLong("tabid");
            mParam2 = getArguments().getLong("tabid");
            TLog.log(mParam1+"");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
	public void initView() {
	    // 设置模式为支持上下拉
	    listView.setMode(PullToRefreshBase.Mode.BOTH);
	    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

	        @Override
	        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	            // Pulling down reloads page one, clearing the current tab's list first so the
	            // reply replaces rather than appends. For example, tab id 5 requests INFOLIST +
	            // "/5/1/10".
	            if (listView.isHeaderShown()) {
	                mCurrentPage = 1;
	                if(MasterApplication.TabType == 1)
	                {
	                    mInforList.clear();
	                 // 获取网络数据
	                    getNetPostData(Urls.INFOLIST + "/" + mParam1 + "/" + mCurrentPage + "/10", infolistModel, true);
	                }
			        else if(MasterApplication.TabType == 2)
			        {
			        	mConsultationList.clear();
	                    getNetPostData(Urls.CONSULTLIST + "/" + mParam1 + "/" + mCurrentPage + "/10", consultationListModel, true);
			        }
	                else if(MasterApplication.TabType == 3)
	                {
	                	mMasterModels.clear();
	                	// getData re-resolves CityId and restores the tab's own areaType and
	                	// keyword, so a pull-down after a name search returns to the plain tab
	                	// list.
	                	getData();
	                }

	            } else if (listView.isFooterShown()) {
	            	if(MasterApplication.TabType == 1)
	                {
	                // Loads page mCurrentPage + 1 only when the last reply reported a next page,
	                // and the reply is appended to the list.
	                if (isHaveNext) {
	                    mCurrentPage = mCurrentPage + 1;
	                    getNetPostData(Urls.INFOLIST + "/" + mParam1 + "/" + mCurrentPage + "/10", infolistModel, true);
	                } else {
	                    // With no further page, the indicator is stopped and the end-of-list toast
	                    // shown after 500 ms.
	                    listView.postDelayed(new Runnable() {
	                        public void run() {
	                            /**
	                             * 停止刷新
	                             **/
	                            listView.onRefreshComplete();
	                            ToastUtils.showToast(getActivity(), "已到底");
	                        }
	                    }, 500);
	                }
	                }
	                else if(MasterApplication.TabType == 2)
	                {
	                	if (isHaveNext) {
	                        mCurrentPage = mCurrentPage + 1;
	                        getNetPostData(Urls.CONSULTLIST + "/" + mParam1 + "/" + mCurrentPage + "/10", consultationListModel, true);
	                    } else {
	                        listView.postDelayed(new Runnable() {
	                            public void run() {
	                                /**
	                                 * 停止刷新
	                                 **/
	                                listView.onRefreshComplete();
	                                ToastUtils.showToast(getActivity(), "已到底");
	                            }
	                        }, 500);
	                    }
	                }
	                else if(MasterApplication.TabType == 3)
	                {
	                    if (isHaveNext) {
	                        mCurrentPage = mCurrentPage + 1;
	                        // areaType and keywords stay as the last query (a list or a name search) set them.
	                        datamap.put("cityCode", CityId);
	                        datamap.put("page", "" + mCurrentPage);
	                        datamap.put("limit", "10");
	                        getNetPostData(Urls.GETMASTERLIST, mMasterListModel, datamap);
	                    } else {
	                        listView.postDelayed(new Runnable() {
	                            public void run() {
	                                /**
	                                 * 停止刷新
	                                 **/
	                                listView.onRefreshComplete();
	                                ToastUtils.showToast(getActivity(), "已到底");
	                            }
	                        }, 500);
	                    }
	                }
	            }
	        }
	    });

	}
	/**
	 * Dropping a model makes the next RefreshFragment rebuild that list's adapter and reload page
	 * one.
	 */
	public void deletData1()
	{
		infolistModel = null;
	}
	public void deletData2()
	{
		consultationListModel = null;
	}
	public void deletData3()
	{
		mMasterListModel = null;
	}
	@Override
	public void onDestroy() {
		// All models and lists are reset, so a later RefreshFragment on this instance treats every
		// list as unloaded.
		super.onDestroy();
		infolistModel = null;
		consultationListModel = null;
		mMasterListModel = null;
		mInforList.clear();
		mConsultationList.clear();
		mMasterModels.clear();

	}
	
	@Override
	public void RefreshFragment() {
		// A null model means that list has not been loaded; a non-null one skips setup, so a
		// repeat call leaves the loaded rows and current page as they are.
		if (infolistModel == null) {
			TLog.log("ViewPageTabFragment--RefreshFragment");

			 if(MasterApplication.TabType == 1)
		        {
				   mCurrentPage = 1;
				   infolistModel = new InfoListModel();
				   mInforList.clear();
			       // A new adapter over the cleared list replaces whatever the shared listView
			       // showed; a failure to set it is only logged and the request still goes out.
			       adapter1 = new ViewpageTabAdapter(mContext);
			       adapter1.setList(mInforList);
			       try
					{
						listView.setAdapter(adapter1);

					}catch(Exception e)
					{
						TLog.log("咨询适配器异常");	
					}	       
			       //获取网络数据
			        getNetPostData(Urls.INFOLIST + "/" + mParam1 + "/" + mCurrentPage + "/10", infolistModel, true);
				
			}
		}
		if (consultationListModel == null) {
			if(MasterApplication.TabType == 2)
			 {
				      mCurrentPage = 1;
					    adapter2 = new ConsultationListAdapter(mContext);
					    mConsultationList.clear();
				        adapter2.setList(mConsultationList);
				        // The consultation adapter also receives the host activity cast to
				        // BaseActivity, so the host must be one.
				        adapter2.setBaseActivity((BaseActivity) getActivity());
				        try
						{
				        listView.setAdapter(adapter2);
						} 
				        catch(Exception e)
						{
							 TLog.log("社区适配器异常");
						}
				        //初始化Model
				   consultationListModel = new ConsultationListModel();
			       //获取网络数据
			       getNetPostData(Urls.CONSULTLIST + "/" + mParam1 + "/" + mCurrentPage + "/10", consultationListModel, true);
			 }
		}
		if (mMasterListModel == null) {
			if(MasterApplication.TabType == 3)
			 {   
				        mCurrentPage = 1;
				        // CityId starts from the application's stored city code and is then
				        // normalised by getData.
				        CityId = MasterApplication.context().getmCityCode();
				        mMasterListModel = new MasterListModel();
				        mMasterModels.clear();
				        MainActivity mainactivity = new MainActivity();
				        mainactivity.setQueryMaster(ViewPageTabFragment.this);
					    adapter3 = new ChoiceMasterAdapter(mContext, false);
				        adapter3.setList(mMasterModels);
				        try
				        {
				        listView.setAdapter(adapter3);
				        } catch(Exception e)
				        {
				        	TLog.log("大师适配器异常");
				        }
			    	    
			    	    //确定城市CityId，默认"1301"
			    		getData();
				
			}
		}

	    // The post button opens the posting screen for a logged-in user and the login screen
	    // otherwise; AcdoStuffWithResult shows it only for the consultation list.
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
    public void AcdoStuffWithResult(Object result) {
        // The refresh indicator is stopped before anything else, so it ends whatever the result
        // type is.
        listView.onRefreshComplete();
        if (result instanceof InfoListModel) {
            this.infolistModel = (InfoListModel) result;
            ll_post_topic.setVisibility(View.GONE);
            isHaveNext = infolistModel.getPageInfo().isHasNext();
            NextPageNo = infolistModel.getPageInfo().getNextPage();
          // An empty page leaves the list unchanged and only shows a toast.
          if(infolistModel.getData().size()  > 0  )
          {
        	  mInforList.addAll(infolistModel.getData());
              adapter1.notifyDataSetChanged();
              // The click listener is replaced on each reply. Clicked positions are one above the
              // list index, so tapping position 1 opens item 0.
              listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
              {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view,int position, long id) {
						InfoListModel.InforList info = mInforList.get(position - 1);
			            InformationDetailsActivity.launch(getActivity(), info.getUrl(), info.getInfoId(),info.getReplyAmount(), 
			            		info.getTitle(), info.getShareUrl(), info.getThumImgUrl());
					}

          });
          }
          else
          {
        	  ToastUtils.showToast(getActivity(), "未发现新数据");
          }
        } else if (result instanceof ConsultationListModel) {
            this.consultationListModel = (ConsultationListModel) result;
            ll_post_topic.setVisibility(View.VISIBLE);
            isHaveNext = consultationListModel.getPageInfo().isHasNext();
            NextPageNo = consultationListModel.getPageInfo().getNextPage();
        	if(consultationListModel.getData().size() > 0)
        	{
        		mConsultationList.addAll(consultationListModel.getData());
	            adapter2.notifyDataSetChanged();
	            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	            {
	            	@Override
	  			   public void onItemClick(AdapterView<?> parent,
	  						View view,int position, long id) {
	            		// Opening a consultation needs a logged-in user; otherwise the login
	            		// screen opens instead.
	            		if (MasterApplication.context().getmUser() != null) {
	            			ConsultationListModel.Consultation info = mConsultationList.get(position-1);
			            	ConsultationDetailsActivity.launch(getActivity(), info.getConsultId());
		                } else {
		                	LoginActivity.launch(getActivity());
		                }
	  						
	  					}

	            });
        	}
        	else
        	{
        		ToastUtils.showToast(getActivity(), "未发现新数据");
        	}
        	 
        }
        else if (result instanceof MasterListModel) {
            this.mMasterListModel = (MasterListModel) result;
            ll_post_topic.setVisibility(View.GONE);
            isHaveNext = mMasterListModel.getPageInfo().isHasNext();
            NextPageNo = mMasterListModel.getPageInfo().getNextPage();
        	// Unlike the other two lists, an empty master page shows no toast.
        	if(mMasterListModel.getData().size() > 0)
        	{
        		mMasterModels.addAll(mMasterListModel.getData());
	            adapter3.notifyDataSetChanged();
	            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	            {
	            	@Override
	  			   public void onItemClick(AdapterView<?> parent,
	  						View view,int position, long id) {
	            		MasterDetailsActivity.launch(getActivity(), mMasterModels.get(position -1).getUserId());
	  					
	  				}

	            });
        	}
        }

    }

    /**
     * On error the refresh indicator is stopped and a failed footer page is given back, so the next
     * footer pull asks for it again; lists are left as they are.
     */
    @Override
    public void AcdoError(String message, Object result) {
        listView.onRefreshComplete();
        // Page 1 is never lowered, so a failed first load retries page 1; a failed page 3 drops
        // back to 2, and the next footer pull requests 3 again.
        if (mCurrentPage > 1) mCurrentPage--;

    }
    
	public void getData()
	{
		try {
	          // With no CityId yet, the application's city name is looked up in CityTable, falling
	          // back to "1301" when the name is blank or not found.
	          if (CityId == null) {
	              if (StringUtil.isNotBlank(MasterApplication.context().getmCity())) {
	                  CityTable mCityTable = db.findFirst(Selector.from(CityTable.class).where("CityName", "=", MasterApplication.context().getmCity()));
	                  if (null != mCityTable) {
	                      CityId = mCityTable.getCityId() + "";
	                  } else {
	                      CityId = "1301";
	                  }
	              } else {
	                  CityId = "1301";
	              }
	          } else {
	              // A code longer than two characters whose prefix is 11, 12, 31 or 50 is cut to
	              // that prefix, so "1101" becomes "11"; any other long code is resolved again
	              // from the city name. Codes of two characters or fewer are kept.
	              if (CityId.length() > 2) {
	                  String _cityid = CityId.substring(0, 2);
	                  if (_cityid.equals("11") || _cityid.equals("12") || _cityid.equals("31") || _cityid.equals("50")) {
	                      CityId = _cityid;
	                  } else {
	                	  if (StringUtil.isNotBlank(MasterApplication.context().getmCity())) {
	                          CityTable mCityTable = db.findFirst(Selector.from(CityTable.class).where("CityName", "=", MasterApplication.context().getmCity()));
	                          if (null != mCityTable) {
	                              CityId = mCityTable.getCityId() + "";
	                          } else {
	                              CityId = "1301";
	                          }
	                      } else {
	                          CityId = "1301";
	                      }
	                  }
	              }
	          }
		} catch (DbException e) {
            // If the lookup throws, the error is only printed and CityId keeps its previous value,
            // which is null on a first call.
            e.printStackTrace();
        }
			
		// Existing rows are cleared before the request, so this query's reply replaces them.
		if (mMasterModels.size() > 0) {
			mMasterModels.clear();
			adapter3.notifyDataSetChanged();
		}
		
		TLog.log("CityId:" + CityId);
		
        // 请求网络
        datamap.put("cityCode", CityId);
        // Plain tab query: areaType is the tab id and keywords is mSearch, which this file never
        // changes from empty.
        datamap.put("areaType", mParam1 + "");
        datamap.put("keywords", mSearch);
        datamap.put("page", mCurrentPage + "");
        datamap.put("limit", "10");
		
		getNetPostData(Urls.GETMASTERLIST, mMasterListModel, datamap);
		
		
	}
	/**
	 * Same city resolution and clearing as getData, but for a name search: areaType comes from
	 * mParam3 and keywords from mSearch2.
	 */
	public void getData1()
	{
		try {
	          if (CityId == null) {
	              if (StringUtil.isNotBlank(MasterApplication.context().getmCity())) {
	                  CityTable mCityTable = db.findFirst(Selector.from(CityTable.class).where("CityName", "=", MasterApplication.context().getmCity()));
	                  if (null != mCityTable) {
	                      CityId = mCityTable.getCityId() + "";
	                  } else {
	                      CityId = "1301";
	                  }
	              } else {
	                  CityId = "1301";
	              }
	          } else {
	              if (CityId.length() > 2) {
	                  String _cityid = CityId.substring(0, 2);
	                  if (_cityid.equals("11") || _cityid.equals("12") || _cityid.equals("31") || _cityid.equals("50")) {
	                      CityId = _cityid;
	                  } else {
	                	  if (StringUtil.isNotBlank(MasterApplication.context().getmCity())) {
	                          CityTable mCityTable = db.findFirst(Selector.from(CityTable.class).where("CityName", "=", MasterApplication.context().getmCity()));
	                          if (null != mCityTable) {
	                              CityId = mCityTable.getCityId() + "";
	                          } else {
	                              CityId = "1301";
	                          }
	                      } else {
	                          CityId = "1301";
	                      }
	                  }
	              }
	          }
		} catch (DbException e) {
            e.printStackTrace();
        }
			
		if (mMasterModels.size() > 0) {
			mMasterModels.clear();
			adapter3.notifyDataSetChanged();
		}
		
		TLog.log("CityId:" + CityId);
		
        // 请求网络
        datamap.put("cityCode", CityId);
        datamap.put("areaType", mParam3 + "");
        datamap.put("keywords", mSearch2);
        datamap.put("page", mCurrentPage + "");
        datamap.put("limit", "10");
		
		getNetPostData(Urls.GETMASTERLIST, mMasterListModel, datamap);
		
		
	}

	@Override
	public void MasterName(String mastername) {
		// A name search uses areaType 1 and restarts at page one; later footer pulls page through
		// the search results because datamap keeps these values.
		mParam3 = 1;
		mSearch2 = mastername;
		mCurrentPage = 1;
		getData1();
	}

}
