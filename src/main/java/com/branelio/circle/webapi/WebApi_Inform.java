/*
 * Exposes one GET call to the Inform endpoint, which builds cat, type and start pairs and lets
 * NetApi.executeGetMethod deliver an inforesult to the callback. The nested classes only describe
 * result shapes.
 */
package com.branelio.circle.webapi;

import com.branelio.circle.netutil.NetApi;
import com.branelio.circle.netutil.netcallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebApi_Inform extends WebApi{
	

	public final static String URL_GET_INFORMINFOS = "http://server.example/YXQ/gamecircle/Inform/GetInformInfos";

	public static class inforesult
	{
		public opresponse response;
		public info[] infos;
	}
	public static class info
	{
		public String title;
		public String author;
		public String content;
	}
	public static class detailsinfo
	{
		public String title;
		public String content;
		public String author;
	
		public opresponse response;
	}
	
	
	/**
	* 获取信息
	* @param cat
	* @param type
	* @param start
	* @param response
	*/
	public static void getInformInfos(int cat, int type, int start,
			final netcallback<inforesult> response)
	{
		
		// No token is sent, unlike the Contacts and Meeting feeds. The ints become text, so cat 1,
		// type 0 and start 10 give cat=1, type=0 and start=10.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("cat", "" + cat));
		list.add(new BasicNameValuePair("type", "" + type));
		list.add(new BasicNameValuePair("start", "" + start));
		NetApi.executeGetMethod(URL_GET_INFORMINFOS, list,
				inforesult.class, response, true);
	}
}
