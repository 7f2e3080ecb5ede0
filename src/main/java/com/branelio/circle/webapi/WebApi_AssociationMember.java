/*
 * Wraps the server's association-member endpoints, and keeps no state between calls, so the
 * methods can be called in any order. Each static method builds a fresh list of name/value pairs
 * from its arguments and picks one URL constant. It hands both to NetApi.executeGetMethod, along
 * with the class the reply is read into and the caller's netcallback. Results arrive only through
 * that callback, since every method returns void. The nested classes are the payload shapes: info
 * rows wrapped with an opresponse in inforesult, a single detailsinfo record, and addinfo, which
 * goes out as JSON.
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

public class WebApi_AssociationMember extends WebApi{
	
	/**
	 * 获取某个协会的成员列表
	 */
	public static final String URL_GET_ASSOCIATIONMEMBERINFOS = "http://circle.example/gamecircle/AssociationMember/GetInfos";
	
	/**
	 * 添加协会会员
	 */
	public static final String URL_ADD_ASSOCIATIONMEMBER = "http://circle.example/gamecircle/AssociationMember/AddInfo";

	/**
	 * 删除会员
	 */
	public static final String URL_DELETE_ASSOCIATION = "http://circle.example/gamecircle/AssociationMember/DeleteAssociate";
	
	/**
	 * 修改权限
	 */
	public static final String URL_UPDATE_PERMISSION = "http://circle.example/gamecircle/AssociationMember/UpdatePermission";
	
	/**
	 * 获取通讯录
	 */
	public static final String URL_GET_ASSOCIATIONMEMBERCONTACTS = "http://circle.example/gamecircle/AssociationMember/GetContacts";
	
	/**
	 * 获取权限info
	 */
	public static final String URL_GET_PERMISSION_INFO = "http://circle.example/gamecircle/AssociationMember/GetPermissionInfo";
	
	/**
	 * 获取协会动态消息详细信息
	 */
	public static final String URL_GET_ASSOCIATIONMMBERDETAILSINFOS ="http://circle.example/gamecircle/AssociationMember/GetDetailsInfo";

	
	/**
	 * Reply type of getDetailsInfo, which reads one record straight into this class, so its own
	 * opresponse field sits beside the data instead of in a wrapper like inforesult.
	 */
	public static class detailsinfo{
		
		public int type;
		
		/**
		 * 	概况
		 *   titlecontent
		 *	商品名称
		 *         title
		 */
		public String content;
		
		
		/**
		 * 发布人头像
		 */
		public String authorImg;

		/**
		 * 发布人名称
		 */
		public String author;

		public String title;

		/**
		 * 认证ID
		 */
		public String authorid;
		
		public Date pdate;

		public String id;
		
		public int praise;
		
		public int comment;
		
		public int member;

		/**
		 * 缩略图
		 */
		public String imageUrl;
		
		/**
		 * 缩略图
		 */
		public List<String> listUrl;//缩略图地址
		
		/**
		 * 说说评论
		 */
		public List<String> commentDetails;
		
		/**
		 * 图片ID
		 */
		public int imageid;
		
		public opresponse response;
	}
	
	/**
	 * 协会动态列表实体
	 */
	public static class info{
		
		/**
		 * 	概况
		 *   titlecontent
		 *	商品名称
		 *         title
		 */
		public String usercontent;
		
		public String headimage;


		public String usernameid;


		public Date pdate;

		public String id;
		
		public String name;//协会名称 或者 员工名称

		public int type;//1 协会    2 会员

		public int member;//协会人数
		
		/**
		 * Private, unlike every other field here, so code outside this class cannot read or set it
		 * directly.
		 */
		private String title;
		
		public int permission;//协会人员权限
		
		/**
		 * 缩略图
		 */
		public String imageUrl;
	}
	
	/**
	 * 添加协会动态消息实体
	 */
	public static class addinfo{
		
		/**
		 * The caller fills these fields before addInfo, which serializes the whole object into the
		 * single 'info' parameter.
		 */
		public UUID associationid;

		public String title;//动态标题-协会信息

		public String imageUrl;
		
		/**
		 * 说说评论
		 */
		public String content;
		
		/**
		 * 谁可见  默认为0  1：本人可见；2：所有人可见
		 */
		public int permission;
	}

	/**
	 * 协会动态信息列表返回结果
	 */
	public static class inforesult{
		/**
		 * One wrapper type is shared as the reply of getInfos, getContacts, deleteAssociate and
		 * getPermissionInfo, so each of their callbacks must be a netcallback<inforesult>.
		 */
		public opresponse response;

		public info[] infos;
	}
	
	/**
	 * 获取某个会会动态消息列表
	 */
	public static void getInfos(UUID token,int start,netcallback<inforesult> ncb){
		// A new list is built on every call and handed to NetApi, so no parameter state is shared
		// between requests.
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// String concatenation turns the UUID into its 36-character hyphenated text, and a null
		// token into the text "null" rather than an exception.
		postParameters.add(new BasicNameValuePair("token", token+""));
		// start is sent as decimal text, e.g. 20 becomes "20"; no range check is made, so a
		// negative value goes out unchanged.
		postParameters.add(new BasicNameValuePair("start", start+""));
		
		// The reply is read as inforesult and delivered to ncb; the trailing true is passed
		// through to NetApi unchanged.
		NetApi.executeGetMethod(URL_GET_ASSOCIATIONMEMBERINFOS,postParameters, inforesult.class, ncb, true);
	}
	
	
	/**
	 * 获取成员详细信息
	 * @param id
	 * @param ncb
	 */
	public static void getDetailsInfo(String id,netcallback<detailsinfo> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// id is already a String, so the concatenation only matters for null, which becomes
		// "null".
		postParameters.add(new BasicNameValuePair("id", id+""));
		
		NetApi.executeGetMethod(URL_GET_ASSOCIATIONMMBERDETAILSINFOS, postParameters, detailsinfo.class, ncb, true);
	}
	
	
	/**
	 * 添加协会动态动态消息
	 */
	public static void addInfo(UUID token,addinfo info,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));

		// The whole addinfo object is turned into one JSON string by a newly created JsonHelper
		// and sent next to the token as the parameter 'info'.
		String json = JsonHelper.createJson().toJson(info);

		postParameters.add(new BasicNameValuePair("info",json));

		NetApi.executeGetMethod(URL_ADD_ASSOCIATIONMEMBER, postParameters, opresponse.class, ncb, true);
	}
	
	/**
	 * 获取协会的通讯录
	 *
	 */
	public static void getContacts(UUID associationid,int start,netcallback<inforesult> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// Keyed by the association id instead of the caller's token, unlike getInfos.
		postParameters.add(new BasicNameValuePair("associationid", associationid+""));
		postParameters.add(new BasicNameValuePair("start", start+""));

		NetApi.executeGetMethod(URL_GET_ASSOCIATIONMEMBERCONTACTS, postParameters, inforesult.class, ncb, true);
	}
	
	/**
	 * 删除会员
	 */
	public static void deleteAssociate(UUID token,UUID id,netcallback<inforesult> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));
		postParameters.add(new BasicNameValuePair("id", id+""));

		// The reply class is inforesult, so the callback passed here has the same type as the list
		// calls.
		NetApi.executeGetMethod(URL_DELETE_ASSOCIATION, postParameters, inforesult.class, ncb, true);
	}
	
	/**
	 * 修改权限
	 * @param associationid
	 * @param userid
	 * @param permision
	 */
	public static void updatePermission(UUID associationid,UUID userid,boolean permision,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("associationid", associationid+""));
		postParameters.add(new BasicNameValuePair("userid", userid+""));
		// The boolean goes out as "true" or "false" under the key spelled 'permision'.
		postParameters.add(new BasicNameValuePair("permision", permision+""));

		NetApi.executeGetMethod(URL_UPDATE_PERMISSION, postParameters, opresponse.class, ncb, true);
	}
	
	/**
	 * Sends the association id and the caller's token, and reads the reply into the same
	 * inforesult wrapper the list calls use.
	 */
	public static void getPermissionInfo(UUID associationid,UUID token,netcallback<inforesult> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("associationid", associationid+""));
		postParameters.add(new BasicNameValuePair("token", token+""));

		NetApi.executeGetMethod(URL_GET_PERMISSION_INFO, postParameters, inforesult.class, ncb, true);
	}
}
