/*
 * Loads the list of types from the URL a subclass supplies and rebuilds the pager's tabs from the
 * answer, one ViewPageTabFragment page per named type. initData creates the model, sends handler
 * message 1 and posts the request; AcdoStuffWithResult and AcdoError both end by sending message
 * 2, the result path after a 200 ms delay. RefreshFragment acts only on the current page, letting
 * the subclass empty its list before that page reloads.
 */
package com.jh.zds.view.fragment;

import com.jh.zds.R;
import com.jh.zds.base.BaseViewPagerFragment;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.model.InforTypeModel;
import com.jh.zds.viewpager.TabInfo;

import java.util.HashMap;

/**
 * A tab pager of the types the server lists, one ViewPageTabFragment page per type.
 */
public abstract class TypeTabsFragment extends BaseViewPagerFragment {

	private InforTypeModel inforTypeModel;

	@Override
	public void RefreshFragment() {
		// Skips the refresh when the tabs are null, when mCurrentTab is past the end (as after an
		// answer with no named types), or when createFragment has not yet made the page.
		if (mTabs != null && mTabs.size() > mCurrentTab && mTabs.get(mCurrentTab).fragment != null) {
			clearList(mTabs.get(mCurrentTab).fragment);
			mTabs.get(mCurrentTab).fragment.RefreshFragment();
		}
	}

	/** Empties the page's list before it loads again. */
	protected abstract void clearList(ViewPageTabFragment page);

	protected abstract String typesUrl();

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		inforTypeModel = new InforTypeModel();
		myHandler.sendEmptyMessage(1);
		getNetPostData(typesUrl(), inforTypeModel, new HashMap<String, String>(), false);
	}

	@Override
	public void AcdoError(String str, Object ob) {
		myHandler.sendEmptyMessage(2);
	}

	@Override
	public void AcdoStuffWithResult(Object ob) {
		if (ob instanceof InforTypeModel) {
			if (mTabs != null) {
				mTabs.clear();
				inforTypeModel = (InforTypeModel) ob;
				// The loop index, not the tab count, becomes the tab id: if entry 1 has a blank
				// name, the tabs get ids 0 and 2.
				for (int i = 0; i < inforTypeModel.getData().size(); i++) {
					InforTypeModel.InforType info = inforTypeModel.getData().get(i);
					if (StringUtil.isNotBlank(info.getTypeName())) {
						mTabs.add(new TabInfo(i, info.getTypeName(), info.getTypeId(), ViewPageTabFragment.class));
					}
				}
				mCurrentTab = 0;
				mPager.setOnPageChangeListener(this);
				// Keeping as many offscreen pages as there are tabs keeps every created page
				// alive, so switching tabs does not rebuild them.
				mPager.setOffscreenPageLimit(mTabs.size());
				mIndicator.init(mCurrentTab, mTabs, mPager);
				mPager.setAdapter(viewPagerAdapter);
				mPager.setCurrentItem(mCurrentTab);
				mLastTab = mCurrentTab;
				mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
				mPager.setPageMarginDrawable(R.color.bg_title);
			}
			// Sent even when mTabs is null, so the same message the error path sends also follows
			// every answer.
			myHandler.sendMessageDelayed(myHandler.obtainMessage(2), 200);
		}
	}
}
