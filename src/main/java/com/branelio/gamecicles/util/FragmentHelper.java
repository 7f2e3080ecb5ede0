/*
 * Keeps one back stack of fragments per tab for a single container, all driven through the
 * FragmentManager with commits that tolerate state loss. Each stack starts with the tab's root
 * fragment from buildFragments. pushFragment and popFragment change only the current tab's stack.
 * showFragment switches tabs by detaching the current top and then attaching or adding the chosen
 * tab's top. The index passed to showFragment must be within the tab count.
 */
package com.branelio.gamecicles.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenriRo.R;

import java.util.ArrayList;
import java.util.Stack;

public class FragmentHelper {

	protected ArrayList<Stack<Fragment>> fragments;
	protected int currentFragmentIndex;
	protected FragmentManager fragmentManager;
	protected int layoutId;
	protected Fragment[] buildFragments;

	public int getLayoutId() {
		return layoutId;
	}

	public Fragment[] getBuildFragments() {
		return buildFragments;
	}

	public FragmentHelper(FragmentManager fragmentManager, int layoutId,
			Fragment[] buildFragments) {
		this.layoutId = layoutId;
		this.fragmentManager = fragmentManager;
		this.buildFragments = buildFragments;
		initFragments(buildFragments);
	}

	/**
	 * Only tab 0 is added or attached at construction; the other roots are added on their first
	 * showFragment. buildFragments must hold at least one fragment, since index 0 is read.
	 */
	private void initFragments(Fragment[] buildFragments) {
		fragments = new ArrayList<Stack<Fragment>>(buildFragments.length);
		for (Fragment fragment : buildFragments) {
			Stack<Fragment> fragmentStack = new Stack<Fragment>();
			fragmentStack.push(fragment);
			fragments.add(fragmentStack);
		}
		currentFragmentIndex = 0;
		Fragment fragment = fragments.get(currentFragmentIndex).peek();
		if (!fragment.isAdded() && !fragment.isDetached()) {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(layoutId,
					fragment);
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.attach(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public Fragment peek() {
		return fragments.get(currentFragmentIndex).peek();
	}

	/**
	 * Adds the new fragment and detaches the previous top in one transaction, so the old one keeps
	 * its state and can be reattached on pop.
	 */
	public void pushFragment(Fragment fragment) {
		Fragment hideFragment = fragments.get(currentFragmentIndex).peek();
		fragments.get(currentFragmentIndex).push(fragment);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations( R.anim.slide_right_in,
				R.anim.slide_left_out);
		fragmentTransaction.add(layoutId,
				fragment);
		fragmentTransaction.detach(hideFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public boolean popFragment() {
		return popFragment(1);

	}

	/**
	 * With only the root on the stack, size - 1 is 0, and popFragment returns false.
	 */
	public boolean popFragmentToRoot() {
		int size = fragments.get(currentFragmentIndex).size();
		return popFragment(size - 1);

	}

	/**
	 * The stack must hold more than n fragments, so its root is never popped. For example, with 4
	 * fragments, popFragment(3) removes three and reattaches the root, while popFragment(4)
	 * returns false and changes nothing.
	 */
	public boolean popFragment(int n) {
		if (n <= 0) {
			return false;
		}
		Stack<Fragment> fragmentStack = fragments.get(currentFragmentIndex);
		if (fragmentStack.size() <= n) {
			return false;
		}
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_right_out);
		while (n >= 1) {
			Fragment fragment = fragments.get(currentFragmentIndex).pop();
			fragmentTransaction.remove(fragment);
			n--;
		}
		Fragment peek = fragments.get(currentFragmentIndex).peek();
		fragmentTransaction.attach(peek);
		fragmentTransaction.commitAllowingStateLoss();
		return true;
	}

	/**
	 * A chosen top that was added or detached earlier is reattached, and one never added is added
	 * to the container. The current index changes only after the commit call.
	 */
	public void showFragment(int index) {
		if (index == currentFragmentIndex) {
			return;
		}
		Fragment showFragment = fragments.get(index).peek();
		Fragment hideFragment = fragments.get(currentFragmentIndex).peek();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fading_in,
				R.anim.fading_out);
		if (showFragment.isDetached() || showFragment.isAdded()) {
			fragmentTransaction.attach(showFragment);
		} else {
			fragmentTransaction.add(layoutId,
					showFragment);
		}
		fragmentTransaction.detach(hideFragment);
		fragmentTransaction.commitAllowingStateLoss();
		currentFragmentIndex = index;
	}

	public int getCurrentFragmentIndex() {
		return currentFragmentIndex;
	}

}
