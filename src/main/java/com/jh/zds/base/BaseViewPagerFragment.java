/*
 * Hosts a ViewPager of tabs with a title indicator and runs HTTP requests whose callbacks come
 * back to this fragment. onCreateView inflates the layout, builds the adapter over the shared
 * mTabs list, finds the pager and indicator, then calls the subclass hooks initView and initData,
 * which typically add tabs through addTabInfo or addTabInfos. Page-change callbacks pass scroll
 * offsets and selections on to the indicator and track the current and last tab. Requests started
 * with a progress flag share one ProgressDialog, kept open by a counter until the last of them
 * reports success or error; the outcome then goes to AcdoStuffWithResult or AcdoError.
 */
package com.jh.zds.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jh.zds.R;
import com.jh.zds.adapter.ViewPagerAdapter;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.viewpager.TabInfo;
import com.jh.zds.viewpager.TitleIndicator;
import com.lidroid.xutils.util.LogUtils;
import com.nUtils.Model.BaseModel;
import com.nUtils.tasks.DoGetHttpTasks;
import com.nUtils.tasks.DoPostHttpTasks;
import com.nUtils.tasks.TasksCallBack;

import java.util.ArrayList;
import java.util.Map;

/**
 * 实现类似viewpager标题滑动切换fragment导航
 */
