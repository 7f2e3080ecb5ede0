/*
 * Builds query parameters for a product web service and hands each request to
 * NetApi.executeGetMethod, pairing every endpoint URL constant with a result class that also fixes
 * the callback's type. Each static method turns its arguments into strings with "" + value, so a
 * null UUID or String goes out as the text "null" and a boolean as "true" or "false". The nested
 * classes are the shapes the responses are read into. detailsinfo contains an array of itself, and
 * tuijianinforesult reuses it. Nothing is shared between calls, and no method returns a value, so
 * results reach the caller only through the callback.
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

/**
 * Holds only static members, so callers use its methods without creating an instance.
 */
public class WebApi_Product extends WebApi{
	public static final String URL_GET_PRODUCTTUIJIANINFORS = "http://gamecircle.example/api/gamecircle/Product/GetTuiJianInfos" ;
	/**
	 * Sends start, platform, gametype, areatype and id in that order, plus a cat pair that is
	 * always "0" whatever the arguments. For example, start 20 and platform 1 become "start=20"
	 * and "platform=1".
	 */
	public static void getProductsTuiJianInfos(int start,int platform,int gametype, int areatype, UUID id,
            netcallback<tuijianinforesult> callback) {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("start", "" + start));
        pairs.add(new BasicNameValuePair("platform", "" + platform));
        pairs.add(new BasicNameValuePair("gametype", "" + gametype));
        pairs.add(new BasicNameValuePair("areatype", "" + areatype));
        pairs.add(new BasicNameValuePair("cat", "0"));
        pairs.add(new BasicNameValuePair("id", "" + id));
        NetApi.executeGetMethod(URL_GET_PRODUCTTUIJIANINFORS, pairs, tuijianinforesult.class,callback, true);
    }
    /**
     * The errorcode sits beside the tjinfos array, which reuses the full detailsinfo shape for
     * each entry.
     */
    public static class tuijianinforesult
    {
        public  int errorcode;
        public  detailsinfo[] tjinfos;
    }
	

    public static final String URL_GET_PRODUCTINFOS = "http://gamecircle.example/api/gamecircle/Product/GetInfos" ;
    /**
     * Pairs are added in the same order as the arguments. The long values are converted just like
     * the int start, so 0 is sent as "0" and not left out.
     */
    public static void getProductInfos(UUID token, long game, long time, long platform,
                                       long area,int start,
            netcallback<inforesult> callback) {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", "" + token));
        pairs.add(new BasicNameValuePair("game", "" + game));
        pairs.add(new BasicNameValuePair("time", "" + time));
        pairs.add(new BasicNameValuePair("platform", "" + platform));
        pairs.add(new BasicNameValuePair("area", "" + area));
        pairs.add(new BasicNameValuePair("start", "" + start));
        NetApi.executeGetMethod(URL_GET_PRODUCTINFOS, pairs, inforesult.class,callback, true);
    }
    /**
     * Shared by getProductInfos and getMyProductInfos, so a change here affects both list
     * requests.
     */
    public static class inforesult
    {
        public  opresponse response;
        public  info[] infos;
    }
    /**
     * Every field is a String, Date, UUID or primitive, all of which Java can serialize, so the
     * class's Serializable marker holds without further work.
     */
    public static class info implements Serializable
    {
        public String name;
        public String text;
        public String imageurl;
        public String progress;
        public Date pdate;
        public String zcount;
        public String rcount;
        public int mzc;
        public int mrc;
        public UUID token;
        public UUID authorid;
        public String author;
        public long gametype;
        public long iptype;
        public long areatype;
        public long platform;
        public UUID id;
        
    }
    public static final String URL_ADD_PRODUCTINFO = "http://gamecircle.example/api/gamecircle/Product/AddInfo";
    /**
     * The whole addinfo object is turned into one JSON string by JsonHelper and sent as the single
     * "info" query parameter next to the token, not as separate pairs.
     */
    public static void addProductInfo(UUID token, addinfo info,
            netcallback<opresponse> callback) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", "" + token));

        pairs.add(new BasicNameValuePair("info", JsonHelper.createJson().toJson(info)));
        NetApi.executeGetMethod(URL_ADD_PRODUCTINFO, pairs, opresponse.class,callback, true);
    }
    /**
     * These fields are the payload that addProductInfo encodes as JSON. Adding or removing a field
     * changes what is sent in the "info" parameter.
     */
    public static class addinfo  implements Serializable
    {
        public String name;
        public String text;
        public String imageurl;
        public String progress;
        public long areatype;
        public long iptype;
        public long platform;
        public long gametype;
        public int giftmoney;//捐献总赏金
        public int remainSize;//可领取数量
        
        public int tjno;
        public String linkurl; //下载链接
        public String productdetail_teamdetails; //团队介绍
        public String productdetail_video; //视频地址
        public String content;
    }
    
    public static final String URL_GET_PRODUCTOFMEINFORS = "http://gamecircle.example/api/gamecircle/Product/GetMyProductsInfos" ;
    /**
     * Puts cat before token and start. Its result is read into the same inforesult type that
     * getProductInfos uses.
     */
    public static void getMyProductInfos(UUID token, int cat,int start,
            netcallback<inforesult> callback) {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("cat", "" + cat));
        pairs.add(new BasicNameValuePair("token", "" + token));
        pairs.add(new BasicNameValuePair("start", "" + start));
        NetApi.executeGetMethod(URL_GET_PRODUCTOFMEINFORS, pairs, inforesult.class,callback, true);
    }

    
    public static final String URL_ADD_PRODUCTREADINFO = "http://gamecircle.example/api/gamecircle/Product/ReadInfo" ;
    /**
     * Sends only the token and the item id. The reply is read into an opresponse.
     */
    public static void addReadInfo(UUID token, UUID id,
            netcallback<opresponse> callback) {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", "" + token));
        pairs.add(new BasicNameValuePair("id", "" + id));
        NetApi.executeGetMethod(URL_ADD_PRODUCTREADINFO, pairs, opresponse.class,callback, true);
    }

    public static final String URL_ADD_PRODUCTZANINFO = "http://gamecircle.example/api/gamecircle/Product/ZanInfo" ;
    /**
     * The zan flag is sent as the text "true" or "false" through string concatenation.
     */
    public static void addZanInfo(UUID token, UUID  id,boolean zan,
            netcallback<opresponse> callback) {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", "" + token));
        pairs.add(new BasicNameValuePair("id", "" + id));
        pairs.add(new BasicNameValuePair("zan", "" + zan));
        NetApi.executeGetMethod(URL_ADD_PRODUCTZANINFO, pairs, opresponse.class,callback, true);
    }

    public static final String URL_ADD_PRODUCTZANLISTINFO = "http://gamecircle.example/api/gamecircle/Product/GetZanInfos" ;
    /**
     * The result class is an array type, so the callback receives a whole array rather than an
     * object wrapping one.
     */
    public static void getZanList(UUID id,
            netcallback<zaninfo[]> callback) {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", "" + id));
        NetApi.executeGetMethod(URL_ADD_PRODUCTZANLISTINFO, pairs, zaninfo[].class,callback, true);
    }

    public static final String URL_ADD_PRODUCTREPLAIESINFO = "http://gamecircle.example/api/gamecircle/Product/GetAllReplaies" ;
    /**
     * Like getZanList, this reads the reply straight into an array type. It also passes start the
     * same way the list requests do.
     */
    public static void getReplaies(UUID id,int start,
                                   netcallback<replaiesinfo[]> callback) {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", "" + id));
        pairs.add(new BasicNameValuePair("start", "" + start));
        NetApi.executeGetMethod(URL_ADD_PRODUCTREPLAIESINFO, pairs, replaiesinfo[].class,callback, true);
    }
    public static final String URL_ADD_PRODUCTCONTENTINFO = "http://gamecircle.example/api/gamecircle/Product/AddContentInfo" ;
    /**
     * The content text goes into the query string through "" + content, so a null content is sent
     * as the word "null" rather than being left out.
     */
    public static void addContentInfo(UUID token, UUID id, String content,
                                   netcallback<opresponse> callback) {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", "" + id));
        pairs.add(new BasicNameValuePair("token", "" + token));
        pairs.add(new BasicNameValuePair("content", "" + content));
        NetApi.executeGetMethod(URL_ADD_PRODUCTCONTENTINFO, pairs, opresponse.class,callback, true);
    }

    public static final String URL_GET_PRODUCTDETAILSINFOS = "http://gamecircle.example/api/gamecircle/Product/GetDetailsInfo" ;
    /**
     * The productid argument is sent under the key "id", not "productid", and it is added before
     * the token.
     */
    public static void getProductDetailsInfos(UUID token, UUID productid,
                                netcallback<detailsinfo> callback) {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", "" + productid));
        pairs.add(new BasicNameValuePair("token", "" + token));
        NetApi.executeGetMethod(URL_GET_PRODUCTDETAILSINFOS, pairs, detailsinfo.class,callback, true);
    }
    /**
     * Carries every field of info plus company, team, video, link, reward and reply-time data.
     * tjinfos nests further detailsinfo objects, so one reply can hold a tree of them.
     */
    public static class detailsinfo
    {
        public String name;
        public String text;
        public String imageurl;
        public String progress;
        public Date pdate;
        public String zcount;
        public String rcount;
        public int mzc;
        public int mrc;
        public UUID token;
        public UUID authorid;
        public UUID companyid;
        public String author;
        public long gametype;
        public long iptype;
        public long areatype;
        public long platform;
        public UUID id;
        public long rtsecs;
        public detailsinfo[] tjinfos;

        public int giftmoney;//捐献总赏金
        public int remainSize;//可领取数量
        public String content;

        //企业信息，团队信息，游戏视频地址，头像，下载连接
        public String productdetail_companyname;
        public String productdetail_companydetails;
        public String productdetail_teamdetails;
        public String productdetail_video;
        public String headimage;
        public String linkurl;

        /**
         * Status for a detail request comes inside this object, unlike the list results, which
         * hold their own response field beside the array.
         */
        public opresponse response;
    }
    

	

}
