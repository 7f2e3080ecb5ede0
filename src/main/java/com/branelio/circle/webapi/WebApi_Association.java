/*
 * Client calls for associations: listing all of them or the caller's own, reading details,
 * creating, deleting, checking authorship, looking up an id by title and updating the member
 * count. Every method builds a name-value list and hands it, with an Association endpoint and a
 * reply class, to NetApi, which delivers the parsed reply to the callback. The nested classes are
 * those reply and request shapes. addInfo is the only call that serializes a whole object, sending
 * addinfo as one JSON parameter through JsonHelper instead of field by field.
 */
package com.branelio.circle.webapi;

import com.branelio.circle.netutil.JsonHelper;
import com.branelio.circle.netutil.NetApi;
import com.branelio.circle.netutil.netcallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 社群的部分
 *
 */
public class WebApi_Association extends WebApi{
	
	/**
	 * 增加社群
	 */
	public final static String URL_ADD_ASSOCIATION = URL_BASE + "Association/AddInfo";
	
	/**
	 * 更新社群成员数量
	 */
	public final static String URL_ADD_ASSOCIATIONMEMBER = URL_BASE + "Association/UpdateMember";

	/**
	 * 获取列表内容
	 */
	public final static String URL_GET_ASSOCIATIONINFOS = URL_BASE + "Association/GetInfos";
	
	/**
	 * 获取社群详细信息
	 */
	public final static String URL_GET_ASSOCIATIONDETAILSINFOS = URL_BASE + "Association/GetDetailsInfo";
	
	/**
	 * delete
	 */
	public final static String URL_DELETE_MY_ASSOCIATION = URL_BASE + "Association/DeleteAssociation";
	
	/**
	 * 获取我的社群
	 */
	public final static String URL_GET_MY_ASSOCIATION_INFOS = URL_BASE + "Association/GetMyAssociationInfos";
	
	/**
	 * get
	 */
	public final static String URL_GET_ASSOICATION_ID = URL_BASE + "Association/GetAssociationId";
	
	/**
	 * IsAuthor
	 */
	public final static String URL_IS_AUTHOR = URL_BASE + "Association/IsAuthor";
	
	
	/**
	 * Request body for addInfo; its fields are not sent individually but serialized together into
	 * the info parameter.
	 */
	public static class addinfo{
		public String title,imageUrl,content;
		public int member;
	}
	
	/**
	 * Shared reply for the list calls and for updateAssociationNumber: an info array plus a status
	 * response.
	 */
	public static class inforesult{
		public info[] infos;
		public opresponse response;
	}
	
	
	public static class info{
		public String imageUrl,id;
		private String title;
		public int member,type;
	}
	
	/**
	 * Full record returned by getDetailsInfo, carrying author data, counts, comment and image
	 * lists, and its own status response.
	 */
	public static class detailsinfo{
		public String title,imageUrl,content,id;
        public String author, authorImg, authorid;
        public Date pdate;
        public int praise, comment, type;
        public List<String> commentDetails;
        public List<String> listUrl;
		public int member;
		public int imageid;
		public opresponse response;
	}
	
	/**
	 * Reply of getAssociationId; it carries the message and error code directly instead of
	 * wrapping them in an opresponse.
	 */
	public static class idinfo{
		public info[] info;
		public String message;
		public int errorcode;
	}
	
	/**
	 * 是否管理员
	 * @param token
	 * @param associateid
	 */
	public static void isAuthor(UUID token,UUID associateid,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token+""));
		params.add(new BasicNameValuePair("associateid", associateid+""));
		NetApi.executeGetMethod(URL_IS_AUTHOR, params, opresponse.class, callback, true);
		
	}
	
	public static void getAssociationId(UUID token,String title,netcallback<idinfo> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// title is sent as given; a null title becomes the text null.
		params.add(new BasicNameValuePair("token", token+""));
		params.add(new BasicNameValuePair("title", title+""));
		NetApi.executeGetMethod(URL_GET_ASSOICATION_ID, params, idinfo.class, callback, true);
	}
	
	/**
	 * 删除社群
	 * @param token
	 * @param id
	 * @param callback
	 */
	public static void deleteAssociation(UUID token,UUID id,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token+""));
		params.add(new BasicNameValuePair("id", id+""));
		NetApi.executeGetMethod(URL_DELETE_MY_ASSOCIATION, params, opresponse.class, callback, true);
	}
	
	
	/**
	 * 获取属于我的信息
	 * @param cat
	 * @param start
	 * @param token
	 * @param callback
	 */
	public static void getMyAssociationInfos(UUID token,int cat,int start,netcallback<inforesult> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("start", start+""));
		params.add(new BasicNameValuePair("cat", cat+""));
		params.add(new BasicNameValuePair("token", token+""));
		NetApi.executeGetMethod(URL_GET_MY_ASSOCIATION_INFOS, params, inforesult.class, callback, true);
	}
	
	/**
	 * 更新社群成员数量 —— 社群id
	 * @param id
	 * @param sign
	 * @param callback
	 */
	public static void updateAssociationNumber(UUID id,boolean sign,netcallback<inforesult> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// sign is sent as true or false text, and the reply is parsed as inforesult, like the list
		// calls.
		params.add(new BasicNameValuePair("id", id+""));
		params.add(new BasicNameValuePair("sign", sign+""));
		NetApi.executeGetMethod(URL_ADD_ASSOCIATIONMEMBER, params, inforesult.class, callback, true);
	}
	
	/**
	 * 查看信息的了
	 * @param cat
	 * @param type
	 * @param start
	 * @param callback
	 */
	public static void getInfos(int cat,int type,int start,netcallback<inforesult> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// cat, type and start are all ints, each sent as its decimal text.
		params.add(new BasicNameValuePair("cat", cat+""));
		params.add(new BasicNameValuePair("type", type+""));
		params.add(new BasicNameValuePair("start", start+""));
		NetApi.executeGetMethod(URL_GET_ASSOCIATIONINFOS, params, inforesult.class, callback, true);
	}
	
	
	/**
	 * 获取社群的详细信息
	 * @param id
	 * @param callback
	 */
	public static void getDetailsInfo(String id,netcallback<detailsinfo> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// id is a String here, unlike the UUID ids elsewhere in this class, so it is sent exactly
		// as given.
		params.add(new BasicNameValuePair("id", id+""));
		NetApi.executeGetMethod(URL_GET_ASSOCIATIONDETAILSINFOS, params, detailsinfo.class, callback, true);
	}
	
	/**
	 * 增加社群
	 * @param token
	 * @param info
	 * @param callback
	 */
	public static void addInfo(UUID token,addinfo info,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", token+""));
		// title, imageUrl, content and member all travel inside this single value rather than as
		// separate parameters.
		params.add(new BasicNameValuePair("info", JsonHelper.createJson().toJson(info)));
		NetApi.executeGetMethod(URL_ADD_ASSOCIATION, params, opresponse.class, callback, true);
	}
	
}
