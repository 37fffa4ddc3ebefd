package com.jh.zds.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab of a title pager: its id, its title, and the page fragment it creates. The page gets
 * the tab's value as the long argument "tabid".
 */
public class BaseTabInfo<F extends Fragment> {
	private int id;
	private String name;
	private long tabid;
	private Class<? extends F> fragmentClass;
	/**
	 * The page, once createFragment has made it.
	 */
	public F fragment;

	public BaseTabInfo(int id, String name, long tabid, Class<? extends F> fragmentClass) {
		this.id = id;
		this.name = name;
		this.tabid = tabid;
		this.fragmentClass = fragmentClass;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Makes the page on the first call and returns the same one afterwards.
	 */
	public F createFragment() {
		if (fragment == null) {
			try {
				fragment = fragmentClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			Bundle args = new Bundle();
			args.putLong("tabid", tabid);
			fragment.setArguments(args);
		}
		return fragment;
	}
}
