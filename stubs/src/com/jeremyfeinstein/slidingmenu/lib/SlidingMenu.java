// Stand-in for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein10/SlidingMenu):
// only the members that MainActivity, MenuLeftFragment and SlidingFragmentActivity call. A FrameLayout
// holding the menu (behind) view, the secondary menu view and the content (above) view. Showing the menu
// makes it visible at the left and moves the content aside by the menu's width; there is no dragging,
// shadow or fade.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu is on the left of the content. */
	public static final int LEFT = 0;

	/** The menu opens by a swipe from the content's margin. */
	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout mBehind;
	private final FrameLayout mSecondary;
	private View mContent;
	private int mMode = LEFT;
	private int mBehindWidth;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		mSecondary = new FrameLayout(context);
		mSecondary.setVisibility(View.GONE);
		addView(mSecondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	/** Sets the content (above) view, drawn over the menus. */
	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content);
	}

	/** Sets the menu (behind) view. */
	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu);
	}

	public void setSecondaryMenu(int res) {
		mSecondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mSecondary, true);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		// The stand-in opens its menus only through showMenu/toggle, never by a swipe.
	}

	public void setShadowWidthRes(int resId) {
		// The stand-in draws no shadow.
	}

	public void setShadowDrawable(int resId) {
		// The stand-in draws no shadow.
	}

	public void setSecondaryShadowDrawable(int resId) {
		// The stand-in draws no shadow.
	}

	public void setFadeDegree(float degree) {
		// The stand-in draws no fade.
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		setMenuWidth(mBehind, width);
		setMenuWidth(mSecondary, width);
	}

	private void setMenuWidth(View menu, int width) {
		ViewGroup.LayoutParams params = menu.getLayoutParams();
		params.width = width;
		menu.setLayoutParams(params);
	}

	/** Shows the menu: it becomes visible and the content moves right by the menu's width. */
	public void showMenu() {
		mSecondary.setVisibility(View.GONE);
		mBehind.setVisibility(View.VISIBLE);
		mContent.setTranslationX(mBehindWidth);
		mMenuShowing = true;
	}

	/** Shows the secondary menu on the right; in LEFT mode there is none and nothing happens. */
	public void showSecondaryMenu() {
		if (mMode != LEFT) {
			mBehind.setVisibility(View.GONE);
			mSecondary.setVisibility(View.VISIBLE);
			mContent.setTranslationX(-mBehindWidth);
			mMenuShowing = true;
		}
	}

	/** Hides the menus and puts the content back in place. */
	private void showContent() {
		mBehind.setVisibility(View.GONE);
		mSecondary.setVisibility(View.GONE);
		mContent.setTranslationX(0);
		mMenuShowing = false;
	}

	/** Shows the menu if the content is showing, otherwise the content. The stand-in never animates. */
	public void toggle(boolean animate) {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}
}
