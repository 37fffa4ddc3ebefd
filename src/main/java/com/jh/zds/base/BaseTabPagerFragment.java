package com.jh.zds.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jh.zds.R;
import com.jh.zds.viewpager.TitleIndicator;
import com.jh.zds.viewpager.BaseTabInfo;

import java.util.ArrayList;

/**
 * Title tabs over a pager of pages, as BaseViewPagerFragment does for TabInfo.
 * The subclass adds its tabs in initView and sets up the pager and the indicator there.
 */
public abstract class BaseTabPagerFragment<T extends BaseTabInfo<?>> extends Fragment implements ViewPager.OnPageChangeListener {
	private final int pagerId;
	protected ViewPager mPager;
	protected TitleIndicator mIndicator;
	protected ArrayList<T> mTabs = new ArrayList<T>();
	protected int mCurrentTab = 0;
	protected int mLastTab = -1;
	protected FragmentPagerAdapter viewPagerAdapter;

	protected BaseTabPagerFragment(int pagerId) {
		this.pagerId = pagerId;
	}

	public abstract void RefreshFragment();

	public abstract void initView();

	public abstract void initData();

	public abstract void AcdoStuffWithResult(Object dos);

	public abstract void AcdoError(String e, Object obj);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_fr_baseviewpager_title, container, false);
		mPager = (ViewPager) view.findViewById(R.id.tab_fr_baseviewpager_pager);
		// The pages go into the activity's fragment manager, which finds a page's pager by id and
		// names a page by that id and its position: this pager needs an id apart from the other
		// pagers of the activity.
		mPager.setId(pagerId);
		mIndicator = (TitleIndicator) view.findViewById(R.id.tab_fr_baseviewpager_pagerindicator);
		viewPagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position).createFragment();
			}

			@Override
			public int getCount() {
				return mTabs.size();
			}
		};
		initView();
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		// When this fragment is taken away, its pages go too (the activity takes all of them down
		// when it ends). initView adds the tabs again if the view is created again.
		if (isRemoving()) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			for (T tab : mTabs) {
				if (tab.fragment != null) {
					transaction.remove(tab.fragment);
				}
			}
			transaction.commitAllowingStateLoss();
		}
		mTabs.clear();
		super.onDestroyView();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
		mCurrentTab = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mLastTab = mCurrentTab;
		}
	}
}
