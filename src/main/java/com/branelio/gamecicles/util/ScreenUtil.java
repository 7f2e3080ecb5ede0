/*
 * Gives the current display width in pixels from the context's resources.
 */
package com.branelio.gamecicles.util;

import android.content.Context;

public class ScreenUtil {

	/**
	 * 屏幕宽度(px)
	 */
	public int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
