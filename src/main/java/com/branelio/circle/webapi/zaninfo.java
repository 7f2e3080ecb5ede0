/*
 * Public-field data holder like replaiesinfo, but with UUID ids plus times and evl.
 */
package com.branelio.circle.webapi;

import java.util.Date;
import java.util.UUID;

public class zaninfo {
	public int type;
	public UUID id;
	public UUID userid;
	public Date time;
	public int times;
	public String author;
	public int evl;
	public String headimage;
}
