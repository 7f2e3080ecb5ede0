/*
 * Turns a millisecond timestamp string into a Chinese relative-time phrase.
 */
package com.branelio.gamecicles.util;

public class TimeReversal {

	/**
	 * 将毫秒时间转换为相对时间: 刚刚 / N分钟前 / N小时前 / N天前.
	 *
	 * @param timeStr 毫秒数的字符串
	 */
	public static String getStandardDate(String timeStr) {
		long time = Long.parseLong(timeStr);
		// Seconds elapsed. For example 7200 gives 2小时前. A time in the future gives a negative
		// value and so 刚刚.
		long diff = (System.currentTimeMillis() - time) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 60 * 60) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 60 * 60) {
			return diff / (60 * 60) + "小时前";
		} else {
			return diff / (24 * 60 * 60) + "天前";
		}
	}
}
