package com.branelio.circle.netutil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson for requests, responses and the saved userinfo. Dates are written and read in the
 * same format, so the server must send them that way too.
 */
public class JsonHelper {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Gson createJson() {
		return new GsonBuilder().setDateFormat(DATE_FORMAT).create();
	}
}
