// Stand-in for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity
// (jfeinstein10/SlidingMenu): only the members MainActivity calls. The activity's window holds a
// SlidingMenu whose content is the layout given to setContentView and whose menu is the layout given to
// setBehindContentView, so views of both are found by findViewById.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the view is made here; the window gets it in setContentView, so requestWindowFeature
		// still works between super.onCreate and setContentView.
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
		super.setContentView(mSlidingMenu);
	}

	/** Inflates the menu layout into the SlidingMenu, which is already in the window after setContentView. */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
