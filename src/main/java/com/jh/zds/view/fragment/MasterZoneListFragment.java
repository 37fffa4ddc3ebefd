/*
 * Builds a tab pager whose tabs come from the server's list of types, with one ViewPageTabFragment
 * per usable type. initData posts handler message 1 and requests the types. A result rebuilds
 * mTabs and wires up the pager, indicator and adapter, and both the error path and the result path
 * post message 2.
 */
package com.jh.zds.view.fragment;

import com.jh.zds.R;
import com.jh.zds.base.BaseViewPagerFragment;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.model.InforTypeModel;
import com.jh.zds.viewpager.TabInfo;

import java.util.HashMap;

public class MasterZoneListFragment extends BaseViewPagerFragment {

	private InforTypeModel inforTypeModel;

	@Override
	public void RefreshFragment() { 
		// The size check skips a refresh before the tabs are built or after they shrink; the
		// current tab's fragment is cleared with deletData3 before it reloads.
		if(mTabs.size() > mCurrentTab){
			mTabs.get(mCurrentTab).fragment.deletData3(); 
			mTabs.get(mCurrentTab).fragment.RefreshFragment();
		}
		TLog.log("FreeConsultationFragment-RefreshFragment");
	}
	
	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		inforTypeModel = new InforTypeModel();
		myHandler.sendEmptyMessage(1);
		getNetPostData(Urls.MASTTERTYPES, inforTypeModel, new HashMap<String, String>(), false);
	}

	@Override
	public void AcdoError(String str, Object ob) {
		myHandler.sendEmptyMessage(2);
	}

	@Override
	public void AcdoStuffWithResult(Object ob) {
		
		if(ob instanceof InforTypeModel){
			if(mTabs != null){
				if(mTabs.size() > 0){
					mTabs.clear();
				}
				inforTypeModel = (InforTypeModel) ob;
				for(int i=0; i<inforTypeModel.getData().size() ; i++){
					InforTypeModel.InforType info = inforTypeModel.getData().get(i);
					// A type is skipped only when its name is blank and its id is negative;
					// TabInfo keeps the source index i, so a skipped item leaves a gap in the
					// indexes.
					if(StringUtil.isNotBlank(info.getTypeName()) || info.getTypeId() >= 0){
    					mTabs.add(new TabInfo(i, info.getTypeName(), info.getTypeId(), ViewPageTabFragment.class));
					}
				}
				// Opens on index 3, or on the last tab when there are fewer.
				mCurrentTab = Math.min(3, Math.max(mTabs.size() - 1, 0));
				//初始化
				mPager.setOnPageChangeListener(MasterZoneListFragment.this);
		        // A limit equal to the tab count keeps every tab page alive, so switching tabs
		        // does not rebuild them.
		        mPager.setOffscreenPageLimit(mTabs.size());
		        //indicator的监听事件设置
		        mIndicator.init(mCurrentTab, mTabs, mPager);
		        // With no tabs the adapter is set to null, and the line above has already made the
		        // tab index 0.
		        if(mTabs.size() == 0){
		        	viewPagerAdapter = null;
		        }
		        //viewPager适配器设置
		        mPager.setAdapter(viewPagerAdapter);
		        mPager.setCurrentItem(mCurrentTab);
		        mLastTab = mCurrentTab;
		        //设置viewPager pager间的间距
		        mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
		        //设置pager间的背景
		        mPager.setPageMarginDrawable(R.color.bg_title);
			}
			myHandler.sendMessageDelayed(myHandler.obtainMessage(2), 200);
		}
	}

}
