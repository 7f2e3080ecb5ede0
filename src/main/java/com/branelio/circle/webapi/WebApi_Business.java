/*
 * Wraps the server's Business endpoints. These cover list, detail, recommendation and "my
 * business" fetches, reply and like queries, and writes for posting, replying, recording a read,
 * liking and gifting. Each static method fills a new list of name/value pairs, converting every
 * argument to text by string concatenation. It hands that list to NetApi.executeGetMethod with one
 * URL constant, a reply class and the caller's netcallback, and returns nothing itself. addInfo
 * alone serializes a whole object, addinfo, to JSON under the key 'info'. Reply shapes are
 * detailsinfo, inforesult around info rows, opresponse, and arrays of zaninfo and replaiesinfo.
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

public class WebApi_Business extends WebApi{
	
	/**
	 * 获取某个采购信息列表
	 */
	public static final String URL_GET_BUSINESSINFOS = "http://circle.example/gamecircle/Business/GetInfos";
	
	/**
	 * 添加采购信息
	 */
	public static final String URL_ADD_BUSINESSINFO = "http://circle.example/gamecircle/Business/AddInfo";

	/**
	 * 获取采购推荐
	 */
	public static final String URL_GET_TUIJIANINFOS = "http://circle.example/gamecircle/Business/GetTuiJianInfos";
	
	/**
	 * 获取所有回复信息
	 */
	public static final String URL_ADD_BUSINESSREPLAIES = "http://circle.example/gamecircle/Business/GetAllReplaies";
	
	/**
	 * 回复信息
	 */
	public static final String URL_ADD_BUSINESSCONTENT = "http://circle.example/gamecircle/Business/AddContentInfo";
	
	/**
	 * 赞
	 */
	public static final String URL_ADD_BUSINESSZAN = "http://circle.example/gamecircle/Business/ZanInfo";
	
	/**
	 * 赞信息
	 */
	public static final String URL_ADD_BUSINESSZANINFOS = "http://circle.example/gamecircle/Business/GetZanInfos";
	
	/**
	 * 赞赏
	 */
	public static final String URL_UPDATE_GIFTMNEY = "http://circle.example/gamecircle/Business/UpdateGiftMoney";
	
	/**
	 * ---浏览量  +1
	 */
	public static final String URL_ADD_BUSINESSREAD = "http://circle.example/gamecircle/Business/ReadInfo";
	
	/**
	 * 获取采购详细信息
	 */
	public static final String URL_GET_BUSINESSDETAILSINFOS ="http://circle.example/gamecircle/Business/GetDetailsInfo";
	
	/**
	 * 查看我的商机
	 */
	public static final String URL_GET_MY_BUSINESS_INFOS ="http://circle.example/gamecircle/Business/GetMyBussinessInfos";

	
	/**
	 * Reply type of getDetailsInfos and getTuiJianInfos; it carries its own opresponse plus a
	 * tjinfos array of this same class.
	 */
	public static class detailsinfo{
		
		/**
		 * 采购ID
		 */
		public String id;

		/**
		 * 	概况
		 *   titlecontent
		 */
		public String content;//内容
		
		/**
		 * 采购名称
		 */
		public String title;
		
		public String contentdetails;//商品数量
		
		public String imgUrl;

		/**
		 * 1代表有图，0代表无图
		 */
		public int type;

		public int rcount;//阅读数

		/**
		 * 1.我要参与  2.我有好货 3.帮我找货  4.我要代理 5.诚意出售 6.我要代购
		 */
		public int cat;//采购类型

		/**
		 * 转发数
		 */
		public int zcount;

		/**
		 * 积分类型   1 币   2 积分  3 金额
		 */
		public int moneytype;

		/**
		 * Embedded directly because detail calls read their reply into this class, not into
		 * inforesult.
		 */
		public opresponse response;
		
		public Date pdate;
		
		/**
		 * 发布人头像
		 */
		public String headimage;
		
		/**
		 * 认证ID
		 */
		public String authorid;
		
		public String author;
		
		public long rtsecs;//发布时间
		
		public int readcount;
		
		/**
		 * 赞数
		 */
		public int mzc;
		
		/**
		 * 是否赞过 1 是 0 否
		 */
		public int mrc;
		
		/**
		 * 打赏币总数
		 */
		public int giftmoney;
		
		public int integralcount;//单次积分数
		
		public int integralsize;//限购数量
		
		/**
		 * 剩余数量
		 */
		public int remainSize;
		
		/**
		 * 商机类型
		 */
		public String kindtype;
		
		
		/**
		 * 推荐列表
		 */
		public detailsinfo[] tjinfos;
	}

	/**
	 * 采购信息列表实体
	 */
	public static class info{
		
		/**
		 * List rows carry only six fields; the fuller record is the detailsinfo returned by
		 * getDetailsInfos.
		 */
		public String id;

		public String content;//内容
		
		
		public String title;//商品名称
		
		public int type;

		public int readcount;//阅读数

		/**
		 * 赞数
		 */
		public int mzc;


	}

	/**
	 * 采购信息列表返回结果
	 */
	public static class inforesult{
		/**
		 * Shared reply wrapper of getInfos and getMyBussinessInfos.
		 */
		public opresponse response;

		public info[] infos;
	}
	
	/**
	 * Body for addInfo, serialized whole into the 'info' parameter. Nothing in this class assigns
	 * remainSize, so unless the caller sets it, it is sent as Java's default 0.
	 */
	public static class addinfo{

		public String content;//内容
		
		public String title;//商品名称

		public String contentdetails;//详细信息
		
		/**
		 * 到货有效天数  默认为7天
		 */
		public int remainSize;

		/**
		 * 1.我要参与  2.我有好货 3.帮我找货  4.我要代理 5.诚意出售 6.我要代购
		 */
		public int type;
		
		/**
		 * 赞赏
		 */
		public int giftmoney;

		/**
		 * 积分类型   1 币   2 积分  3 金额
		 */
		public int moneytype;
		
		public int integralcount;//单次积分数

		public int integralsize;//限购数量
		
		public int tjno;//是否推荐
	}	

	/**
	 * 获取采购推荐
	 */
	public static void getTuiJianInfos(int start,int cat,int type ,UUID id,netcallback<detailsinfo> ncb){
		// Same argument order and reply shape as the news recommendation call, but sent to the
		// Business URL.
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("start", start+""));
		postParameters.add(new BasicNameValuePair("cat", cat+""));
		postParameters.add(new BasicNameValuePair("type", type+""));
		// A null UUID is sent as the text "null" rather than failing here.
		postParameters.add(new BasicNameValuePair("id", id+""));

		NetApi.executeGetMethod(URL_GET_TUIJIANINFOS, postParameters, detailsinfo.class, ncb, true);
	}
	
	/**
	 * 赞信息
	 */
	public static void getZanInfos(UUID id,netcallback<zaninfo[]> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("id", id+""));

		// The reply is read as a bare zaninfo array, without an opresponse wrapper.
		NetApi.executeGetMethod(URL_ADD_BUSINESSZANINFOS, postParameters, zaninfo[].class, ncb, true);
	}
	
	/**
	 * 获取采购所有回复信息
	 */
	public static void getAllReplaies(UUID id, int start, netcallback<replaiesinfo[]> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("id", id+""));
		postParameters.add(new BasicNameValuePair("start", start+""));

		// The reply is read as a replaiesinfo array; start goes out as decimal text, e.g. 10
		// becomes "10".
		NetApi.executeGetMethod(URL_ADD_BUSINESSREPLAIES, postParameters, replaiesinfo[].class, ncb, true);
	}
	
	/**
	 * 管理员/发布者回复信息
	 */
	public static void addContentInfo(UUID token,UUID id,String content,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));
		postParameters.add(new BasicNameValuePair("id", id+""));
		// A null content string is sent as the literal text "null".
		postParameters.add(new BasicNameValuePair("content", content+""));

		NetApi.executeGetMethod(URL_ADD_BUSINESSCONTENT, postParameters, opresponse.class, ncb, true);
	}
	
	
	/**
	 * 点击阅读
	 */
	public static void addReadInfo(UUID token,UUID id,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));
		postParameters.add(new BasicNameValuePair("id", id+""));

		// Each call issues a new request; nothing here prevents repeated calls for the same item.
		NetApi.executeGetMethod(URL_ADD_BUSINESSREAD, postParameters, opresponse.class, ncb, true);
	}
	
	/**
	 * 点赞
	 */
	public static void addZanInfo(UUID token,UUID id,boolean zan,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));
		postParameters.add(new BasicNameValuePair("id", id+""));
		// The boolean travels as "true" or "false".
		postParameters.add(new BasicNameValuePair("zan", zan+""));

		NetApi.executeGetMethod(URL_ADD_BUSINESSZAN, postParameters, opresponse.class, ncb, true);
	}
	
	/**
	 * 获取采购信息
	 * @param token
	 * @param cat
	 * @param type
	 * @param start
	 * @param ncb
	 */
	public static void getInfos(UUID token,int cat,int type,int start,netcallback<inforesult> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// Pairs are added as token, cat, type, start; every int is sent as decimal text with no
		// range check.
		postParameters.add(new BasicNameValuePair("token", token+""));
		postParameters.add(new BasicNameValuePair("cat", cat+""));
		postParameters.add(new BasicNameValuePair("type", type+""));
		postParameters.add(new BasicNameValuePair("start", start+""));
		
		NetApi.executeGetMethod(URL_GET_BUSINESSINFOS, postParameters, inforesult.class, ncb, true);
	}
	
	/**
	 * 获取采购详细信息
	 * @param token
	 * @param id
	 * @param ncb
	 */
	public static void getDetailsInfos(UUID token,String id,netcallback<detailsinfo> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));
		// id is a String here, unlike the UUID ids of the other per-item calls.
		postParameters.add(new BasicNameValuePair("id", id+""));
		
		NetApi.executeGetMethod(URL_GET_BUSINESSDETAILSINFOS, postParameters, detailsinfo.class, ncb, true);
	}
	

	/**
	 * 添加采购动态消息
	 */
	public static void addInfo(UUID token,addinfo info,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));

		// The JSON text from a new JsonHelper is the only way the addinfo fields reach the server;
		// the token travels beside it as a plain pair.
		String json = JsonHelper.createJson().toJson(info);

		postParameters.add(new BasicNameValuePair("info",json));

		NetApi.executeGetMethod(URL_ADD_BUSINESSINFO, postParameters, opresponse.class, ncb, true);
	}
	
	/**
	 * 赞赏
	 */
	public static void updateGiftMoney(UUID token,UUID id,int gfmoney,int moneytype,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));
		postParameters.add(new BasicNameValuePair("id", id+""));
		postParameters.add(new BasicNameValuePair("gfmoney", gfmoney+""));
		// Unlike the news gift call, this one also sends moneytype, which the field comments list
		// as 1, 2 or 3; it is sent as text with no range check.
		postParameters.add(new BasicNameValuePair("moneytype", moneytype+""));

		NetApi.executeGetMethod(URL_UPDATE_GIFTMNEY, postParameters, opresponse.class, ncb, true);
	}
	
	/**
	 * 查看我的商机
	 */
	public static void getMyBussinessInfos(UUID token,int cat,int start,netcallback<inforesult> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		// No type filter is sent here, unlike getInfos, and the pairs go in the order start, cat,
		// token.
		postParameters.add(new BasicNameValuePair("start", start+""));
		postParameters.add(new BasicNameValuePair("cat", cat+""));
		postParameters.add(new BasicNameValuePair("token", token+""));

		// Reads into the same inforesult wrapper as getInfos, so both can share one callback type.
		NetApi.executeGetMethod(URL_GET_MY_BUSINESS_INFOS, postParameters, inforesult.class, ncb, true);
	}
}
