/*
 * Holds the shared base address and the endpoint constants for favorites, type definitions and
 * share money, plus static helpers that turn their arguments into request parameters. Each helper
 * builds a fresh name-value list and converts every argument to text by concatenating it with an
 * empty string. It then hands the list, its endpoint, the expected result class and the callback
 * to NetApi.executeGetMethod. No state is kept between calls, so the helpers can be called in any
 * order, and results arrive only through the callback.
 */
package com.branelio.circle.webapi;

import com.branelio.circle.netutil.NetApi;
import com.branelio.circle.netutil.netcallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebApi {
	
	
	/**
	 * Every endpoint constant here and in the subclasses is built by appending a path to this
	 * prefix, so changing it moves all of them at once.
	 */
	public static final String URL_BASE = "http://api.example/gamecircle/";
	
	
	/**
	 * 获取系统类别
	 */
	public final static String URL_GET_TYPEDEFINE = URL_BASE + "Define/GetDefine";
	/**
	 * 根据收藏类别获取数据
	 */
	public final static String URL_GET_COLLECTION = URL_BASE + "Ad/GetFavorites";
	/**
	 * 增加收藏
	 */
	public final static String URL_ADD_COLLECTION = URL_BASE + "Ad/AddFavorites";
	
	/**
	 * 当前收藏的类别
	 */
	public final static String[] collectiontype = {"全部","新闻","产品","人脉","商机","社群","会议"};
	/**
	 * 当前商务的类型
	 */
	public final static String[] bussinesstype = {"全部","渠道","发行","CP","广告","云服务"};
	
	
	/**
	 * 标记分享资金
	 */
	public final static String URL_ADDSHAREOPERATION = URL_BASE+"Money/AddShareOperation";
	
	/**
	 * 金币处理
	 */
	public final static String  URL_VALIDATIONSHAREOPERATION = URL_BASE + "Money/ValidationShareOperation";

	/**
	 * 标记转发资金
	 */
	public final static String URL_VALIDATIONFORWARDOPERATION = URL_BASE+"Money/ValidationForwardOperation";
	

	/**
	 * Both UUIDs travel as their standard hyphenated text; a null one is sent as the literal text
	 * null, because string concatenation renders null that way.
	 */
	public static void addShareOperation(UUID shareid,UUID touserid,int type,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shareid", shareid+""));
		params.add(new BasicNameValuePair("touserid", touserid+""));
		params.add(new BasicNameValuePair("type", type+""));
		// The class literal must match the callback's type parameter, since it is the type NetApi
		// is asked to produce for that callback; the same pattern holds in every helper here.
		NetApi.executeGetMethod(URL_ADDSHAREOPERATION, params, opresponse.class, callback, true);
	}
	/**
	 * 转发的处理
	 * @param forwardid
	 * @param forwarderid
	 * @param type
	 * @param callback
	 */
	public static void validationForwardOperation(UUID forwardid,UUID forwarderid,int type,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("forwardid", forwardid+""));
		params.add(new BasicNameValuePair("forwarderid", forwarderid+""));
		params.add(new BasicNameValuePair("type", type+""));
		NetApi.executeGetMethod(URL_VALIDATIONFORWARDOPERATION, params, opresponse.class, callback, true);
	}
	
	public static void validationShareOperation(String shareid,UUID touserid,int type,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shareid", shareid+""));
		params.add(new BasicNameValuePair("touserid", touserid+""));
		params.add(new BasicNameValuePair("type", type+""));
		NetApi.executeGetMethod(URL_VALIDATIONSHAREOPERATION, params, opresponse.class, callback, true);
	}

	/**
	 * 获取类别
	 * @param callback
	 */
	public static void getTypeDefines(netcallback<type_define> callback)
	{
		// The type-definition request carries no parameters, so the list stays empty.
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		NetApi.executeGetMethod(URL_GET_TYPEDEFINE, lParams, type_define.class, callback,true);
	}
	
	
	/**
	 * 增加收藏
	 * @param callback
	 */
	public static void addFavorites(UUID token,UUID id,int type,String title,String desc,netcallback<opresponse> callback)
	{
		// type is an int, so it becomes decimal text, e.g. 3 becomes "3", while a null title or
		// desc would go out as "null".
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		lParams.add(new BasicNameValuePair("token",token+""));
		lParams.add(new BasicNameValuePair("type",type+""));
		lParams.add(new BasicNameValuePair("title",title+""));
		lParams.add(new BasicNameValuePair("desc",desc+""));
		lParams.add(new BasicNameValuePair("id",id+""));
		NetApi.executeGetMethod(URL_ADD_COLLECTION, lParams, opresponse.class, callback, true);
	}
	
	/**
	 * 获取收藏的内容
	 * @param token
	 * @param start
	 * @param type
	 * @param callback
	 */
	public static void getFavorites(UUID token,int start,int type,netcallback<opresponse> callback)
	{
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		lParams.add(new BasicNameValuePair("token",token+""));
		lParams.add(new BasicNameValuePair("type",type+""));
		lParams.add(new BasicNameValuePair("start",start+""));
		NetApi.executeGetMethod(URL_GET_COLLECTION, lParams, opresponse.class, callback, true);
	}
	
	
}
