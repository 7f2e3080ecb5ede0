/*
 * Serves the caller's GuideFragment list as pages in list order. FragmentPagerAdapter calls
 * getItem only for a position that has no fragment yet, so each list instance is handed over as it
 * is.
 */
package com.branelio.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.branelio.circle.fragment.GuideFragment;

import java.util.ArrayList;

/**
 * 引导页的adapter：每页一个GuideFragment
 */
public class GuideFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<GuideFragment> fragmentlist;

	public GuideFragmentPagerAdapter(FragmentManager fm, ArrayList<GuideFragment> fragmentlist) {
		super(fm);
		this.fragmentlist = fragmentlist;
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragmentlist.get(arg0);
	}

	@Override
	public int getCount() {
		return fragmentlist.size();
	}
}
