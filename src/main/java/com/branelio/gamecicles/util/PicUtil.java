/*
 * Singleton that cuts a file name out of a URL.
 */
package com.branelio.gamecicles.util;

public class PicUtil {
	private static PicUtil instance;

	public static PicUtil getInstance() {
		if (instance == null) {
			instance = new PicUtil();
		}
		return instance;
	}

	/**
	 * 由地址取文件名: the part after the last "/".
	 */
	public String getImageName(String url) {
		// With no "/", lastIndexOf gives -1 and the whole string comes back; a trailing "/" gives
		// an empty name.
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
