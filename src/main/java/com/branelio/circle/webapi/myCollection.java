/*
 * Public-field data holder matching collection, minus its mrc, mzc and n fields.
 */
package com.branelio.circle.webapi;

import java.util.Date;
import java.util.UUID;

public class myCollection {
	public int type;
	public UUID id;
	public UUID userid;
	public String title;
	public String desc;
	public Date stime;
}
