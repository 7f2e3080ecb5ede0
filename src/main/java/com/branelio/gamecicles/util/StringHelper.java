package com.branelio.gamecicles.util;

/**
 * String checks.
 */
public class StringHelper {

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlankString(String s) {
		return s == null || s.trim().length() == 0;
	}
}
