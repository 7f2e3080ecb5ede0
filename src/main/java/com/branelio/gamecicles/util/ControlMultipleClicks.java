/*
 * Throttles clicks across the app with one static timestamp, reporting a call within time
 * milliseconds of the last accepted click.
 */
package com.branelio.gamecicles.util;

public class ControlMultipleClicks {
	public static long lastClickTime;

	/**
	 * 限制多次点击
	 * 
	 * @param time
	 *            间隔时间
	 */
	public static boolean isFastDoubleClick(long time) {
		boolean flag = false;
		long curTime = System.currentTimeMillis();
		long timeD = curTime - lastClickTime;
		// Rejected clicks leave lastClickTime unchanged; a gap of zero or less counts as accepted.
		if (0 < timeD && timeD < time) {
			flag = true;
		} else {
			lastClickTime = curTime;
		}
		return flag;
	}

}
