/*
 * Public-field data holder; unlike zaninfo, its identifiers are strings, not UUIDs.
 */
package com.branelio.circle.webapi;

import java.util.Date;

public class replaiesinfo {
	public String id;
	public String userid;
	public Date time;
	public String author;
	public String headimage;
	public String content;
	public int type;
}
