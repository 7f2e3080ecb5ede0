/*
 * Minimal reply holder: an error code plus a total kept as text.
 */
package com.branelio.circle.webapi;

public class read_zan {
	public int errorcode;
	public String total;
}
