/*
 * Public-field holder for one entry of a readsecsinforesult array.
 */
package com.branelio.circle.webapi;

public class readinfos {
	public String author;
	public String headimage;
	public long rsecs;
}
