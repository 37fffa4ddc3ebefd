package com.jh.zds.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jh.zds.base.TabBaseFragment;
import com.jh.zds.viewpager.BaseTabInfo;

import java.util.List;

/**
 * Pages of a title pager, one per tab (TabInfo, UserTabInfo or OrderTabInfo); each tab makes
 * its own page. A page that becomes the shown one is asked to load (RefreshFragment) once its
 * view exists, since the pages do not load by themselves.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<? extends BaseTabInfo<?>> tabs;
	private Fragment primary;
	private Fragment refreshed;

	public ViewPagerAdapter(Context context, FragmentManager fm, List<? extends BaseTabInfo<?>> tabs) {
		super(fm);
		this.tabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		return tabs.get(position).createFragment();
	}

	@Override
	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		primary = (Fragment) object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (primary != refreshed && primary instanceof TabBaseFragment && primary.getView() != null) {
			refreshed = primary;
			((TabBaseFragment) primary).RefreshFragment();
		}
	}
}
