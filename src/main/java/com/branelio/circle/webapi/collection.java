/*
 * Public-field data holder, used as the element type of opresponse.collection.
 */
package com.branelio.circle.webapi;

import java.util.Date;
import java.util.UUID;

public class collection {
	public int mrc;
	public int mzc;

	public int type;
	
	public UUID id;
	public int n;
	public UUID userid;
	public String title;
	public String desc;
	public Date stime;
}
