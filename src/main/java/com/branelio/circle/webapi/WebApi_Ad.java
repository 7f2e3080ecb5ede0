/*
 * Client calls for ads and info items: each static method fills a parameter list, picks one of the
 * Ad endpoints and lets NetApi deliver the parsed reply to the callback. The nested classes are
 * the reply shapes: info describes one list item, and inforesult bundles an array of them with a
 * status response. detailsinfo and addinfo each carry a single item. The welcome call is the
 * exception, fetching a fixed file outside URL_BASE as a String.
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

/**
 * Extends WebApi so URL_BASE and the inherited constants can be used without qualification.
 */
public class WebApi_Ad extends WebApi{
	
	/**
	 * 广告
	 */
	public final static String URL_ADD_AD = URL_BASE + "Ad/AddAd";
	/**
	 * 首页的获取
	 */
	public final static String URL_GET_ADINFOS = URL_BASE + "Ad/GetInfos";
	
	/**
	 * 标记被阅读了
	 */
	public final static String URL_ADD_READINFO = URL_BASE + "Ad/ReadInfo";
	
	/**
	 * 增加广告信息
	 */
	public final static String URL_ADD_ADINFO = URL_BASE + "Ad/AddInfo"; 

	/**
	 * 细节的介绍
	 */
	public final static String URL_ADD_DETAILSINFO = URL_BASE + "Ad/GetDetailsInfo"; 
	/**
	 * 欢迎页
	 */
	public final static String URL_WELCOME = "http://files.example/ad/ad.xml";
	/**
	 * One list entry; id is held as text, while getDetailsInfos takes a UUID.
	 */
	public static class info{
		public String id;
		public int rcount,readcount;
		public String imageUrl,linkUrl,title;
		public Date pdate;
	}
	
	public static class inforesult{
		public info[] infos;
		public opresponse response;
	}
	
	public static class detailsinfo{
		public String imageUrl,linkUrl,title;
		public int rcount;
		public Date pdate;
	}
	
	public static class addinfo{
		public String imageUrl,linkUrl,title;
		public Date pdate;
	}
	
	public static void addAd(UUID token,String imageurl,String linkurl,int showingtype,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token+""));
		params.add(new BasicNameValuePair("imageurl", imageurl+""));
		params.add(new BasicNameValuePair("linkurl", linkurl+""));
		params.add(new BasicNameValuePair("showingtype", showingtype+""));
		NetApi.executeGetMethod(URL_ADD_AD, params, opresponse.class, callback, true);
	}
	
	/**
	 * cat is the only filter sent; the reply is parsed as inforesult, giving both the item array
	 * and the status.
	 */
	public static void getAdInfos(int cat,netcallback<inforesult> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cat", cat+""));
		NetApi.executeGetMethod(URL_GET_ADINFOS, params, inforesult.class, callback, true);
	}
	
	public static void getWelcome(netcallback<String> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Uses the other NetApi overload, with a leading false and a null result class, because
		// this callback takes a String instead of a parsed result class.
		NetApi.executeGetMethod(false, URL_WELCOME, params,null, callback, true);
	}
	
	public static void getDetailsInfos(UUID id,netcallback<detailsinfo> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id+""));
		NetApi.executeGetMethod(URL_ADD_DETAILSINFO, params, detailsinfo.class, callback, true);
	}
	
	public static void addAdInfo(UUID token,addinfo info,netcallback<addinfo> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NetApi.executeGetMethod(URL_ADD_ADINFO,params,addinfo.class,callback,true);
	}
	
	public static void addReadInfo(UUID token,UUID id,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token+""));
		params.add(new BasicNameValuePair("id", id+""));
		NetApi.executeGetMethod(URL_ADD_READINFO,params,opresponse.class,callback,true);
	}
}
