/*
 * Wraps calls to a remote news service. It lists items, fetches details, recommendations, replies
 * and zan lists, posts new items and content, and records reads and zan marks. Each static method
 * builds name/value pairs, making every value text with ""+ so nulls become "null", then hands the
 * endpoint constant, the parameters, the reply class and the callback to NetApi.executeGetMethod
 * with true as the last argument. There is no shared state, and replies reach the caller only
 * through the netcallback. The nested classes describe the JSON replies and the addinfo request
 * object.
 */
package com.branelio.circle.webapi;

import com.branelio.circle.netutil.JsonHelper;
import com.branelio.circle.netutil.NetApi;
import com.branelio.circle.netutil.netcallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebApi_News extends WebApi {
	public static final String URL_GET_NEWSOFMEINFORS = "http://api.circle.example/app/gamecircle/News/GetMyNewsInfos";
	public static void getMyNewsInfos(UUID token,int cat,int start,
			netcallback<inforesult> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// cat, token and start all go through ""+. A null token is sent as "null", and start is
		// sent as decimal text.
		params.add(new BasicNameValuePair("cat", ""+cat));
		params.add(new BasicNameValuePair("token", ""+token));
		params.add(new BasicNameValuePair("start", ""+start));
		
		NetApi.executeGetMethod(URL_GET_NEWSOFMEINFORS, params, inforesult.class, callback, true);
	}
	
	public static final String URL_GET_NEWSINFOS = "http://api.circle.example/app/gamecircle/News/GetInfos";
	/**
	 * The same as getMyNewsInfos plus an int type parameter, against a different endpoint and with
	 * the same inforesult reply.
	 */
	public static void getNewsInfos(UUID token,
			int cat,int type,int start,
			netcallback<inforesult> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cat", ""+cat));
		params.add(new BasicNameValuePair("token", ""+token));
		params.add(new BasicNameValuePair("type", ""+type));
		params.add(new BasicNameValuePair("start", ""+start));
		
		NetApi.executeGetMethod(URL_GET_NEWSINFOS, params, inforesult.class, callback, true);
	}
	
	public static final String URL_ADD_NEWSCONTENTINFO = "http://api.circle.example/app/gamecircle/News/AddContentInfo";
	public static void addContentInfo(UUID token,UUID id,String content,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", ""+id));
		params.add(new BasicNameValuePair("token", ""+token));
		params.add(new BasicNameValuePair("content", ""+content));
		
		NetApi.executeGetMethod(URL_ADD_NEWSCONTENTINFO, params, opresponse.class, callback, true);
	}
	
	public static final String URL_ADD_NEWSREPLAIESINFO = "http://api.circle.example/app/gamecircle/News/GetAllReplaies";
	/**
	 * The reply is decoded directly into an array of replaiesinfo rather than into a wrapper
	 * carrying an opresponse status.
	 */
	public static void getReplaies(UUID id,int start,netcallback<replaiesinfo[]> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", ""+id));
		params.add(new BasicNameValuePair("start", ""+start));
		
		NetApi.executeGetMethod(URL_ADD_NEWSREPLAIESINFO, params, replaiesinfo[].class, callback, true);
	}
	
	public static final String URL_ADD_NEWSZANLISTINFO = "http://api.circle.example/app/gamecircle/News/GetZanInfos";
	public static void getZanList(UUID id,netcallback<zaninfo[]> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", ""+id));
		
		NetApi.executeGetMethod(URL_ADD_NEWSZANLISTINFO, params, zaninfo[].class, callback, true);
	}
	
	public static final String URL_GET_NEWSDETAILSINFOS = "http://api.circle.example/app/gamecircle/News/GetDetailsInfo";
	/**
	 * id is a String here, while the other item calls take a UUID, so a null id is still sent as
	 * "null".
	 */
	public static void getNewsDetailsInfos(UUID token,String id,netcallback<detailsinfo> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", ""+id));
		params.add(new BasicNameValuePair("token", ""+token));
		
		NetApi.executeGetMethod(URL_GET_NEWSDETAILSINFOS, params, detailsinfo.class, callback, true);
	}
	
	public static final String URL_GET_NEWSTUIJIANINFORS = "http://api.circle.example/app/gamecircle/News/GetTuiJianInfos";
	public static void getNewsTuiJianInfos(int start, int type, UUID id,
			netcallback<tuijianinforesult> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", ""+start));
		params.add(new BasicNameValuePair("type", ""+type));
		// cat is fixed at "0" for this call, so callers cannot choose it.
		params.add(new BasicNameValuePair("cat", "0"));
		params.add(new BasicNameValuePair("id", ""+id));
		
		NetApi.executeGetMethod(URL_GET_NEWSTUIJIANINFORS, params, tuijianinforesult.class, callback, true);
	}
	
	public static final String URL_ADD_NEWSINFO = "http://api.circle.example/app/gamecircle/News/AddInfo";
	public static void addNewsInfo(UUID token, addinfo info,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", ""+token));
		// Unlike other parameters, the JSON from toJson is used as the value directly, without ""+
		// in front of it.
		params.add(new BasicNameValuePair("info", JsonHelper.createJson().toJson(info)));
		
		NetApi.executeGetMethod(URL_ADD_NEWSINFO, params, opresponse.class, callback, true);
	}
	
	public static final String URL_ADD_NEWSREADINFO = "http://api.circle.example/app/gamecircle/News/ReadInfo";
	public static void addReadInfo(UUID token,UUID id,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", ""+token));
		params.add(new BasicNameValuePair("id", ""+id));
		
		NetApi.executeGetMethod(URL_ADD_NEWSREADINFO, params, opresponse.class, callback, true);
	}
	
	public static final String URL_ADD_NEWSZANINFO = "http://api.circle.example/app/gamecircle/News/ZanInfo";
	public static void addZanInfo(UUID token,UUID id,boolean zan,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", ""+token));
		params.add(new BasicNameValuePair("id", ""+id));
		// zan is sent as "true" or "false".
		params.add(new BasicNameValuePair("zan", ""+zan));
		
		NetApi.executeGetMethod(URL_ADD_NEWSZANINFO, params, opresponse.class, callback, true);
	}
	
	/**
	 * List reply, holding a status plus the array of item summaries.
	 */
	public static class inforesult
	{
		public opresponse response;
		
		public info[] infos;
	}
	
	public static class addinfo
	{
		public String text;
		public String title;
		public int type;
		public int tjno;
		public String imageurl;
		public String content;
		public String linkurl;
		public int remainSize;
		public int giftmoney;
	}
	
	/**
	 * Carries an int errorcode instead of an opresponse, unlike the other reply types in these
	 * files.
	 */
	public static class tuijianinforesult
	{
		public int errorcode;
		public detailsinfo[] tjinfos;
	}
	
	/**
	 * tjinfos has this same type, so a detail reply can nest further details. The counts pcount,
	 * rcount and zcount are text, while mrc and mzc are ints.
	 */
	public static class detailsinfo
	{
		public String headimage;
		public UUID id;
		public opresponse response;
		public String title;
		public String author;
		public String pcount;
		public String rcount;
		public String zcount;
		public String text;
		public String content;
		public long rtsecs;
		public String imageurl;
		public int mrc;
		public int type;
		public UUID authorid;
		public int mzc;
		public String linkurl;
		public int remainSize;
		public int giftmoney;
		public detailsinfo[] tjinfos;
		public Date pdate;
	}
	
	/**
	 * Implements Serializable. Every field is a UUID, String, Date or int, and all of these are
	 * themselves serializable, so instances can go through Java serialization as they are.
	 */
	public static class info implements Serializable
	{
		public UUID id;
		public String text;
		public UUID authorid;
		public String author;
		public String pcount;
		public String rcount;
		public String zcount;
		public int mrc;
		public int mzc;
		public String title;
		public Date pdate;
		public String imageurl;
	}
	
}
