/*
 * Sets up a fixed pager of three UserViewPageTabFragment pages with values 0, 1 and 2 and opens on
 * the first one. Refresh, data loading and both response callbacks do nothing here.
 */
package com.jh.zds.view.fragment;

import com.jh.zds.R;
import com.jh.zds.base.BaseUserViewPagerFragment;
import com.jh.zds.viewpager.UserTabInfo;

public class UserTabFragment extends BaseUserViewPagerFragment {
	
	@Override
	public void RefreshFragment() {
	}
	
	

	@Override
	public void initView() {
		mTabs.add(new UserTabInfo(0, "个人中心", 0, UserViewPageTabFragment.class));
		mTabs.add(new UserTabInfo(1, "认证大师", 1, UserViewPageTabFragment.class));
		mTabs.add(new UserTabInfo(2, "帮助中心", 2, UserViewPageTabFragment.class));
		// Index 0 is used for the indicator, the pager and mLastTab below, so all three start in
		// step.
		mCurrentTab = 0;
		//viewPager适配器设置
		mPager.setAdapter(viewPagerAdapter);
		//初始化
		mPager.setOnPageChangeListener(UserTabFragment.this);
        // A limit equal to the tab count keeps all three menu pages alive once they are built.
        mPager.setOffscreenPageLimit(mTabs.size());
        //indicator的监听事件设置
        mIndicator.init(mCurrentTab, mTabs, mPager);
        mPager.setCurrentItem(mCurrentTab);
        mLastTab = mCurrentTab;
        
        //设置viewPager pager间的间距
        mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
        //设置pager间的背景
        mPager.setPageMarginDrawable(R.color.bg_title);
	}



	@Override
	public void initData() {
		
	}



	@Override
	public void AcdoError(String str, Object ob) {
		
	}



	@Override
	public void AcdoStuffWithResult(Object ob) {
		
	}

}
