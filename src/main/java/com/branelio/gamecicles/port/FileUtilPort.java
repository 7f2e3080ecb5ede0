package com.branelio.gamecicles.port;

import java.io.File;

/**
 * File helpers for the port requests.
 */
public class FileUtilPort {

	/**
	 * The image MIME subtype of the file, from its extension: "a.png" gives "png", "a.jpg" gives
	 * "jpeg".
	 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		String end = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		if (end.equals("jpg")) {
			return "jpeg";
		}
		return end;
	}
}
