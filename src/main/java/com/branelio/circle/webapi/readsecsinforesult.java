/*
 * Pairs a response status with an array of readinfos entries.
 */
package com.branelio.circle.webapi;

public class readsecsinforesult {
	public opresponse opresponse;
	public readinfos[] readinfos;
}
