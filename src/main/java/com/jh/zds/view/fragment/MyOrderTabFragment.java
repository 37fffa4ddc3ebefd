/*
 * Sets up a fixed pager of five MyOrderViewPageTabFragment pages, one per order state, and a
 * refresh resets only the tab on screen. RefreshFragment needs initView to have run first, since
 * it indexes mTabs by mCurrentTab.
 */
package com.jh.zds.view.fragment;

import com.jh.zds.R;
import com.jh.zds.base.BaseOrderViewPagerFragment;
import com.jh.zds.viewpager.OrderTabInfo;

public class MyOrderTabFragment extends BaseOrderViewPagerFragment {
	
	@Override
	public void RefreshFragment() {
		mTabs.get(mCurrentTab).fragment.ResetData();
	}
	
	

	@Override
	public void initView() {
		// The first and third arguments carry the same value, 0, 1, 8, 9 and 10, so the tab values
		// are not contiguous.
		mTabs.add(new OrderTabInfo(0, "未完成", 0, MyOrderViewPageTabFragment.class));
		mTabs.add(new OrderTabInfo(1, "已完成", 1, MyOrderViewPageTabFragment.class));
		mTabs.add(new OrderTabInfo(8, "投诉中", 8, MyOrderViewPageTabFragment.class));
		mTabs.add(new OrderTabInfo(9, "投诉成功", 9, MyOrderViewPageTabFragment.class));
		mTabs.add(new OrderTabInfo(10, "投诉失败", 10, MyOrderViewPageTabFragment.class));
		mCurrentTab = 0;
		//viewPager适配器设置
		mPager.setAdapter(viewPagerAdapter);
		//初始化
		mPager.setOnPageChangeListener(MyOrderTabFragment.this);
        // A limit equal to the tab count keeps all five pages in memory.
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
