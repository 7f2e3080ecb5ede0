/*
 * Serves the caller's fragment list as pages in list order. The constructor replaces the initial
 * empty list with the caller's list, so the page count follows that list once notifyDataSetChanged
 * is called.
 */
package com.branelio.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per fragment of the list, in list order.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	List<Fragment> list = new ArrayList<Fragment>();

	public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
