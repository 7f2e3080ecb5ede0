/*
 * Holds the six text fields of one ad entry as passed to the constructor; only url can be read
 * back, and nothing changes the fields afterwards.
 */
package com.branelio.circle.gamexml;

/**
 * One adfile entry of ad.xml.
 */
public class welcome {

	private String id;
	private String order;
	private String ver;
	private String delay;
	private String url;
	private String file;

	public welcome(String id, String order, String ver, String delay, String url, String file) {
		this.id = id;
		this.order = order;
		this.ver = ver;
		this.delay = delay;
		this.url = url;
		this.file = file;
	}

	public String getUrl() {
		return url;
	}
}
