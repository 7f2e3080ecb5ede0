package com.branelio.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The same adapter as MyPagerAdapter under the name MyCollectionActivity uses.
 */
public class ViewPagerAdapter extends MyPagerAdapter {

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
