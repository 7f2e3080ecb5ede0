/*
 * Client calls for guide ad screens: one fetches all guide ads with no parameters, and one creates
 * a new guide ad from the caller's fields. Both build a parameter list and pass it to NetApi with
 * the result class the callback expects. The fetch reply bundles an adguideinfo array with a
 * status response.
 */
package com.branelio.circle.webapi;

import com.branelio.circle.netutil.NetApi;
import com.branelio.circle.netutil.netcallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebApi_AdGuide extends WebApi{
	
	/**
	 * 添加引导页
	 */
	public final static String URL_ADD_GUIDEAD = URL_BASE + "AdGuide/AddGuideAd";
	
	/**
	 * 获取引导页
	 */
	public final static String URL_GET_GUIDEAD = URL_BASE + "AdGuide/GetGuideAd";
	
	
	/**
	 * 广告实体
	 */
	public static class adguideinfo{
		public Date fromdate,todate;
		public int interval,showingtype;
		public String imageurl,remark,linkurl;
		public UUID id;
	}
	
	public static class adguideresponse{
		public adguideinfo[] adinfo;
		public opresponse response;
	}
	
	/**
	 * 获取广告页数据
	 * @param callback
	 */
	public static void getGuideAdInfos(netcallback<adguideresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NetApi.executeGetMethod(URL_GET_GUIDEAD, params, adguideresponse.class, callback, true);
	}
	
	/**
	 * interval and showingtype are ints sent as decimal text; the adguideinfo fields fromdate,
	 * todate and id are not part of this request.
	 */
	public static void addGuideAd(UUID token,int interval,String imageurl,String remark,String linkurl,int showingtype,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token",token+""));
		params.add(new BasicNameValuePair("interval",interval+""));
		params.add(new BasicNameValuePair("imageurl",imageurl+""));
		params.add(new BasicNameValuePair("remark",remark+""));
		params.add(new BasicNameValuePair("linkurl",linkurl+""));
		params.add(new BasicNameValuePair("showingtype",showingtype+""));
		NetApi.executeGetMethod(URL_ADD_GUIDEAD, params, opresponse.class, callback, true);
	}
}