public abstract class BaseViewPagerFragment extends Fragment implements
									ViewPager.OnPageChangeListener,TasksCallBack{
	public static final String EXTRA_QUIT="extra.quit";
	public static final String EXTRA_TAB="tab";
	protected ViewPager mPager;
	protected TitleIndicator mIndicator;
	/**
     * 标签信息
     */
    protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

    /**
     * 当前标签下标
     */
    protected int mCurrentTab=0;
    
    /**
     * 上次标签下标
     */
    protected int mLastTab = -1;
	/**
	 * Requests that started with ProgressControl true and have not yet reported back. Example: two
	 * such starts give 2, the first result gives 1 and the dialog stays open, the second gives 0
	 * and it is dismissed.
	 */
	private int NetworkConnectionNumber = 0;
    protected FragmentManager fm;

    /**
     * viewPager适配器
     */
    protected ViewPagerAdapter viewPagerAdapter = null;
    
    /**
     * One dialog shared by TaskStart, the result callbacks and myHandler; it is created on first
     * need and then reused.
     */
    protected ProgressDialog mProgressDialog;

    
    protected View view;
    public abstract void RefreshFragment();
    
    public TitleIndicator getIndicator(){
		return mIndicator;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.tab_fr_baseviewpager_title, container, false);
    	// fm survives onDestroyView, so a recreated view reuses the same child FragmentManager.
    	if (fm == null) fm = getChildFragmentManager();
    	
    	// The adapter is given the mTabs list itself, so tabs added later must be followed by
    	// notifyDataSetChanged. A recreated view gets a new list, as onDestroyView dropped the old.
    	if (mTabs == null) mTabs = new ArrayList<TabInfo>();
    	viewPagerAdapter = new ViewPagerAdapter(getActivity(),fm,mTabs);

    	mPager = (ViewPager) view.findViewById(R.id.tab_fr_baseviewpager_pager);

		mIndicator = (TitleIndicator) view.findViewById(R.id.tab_fr_baseviewpager_pagerindicator);
		
		// Both hooks run after mPager, mIndicator and viewPagerAdapter are assigned, so subclasses
		// may use them; initView always runs before initData.
		initView();
		initData();
        return view;
    	
    }
    
    
    @Override
    public void onDestroyView() {
        // After this, mTabs, mPager and mIndicator are null until onCreateView runs again, so tab
        // and page methods must only be called while the view exists.
        mTabs.clear();
        mPager.removeAllViews();
        mTabs = null;
        mPager=null;
        mIndicator=null;
        super.onDestroyView();
    }
    
    /**
     * 增加tab
     */
    public void addTabInfo(TabInfo tab){
    	// Precondition: called between onCreateView and onDestroyView, because mTabs and
    	// viewPagerAdapter are only set there; the adapter is refreshed so the pager sees the new
    	// page.
    	mTabs.add(tab);
    	viewPagerAdapter.notifyDataSetChanged();	
    }
    
    /**
     * 增加tab
     */
    public void addTabInfos(ArrayList<TabInfo> tab){
    	// Same precondition as addTabInfo; all the given tabs are appended in order, followed by
    	// one refresh.
    	mTabs.addAll(tab);
    	viewPagerAdapter.notifyDataSetChanged();	
    }
    
    public abstract void initView();
    
    public abstract void initData();
    
    public abstract void AcdoStuffWithResult(Object dos);
    public abstract void AcdoError(String e,Object obj);
    

    
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Converts page plus pixel offset into an absolute scroll position for the indicator.
		// Example: width 1080, margin 20, position 2, offset 300 gives 1100 * 2 + 300 = 2500.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin())
		        * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
		mCurrentTab = position;
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
        switch (state) {
        case ViewPager.SCROLL_STATE_IDLE: // 未拖拽
            // mLastTab changes only once scrolling settles, so during a drag or settle it still
            // holds the tab shown before the swipe.
            mLastTab = mCurrentTab;
        	break;
        case ViewPager.SCROLL_STATE_DRAGGING: // 拖拽中
            break;

        case ViewPager.SCROLL_STATE_SETTLING: // 滚动中
            break;
        }
	}
	
	/**
     * 按id查找tab
     */
    protected TabInfo getFragmentById(int tabid){
    	// Returns null after onDestroyView rather than failing.
    	if(mTabs == null){
    		return null;
    	}
    	int count=mTabs.size();
    	if(count >0){
	    	for(int i=0;i < count; i++){
	    		 TabInfo info = mTabs.get(i);  
				   // With duplicate ids the first matching tab in list order is returned; no
				   // match, or an empty list, yields null.
				   if(info.getId() == tabid){  
					   return info;
				   }  
	    	}
    	}
    	return null;
    }
    
    /**
     * 按Id切换tab
     */
    public void navigate(int tabid) {
    	// Unlike getFragmentById there is no null check, so this needs a live view. Every tab with
    	// a matching id is selected in turn, leaving the last match current; no match leaves the
    	// page unchanged.
    	int count=mTabs.size();
    	for(int i=0;i < count; i++){
    		 TabInfo info = mTabs.get(i);  
 		   if(info.getId() == tabid){  
 			   mPager.setCurrentItem(i);
 		  }  
		}
    	
    }
    
    
	/**
	 * Each overload builds a new task, passing url, task name, map, files, model, this as callback
	 * and the progress flag, with null for parts it lacks. Overloads without a flag pass true, so
	 * they count toward the shared dialog.
	 */
	public void getNetPostData(String urlstring, BaseModel dos,
			boolean ProgressControl) {
		new DoPostHttpTasks(urlstring, null, null, null, dos, this,
				ProgressControl).OkHttpPost();
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map) {
		new DoPostHttpTasks(urlstring, null, map, null, dos, this,true).OkHttpPost();
	}

	public void getNetPostData(String urlstring, String TaskName, BaseModel dos, Map<String, String> map) {
		new DoPostHttpTasks(urlstring, TaskName, map, null, dos, this,true).OkHttpPost();
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map,
			boolean ProgressControl) {
		new DoPostHttpTasks(urlstring, null, map, null, dos, this,
				ProgressControl).OkHttpPost();
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map,
			String[] files) {
		new DoPostHttpTasks(urlstring, null, map, files, dos, this,true).OkHttpPost();
	}

	public void getNetPostData(String urlstring, BaseModel dos, Map<String, String> map,
			String[] files, boolean ProgressControl) {
		new DoPostHttpTasks(urlstring, null, map, files, dos, this,
				ProgressControl).OkHttpPost();
	}

	/**
	 * GET overloads mirror the POST ones argument for argument, including the files variants.
	 */
	public void getNetGetData(String urlstring, BaseModel dos, boolean ProgressControl) {
		new DoGetHttpTasks(urlstring, null, null, null, dos, this,
				ProgressControl).OkHttpGet();
	}

	public void getNetGetData(String urlstring, BaseModel dos, Map<String, String> map) {
		new DoGetHttpTasks(urlstring, null, map, null, dos, this,true).OkHttpGet();
	}

	public void getNetGetData(String urlstring, String TaskName, BaseModel dos, Map<String, String> map) {
		new DoGetHttpTasks(urlstring, TaskName, map, null, dos, this,true).OkHttpGet();
	}

	public void getNetGetData(String urlstring, BaseModel dos, Map<String, String> map,
			boolean ProgressControl) {
		new DoGetHttpTasks(urlstring, null, map, null, dos, this,
				ProgressControl).OkHttpGet();
	}

	public void getNetGetData(String urlstring, BaseModel dos, Map<String, String> map,
			String[] files) {
		new DoGetHttpTasks(urlstring, null, map, files, dos, this,true).OkHttpGet();
	}

	public void getNetGetData(String urlstring, BaseModel dos, Map<String, String> map,
			String[] files, boolean ProgressControl) {
		new DoGetHttpTasks(urlstring, null, map, files, dos, this,
				ProgressControl).OkHttpGet();
	}
	
	
	@Override
	public void TaskStart(String toask, boolean ProgressControl) {
		// Only flagged requests touch the counter and dialog; unflagged ones start silently.
		if (ProgressControl) {
			NetworkConnectionNumber += 1;
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage(toask);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
			} else {
				// A reused dialog takes the latest task's message and is shown again if it had
				// been dismissed.
				mProgressDialog.setMessage(toask);
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
		}
	}
	
	
	@Override
	public void doStuffWithResult(Object dos) {
		// The guard keeps the counter from going below zero; the dialog closes only on the
		// transition to zero.
		if (NetworkConnectionNumber > 0) {
			NetworkConnectionNumber -= 1;
			if ((NetworkConnectionNumber == 0) && (mProgressDialog != null)
					&& (mProgressDialog.isShowing())) {
				mProgressDialog.dismiss();
			}
		}
		// The subclass hook runs after the dialog bookkeeping, whether or not a dialog was shown.
		AcdoStuffWithResult(dos);
	}
	
	
	@Override
	public void doError(String error, Object map,boolean isShowToas) {
		if (NetworkConnectionNumber > 0) {
			NetworkConnectionNumber -= 1;
			if ((NetworkConnectionNumber == 0) && (this.mProgressDialog != null)
					&& (this.mProgressDialog.isShowing())) {
				this.mProgressDialog.dismiss();
			}
		}
		// The error text is shown as given, with no check for null or empty.
		if (isShowToas) {
			ToastUtils.showToast(getActivity(), error);
		}
		AcdoError(error, map);
		
	}
    
	/**
	 * Message what 1 opens a fresh dialog with a fixed text, 2 dismisses the current one, anything
	 * else is ignored. Neither case changes NetworkConnectionNumber, so a dialog opened here stays
	 * until message 2 or until a tracked request brings the counter to zero.
	 */
	protected Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 关闭对话框
			case 2:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			// 开启对话框
			case 1:
				LogUtils.i("myHandler");
				// A dialog needs an activity context, so when the fragment is detached the open
				// request is skipped.
				if (getActivity() != null) {
					// An earlier dialog still showing is dismissed before its reference is replaced.
					if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
					mProgressDialog = new ProgressDialog(getActivity());
					mProgressDialog.setMessage("处理数据中请稍等……");
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();
				}
				break;
			default:
				break;
			}
		}
	};


}
