/*
 * Wraps the association-news endpoints. These cover list, detail and recommendation fetches, reply
 * and like queries, and writes for posting news, replying, recording a read, liking and gifting.
 * Every method builds a fresh list of name/value pairs, turning each argument into text by string
 * concatenation. It passes that list to NetApi.executeGetMethod together with one URL constant, a
 * reply class and the caller's netcallback. Results arrive only through the callback, and no state
 * is kept between calls. addInfo is the one call that sends a nested object, serialized to JSON
 * under the key 'info'.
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

public class WebApi_AssociationNews extends WebApi{
	
	/**
	 * 获取某个协会的新闻列表
	 */
	public static final String URL_GET_ASSOCIATIONNEWSINFOS = "http://circle.example/gamecircle/AssociationNews/GetInfos";
	
	/**
	 * 添加协会新闻动态消息
	 */
	public static final String URL_ADD_ASSOCIATIONNEWSDYNAMIC = "http://circle.example/gamecircle/AssociationNews/AddInfo";

	/**
	 * 获取推荐
	 */
	public static final String URL_GET_ASSOCIATIONNEWSTUIJIAN = "http://circle.example/gamecircle/AssociationNews/GetTuiJianInfos";
	
	/**
	 * 回复数
	 */
	public static final String URL_GET_ASSOCIATIONNEWSREPLAYNUM = "http://circle.example/gamecircle/AssociationNews/GetReplaiesNum";
	
	/**
	 * 赞的信息
	 */
	public static final String URL_GET_ASSOCIATIONNEWSZANINFOS = "http://circle.example/gamecircle/AssociationNews/GetZanInfos";
	
	/**
	 * 获取全部回复信息
	 */
	public static final String URL_GET_ASSOCIATIONNEWSREPLAIRES = "http://circle.example/gamecircle/AssociationNews/GetAllReplaies";
	
	/**
	 * 管理员/发布者 回复
	 */
	public static final String URL_GET_ASSOCIATIONNEWSCONTENT = "http://circle.example/gamecircle/AssociationNews/AddContentInfo";
	
	/**
	 * 点击阅读
	 */
	public static final String URL_GET_ASSOCIATIONNEWSREAD = "http://circle.example/gamecircle/AssociationNews/ReadInfo";
	
	/**
	 * 点赞
	 */
	public static final String URL_GET_ASSOCIATIONNEWSZAN = "http://circle.example/gamecircle/AssociationNews/ZanInfo";
	
	/**
	 * 某个协会的消息详细列表
	 */
	public static final String URL_GET_ASSOCIATIONNEWSDETAILINFOS ="http://circle.example/gamecircle/AssociationNews/GetAssociateInfos";
	
	/**
	 * 获取协会新闻详细信息
	 */
	public static final String URL_GET_ASSOCIATIONNEWSDETAILSINFOS ="http://circle.example/gamecircle/AssociationNews/GetDetailsInfo";
	
	/**
	 * 赞赏
	 */
	public static final String URL_UPDATE_GIFTMNEY = "http://circle.example/gamecircle/AssociationNews/UpdateGiftMoney";
	
	/**
	 * Reply type of both getDetailsInfos and getTuiJianInfos; each reads its whole result into one
	 * instance of this class.
	 */
	public static class detailsinfo{
		
		public List<String> images;

		public String id;


		public Date pdate;
		
		public String contentdetails;//详细信息内容
		
		public String headimage;
		
		public String author;

		public String authorImg;

		public String authorid;
		
		public String content;

		public String imageUrl;

		public String title;

		public long rtsecs;//发布时间

		public int readcount;//阅读数

		public int mzc;//赞

		public int rcount;//回复数

		public int type;//是否有图片 1代表有  0代表无

		/**
		 * 打赏币总数
		 */
		public int giftmoney;
		
		public int commentNum;//评论数
		
		//动态与新闻公用(1:百度新闻  2:动态  3:商品)
		public int cat;

		/**
		 * Embedded directly because the detail calls return this class itself, not the inforesult
		 * wrapper.
		 */
		public opresponse response;

		public int zcount;//转发
		
		public int number;
		
		public int member;
		
		public int remainSize;
		
		/**
		 * 推荐列表
		 */
		public detailsinfo[] tjinfos;
	}
	
	/**
	 * 协会新闻列表实体
	 */
	public static class info{
		
		public List<String> images;

		public String id;

		public Date pdate;
		
		public String headimage;
		
		public String author;

		public String authorid;

		public String title;

		public int readcount;//阅读数

		public int mzc;//赞

		public int pcount;//评论数

		public int type;//是新闻还是动态   1 是新闻  2是动态

		public int zcount;//转发
		
		public String imageUrl;
		
		public String associateid;
		
		public int number;
		
		public int member;
		
		public int commentNum;//评论数
		
		public String content;
		
	}

	/**
	 * Body for addInfo, serialized whole into the 'info' parameter. Any int field left unset stays
	 * at Java's default 0, which remainSize's comment reads as no purchase limit.
	 */
	public static class addinfo{
		
		public String title;//新闻名称-协会名称
		
		public UUID associationsid;//协会ID
		
		public String content;//新闻内容
		
		public int tjno;//是否推荐   1为推荐，0代表不推荐
		
		public long type;//新闻类型（1代表百度新闻  0代表协会新闻）
		
		public String contentdetails;//第二个新闻内容
		
		public int giftmoney;
		
		public int remainSize; //限购数量   0 : 不限购
	}	

	/**
	 * 协会新闻列表返回结果
	 */
	public static class inforesult{
		/**
		 * Shared reply wrapper of getReplaiesNum, getInfos and getAssociateInfos.
		 */
		public opresponse response;

		public info[] infos;
	}
	
	/**
	 * 获取回复数
	 */
	public static void getReplaiesNum(UUID id,netcallback<inforesult> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// Only the item id is sent; a null id becomes the text "null".
		postParameters.add(new BasicNameValuePair("id", id+""));
		// The reply is read into inforesult, so the caller takes the value out of that wrapper.
		NetApi.executeGetMethod(URL_GET_ASSOCIATIONNEWSREPLAYNUM, postParameters, inforesult.class, ncb, true);
	}
	
	/**
	 * 获取某个会会新闻消息列表
	 */
	public static void getInfos(UUID token,int cat,int type,int start,netcallback<inforesult> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// The four values are sent as decimal text, e.g. cat 1, type 2, start 0 become "1", "2",
		// "0"; the server gets no range check from this side.
		postParameters.add(new BasicNameValuePair("token", token+""));
		postParameters.add(new BasicNameValuePair("cat", cat+""));
		postParameters.add(new BasicNameValuePair("type", type+""));
		postParameters.add(new BasicNameValuePair("start", start+""));
		
		NetApi.executeGetMethod(URL_GET_ASSOCIATIONNEWSINFOS,postParameters, inforesult.class, ncb, true);
	}
	
	
	/**
	 * 获取协会新闻详细信息
	 * @param token
	 * @param id
	 * @param ncb
	 */
	public static void getDetailsInfos(UUID token,String id,netcallback<detailsinfo> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));
		// id is a String here, not a UUID as in the other per-item calls; a null id is sent as
		// "null".
		postParameters.add(new BasicNameValuePair("id", id+""));
		
		NetApi.executeGetMethod(URL_GET_ASSOCIATIONNEWSDETAILSINFOS, postParameters, detailsinfo.class, ncb, true);
	}
	
	
	/**
	 * 获取推荐
	 */
	public static void getTuiJianInfos(int start,int cat,int type ,UUID id,netcallback<detailsinfo> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// Pairs are added in the order start, cat, type, id. The parameter order differs from
		// getInfos, so two swapped int arguments still compile.
		postParameters.add(new BasicNameValuePair("start", start+""));
		postParameters.add(new BasicNameValuePair("cat", cat+""));
		postParameters.add(new BasicNameValuePair("type", type+""));
		postParameters.add(new BasicNameValuePair("id", id+""));

		// Read as one detailsinfo rather than an array; its tjinfos field is an array of the same
		// type.
		NetApi.executeGetMethod(URL_GET_ASSOCIATIONNEWSTUIJIAN, postParameters, detailsinfo.class, ncb, true);
	}
	
	/**
	 * 添加协会新闻动态消息
	 */
	public static void addInfo(UUID token,addinfo info,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));

		// The JSON text built by JsonHelper is the only way the addinfo fields reach the server;
		// the token is sent beside it as a plain pair.
		String json = JsonHelper.createJson().toJson(info);

		postParameters.add(new BasicNameValuePair("info",json));

		NetApi.executeGetMethod(URL_ADD_ASSOCIATIONNEWSDYNAMIC, postParameters, opresponse.class, ncb, true);
	}
	
	/**
	 * 赞信息
	 */
	public static void getZanInfos(UUID id,netcallback<zaninfo[]> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("id", id+""));

		// The reply is read as a bare zaninfo array, with no opresponse wrapper around it.
		NetApi.executeGetMethod(URL_GET_ASSOCIATIONNEWSZANINFOS, postParameters, zaninfo[].class, ncb, true);
	}
	
	/**
	 * 获取所有的回复
	 */
	public static void getAllReplaies(UUID id, int start, netcallback<replaiesinfo[]> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("id", id+""));
		postParameters.add(new BasicNameValuePair("start", start+""));

		// Also read as a bare array, of replaiesinfo; start is sent as decimal text next to the
		// item id.
		NetApi.executeGetMethod(URL_GET_ASSOCIATIONNEWSREPLAIRES, postParameters, replaiesinfo[].class, ncb, true);
	}
	
	/**
	 * 管理员/发布者回复信息
	 */
	public static void addContentInfo(UUID token,UUID id,String content,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));
		postParameters.add(new BasicNameValuePair("id", id+""));
		// Concatenation turns a null reply text into the four letters "null", which would be sent
		// as the content.
		postParameters.add(new BasicNameValuePair("content", content+""));

		NetApi.executeGetMethod(URL_GET_ASSOCIATIONNEWSCONTENT, postParameters, opresponse.class, ncb, true);
	}
	
	
	/**
	 * 点击阅读
	 */
	public static void addReadInfo(UUID token,UUID id,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));
		// Only the token and item id are sent; each call issues a new request, and nothing here
		// stops repeated calls for the same item.
		postParameters.add(new BasicNameValuePair("id", id+""));

		NetApi.executeGetMethod(URL_GET_ASSOCIATIONNEWSREAD, postParameters, opresponse.class, ncb, true);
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

		NetApi.executeGetMethod(URL_GET_ASSOCIATIONNEWSZAN, postParameters, opresponse.class, ncb, true);
	}
	
	/**
	 * 每个协会的消息列表
	 */
	public static void getAssociateInfos(String associateid,int type,int start,netcallback<inforesult> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// The associateid argument is sent under the key 'associationsid', the same name as
		// addinfo's association field.
		postParameters.add(new BasicNameValuePair("associationsid", associateid+""));
		postParameters.add(new BasicNameValuePair("type", type+""));
		postParameters.add(new BasicNameValuePair("start", start+""));

		NetApi.executeGetMethod(URL_GET_ASSOCIATIONNEWSDETAILINFOS, postParameters, inforesult.class, ncb, true);
	}
	
	/**
	 * 赞赏
	 */
	public static void updateGiftMoney(UUID token,UUID id,int gfmoney,netcallback<opresponse> ncb){
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair("token", token+""));
		postParameters.add(new BasicNameValuePair("id", id+""));
		// gfmoney goes out as decimal text, e.g. 50 becomes "50"; no check on zero or negative
		// amounts is made here.
		postParameters.add(new BasicNameValuePair("gfmoney", gfmoney+""));

		NetApi.executeGetMethod(URL_UPDATE_GIFTMNEY, postParameters, opresponse.class, ncb, true);
	}
	
	
	
}
