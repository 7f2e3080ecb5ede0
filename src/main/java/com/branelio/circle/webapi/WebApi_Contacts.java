/*
 * Wraps the Contacts endpoints of a remote service as static calls. Each call turns its arguments
 * into a list of name/value pairs and passes that list, a fixed URL and the expected result class
 * to NetApi.executeGetMethod. Answers reach the caller only through the supplied netcallback,
 * typed to inforesult, detailsinfo, opresponse or an array of replaiesinfo or zaninfo, so none of
 * these methods returns data itself. Feed calls take token, cat and start, per-item actions take
 * an id, and addContactsInfo sends a whole object as JSON text. Nothing is kept between calls
 * beyond the constant URLs.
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
 * Every member shown is static, so the calls are made on the class and hold no per-instance state.
 */
public class WebApi_Contacts extends WebApi {

    /**
     * Within this class each endpoint constant is used by exactly one method, so changing a path
     * here affects only that method's request.
     */
    public final static String URL_GET_CONTACTSNEWINFORS = "http://server.example/YXQ/gamecircle/Contacts/GetNewInfos";

    public final static String URL_GET_CONTACTSHOTINFORS = "http://server.example/YXQ/gamecircle/Contacts/GetHotInfos";

    public final static String URL_GET_CONTACTSFRIENDSINFORS = "http://server.example/YXQ/gamecircle/Contacts/GetFriendsInfos";

    public final static String URL_GET_CONTACTSCONTACTSINFORS = "http://server.example/YXQ/gamecircle/Contacts/GetContactsInfos";

    public final static String URL_ADD_CONTACTSCONTENTINFO = "http://server.example/YXQ/gamecircle/Contacts/AddContentInfo";

    public final static String URL_ADD_CONTACTSREADINFO = "http://server.example/YXQ/gamecircle/Contacts/ReadInfo";

    public final static String URL_ADD_CONTACTSZANINFO = "http://server.example/YXQ/gamecircle/Contacts/ZanInfo";

    /**
     * Despite the ADD prefix, this constant and the next one serve read-only listing calls,
     * getReplaies and getZanList.
     */
    public final static String URL_ADD_CONTACTSREPLAIESINFO = "http://server.example/YXQ/gamecircle/Contacts/GetAllReplaies";

    public final static String URL_ADD_CONTACTSZANLISTINFO = "http://server.example/YXQ/gamecircle/Contacts/GetZanInfos";

    public final static String URL_ADD_CONTACTSINFO = "http://server.example/YXQ/gamecircle/Contacts/AddInfo";

    public final static String URL_GET_CONTACTSINFOS = "http://server.example/YXQ/gamecircle/Contacts/GetInfos";

    public final static String URL_GET_CONTACTSDETAILSINFOS = "http://server.example/YXQ/gamecircle/Contacts/GetDetailsInfo";

    public final static String URL_GET_CONTACTSTUIJIANINFORS = "http://server.example/YXQ/gamecircle/Contacts/GetTuiJianInfos";

    /**
     * Result shape for the feed calls: executeGetMethod is given inforesult.class, so the reply is
     * read into a status in response and a page of posts in infos.
     */
    public static class inforesult {

        public opresponse response;
        public info[] infos;
    }

    /**
     * One post in a feed page. It implements Serializable, and every field is a UUID, String, Date
     * or primitive, which are all serializable, so an instance can go through Java serialization
     * as a whole.
     */
    public static class info implements Serializable {
        public UUID id;
        public UUID token;
        public UUID authorid;
        public String headimage;
        public String username;
        public String author;
        public String companyname;
        public String text;
        public Date pdate;
        public int type;
        public int mzc;
        public int mrc;
        /**
         * zcount and rcount are held as text, unlike the int fields mzc and mrc, so they need
         * parsing before any arithmetic.
         */
        public String zcount;
        public String rcount;
        /**
         * Fields describing the forwarded item; transpondid is a String here, whereas addinfo
         * sends it as a UUID.
         */
        public int transpondtype;
        public String transpondid;
        public String transpondname;
        public String transpondtext;
    }

    /**
     * Serves as the result of two calls: getContactsDetailsInfos reads one post into it, and
     * getContactsTuiJianInfos receives the same type, whose tjinfos array nests further
     * detailsinfo entries. The response field carries the call status.
     */
    public static class detailsinfo {
        public UUID id;
        public UUID authorid;
        public String headimage;
        public String username;
        public String author;
        public String companyname;
        public String text;
        public Date pdate;
        public int type;
        public int mzc;
        public int mrc;
        public String zcount;
        public String rcount;
        public String linkUrl;
        public String content;

        public opresponse response;
        public detailsinfo[] tjinfos;
    }

    /**
     * Payload for addContactsInfo. The whole object is turned into JSON text by JsonHelper and
     * sent as the single info parameter rather than as separate pairs.
     */
    public static class addinfo {
        public int type;
        public String text;
        public String content;
        public int tjno;
        public String linkUrl;

        public int transpondtype;
        public UUID transpondid;
        public UUID transponduser;
        public String transpondtext;
    }

    /**
     * 获取新帖子信息
     *
     * @param token
     * @param cat
     * @param start
     * @param response
     */
    public static void getNewInfos(UUID token, int cat, int start, final netcallback<inforesult> response) {

        // Each value is joined to "" so it becomes text, and a null token becomes the literal text
        // null rather than failing. For example, cat 2 and start 20 give cat=2, start=20 and token
        // in the 36-character UUID form.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("cat", "" + cat));
        list.add(new BasicNameValuePair("start", "" + start));
        list.add(new BasicNameValuePair("token", "" + token));
        NetApi.executeGetMethod(URL_GET_CONTACTSNEWINFORS, list, inforesult.class, response, true);
    }

    /**
     * 获取热点帖子信息
     *
     * @param token
     * @param cat
     * @param start
     * @param response
     */
    public static void getHotInfos(UUID token, int cat, int start, final netcallback<inforesult> response) {

        // Builds the same cat, start and token list as getNewInfos and differs only in the
        // endpoint, so a change to one parameter list usually belongs in all four feed calls.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("cat", "" + cat));
        list.add(new BasicNameValuePair("start", "" + start));
        list.add(new BasicNameValuePair("token", "" + token));
        NetApi.executeGetMethod(URL_GET_CONTACTSHOTINFORS, list, inforesult.class, response, true);
    }

    /**
     * 获取好友帖子信息
     *
     * @param token
     * @param cat
     * @param start
     * @param response
     */
    public static void getFriendsInfos(UUID token, int cat, int start, final netcallback<inforesult> response) {

        // Same three pairs as the other feed calls, sent to the friends endpoint.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("cat", "" + cat));
        list.add(new BasicNameValuePair("start", "" + start));
        list.add(new BasicNameValuePair("token", "" + token));
        NetApi.executeGetMethod(URL_GET_CONTACTSFRIENDSINFORS, list, inforesult.class, response, true);
    }

    /**
     * 获取我的帖子信息
     *
     * @param token
     * @param cat
     * @param start
     * @param response
     */
    public static void getContactsInfos(UUID token, int cat, int start, final netcallback<inforesult> response) {

        // Same three pairs again, sent to the GetContactsInfos endpoint; compare getContactsinfos
        // below, which differs only by letter case.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("cat", "" + cat));
        list.add(new BasicNameValuePair("start", "" + start));
        list.add(new BasicNameValuePair("token", "" + token));
        NetApi.executeGetMethod(URL_GET_CONTACTSCONTACTSINFORS, list, inforesult.class, response, true);
    }

    /**
     * 添加评论消息
     *
     * @param token
     * @param id
     * @param content
     * @param response
     */
    public static void addContentInfo(final UUID token, final UUID id, final String content, final netcallback<opresponse> response) {
        // The content text goes out as one more name/value pair. A null content is sent as the
        // four letters null rather than being left out.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("id", "" + id));
        list.add(new BasicNameValuePair("token", "" + token));
        list.add(new BasicNameValuePair("content", "" + content));
        NetApi.executeGetMethod(URL_ADD_CONTACTSCONTENTINFO, list, opresponse.class, response, true);
    }

    /**
     * 添加阅读消息
     *
     * @param token
     * @param id
     * @param response
     */
    public static void addReadInfo(final UUID token, final UUID id, final netcallback<opresponse> response) {
        // Sends token before id. The callback receives only an opresponse status, with no post
        // data.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", "" + token));
        list.add(new BasicNameValuePair("id", "" + id));
        NetApi.executeGetMethod(URL_ADD_CONTACTSREADINFO, list, opresponse.class, response, true);
    }

    /**
     * 添加赞消息
     *
     * @param token
     * @param id
     * @param zan
     * @param response
     */
    public static void addZanInfo(final UUID token, final UUID id, final boolean zan, final netcallback<opresponse> response) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", "" + token));
        list.add(new BasicNameValuePair("id", "" + id));
        // A boolean joined to "" becomes the text true or false, so the request carries zan=true
        // or zan=false.
        list.add(new BasicNameValuePair("zan", "" + zan));
        NetApi.executeGetMethod(URL_ADD_CONTACTSZANINFO, list, opresponse.class, response, true);
    }

    /**
     * Sends no token, only the id and the start value. The result class is the array type
     * replaiesinfo[].class, so the callback gets a bare array instead of a wrapper with a status.
     */
    public static void getReplaies(final UUID id, final int start, final netcallback<replaiesinfo[]> response) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("id", "" + id));
        list.add(new BasicNameValuePair("start", "" + start));

        NetApi.executeGetMethod(URL_ADD_CONTACTSREPLAIESINFO, list, replaiesinfo[].class, response, true);

    }

    /**
     * 获取赞列表
     *
     * @param id
     * @param response
     */
    public static void getZanList(final UUID id, final netcallback<zaninfo[]> response) {
        // Takes no paging value: the single id pair is the whole request, and the reply is typed
        // as a zaninfo array.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("id", "" + id));
        NetApi.executeGetMethod(URL_ADD_CONTACTSZANLISTINFO, list, zaninfo[].class, response, true);
    }

    // 获取首页信息

    /**
     * @param token
     * @param cat
     * @param type
     * @param start
     * @param response
     */
    public static void getContactsinfos(UUID token, int cat, int type, int start, final netcallback<inforesult> response) {

        // Differs from getContactsInfos by case, by the extra type pair and by targeting GetInfos,
        // so check the capitalisation when calling either one.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("cat", "" + cat));
        list.add(new BasicNameValuePair("type", "" + type));
        list.add(new BasicNameValuePair("start", "" + start));
        list.add(new BasicNameValuePair("token", "" + token));
        NetApi.executeGetMethod(URL_GET_CONTACTSINFOS, list, inforesult.class, response, true);
    }

    // 获取帖子详细列表信息
    public static void getContactsDetailsInfos(UUID token, UUID id, final netcallback<detailsinfo> response) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // id.toString() is called directly, so a null id throws NullPointerException here before
        // any request is made, while a null token is still sent as the text null.
        list.add(new BasicNameValuePair("id", "" + id.toString()));
        list.add(new BasicNameValuePair("token", "" + token));
        NetApi.executeGetMethod(URL_GET_CONTACTSDETAILSINFOS, list, detailsinfo.class, response, true);

    }

    // 获取推荐列表信息
    public static void getContactsTuiJianInfos(int start, int type, UUID id, final netcallback<detailsinfo> response) {

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        // Sends no token, and cat is always 0, so callers cannot choose it. The reply is read into
        // detailsinfo, whose tjinfos array is where nested entries fit.
        list.add(new BasicNameValuePair("start", "" + start));
        list.add(new BasicNameValuePair("type", "" + type));
        list.add(new BasicNameValuePair("cat", "" + 0));
        list.add(new BasicNameValuePair("id", "" + id));
        NetApi.executeGetMethod(URL_GET_CONTACTSTUIJIANINFORS, list, detailsinfo.class, response, true);

    }

    /**
     * 添加帖子
     *
     * @param token
     * @param value
     * @param response
     */
    public static void addContactsInfo(UUID token, addinfo value, final netcallback<opresponse> response) {

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", "" + token));
        // The whole addinfo goes as one JSON string under info, built by the object that
        // JsonHelper.createJson() returns; token stays a separate pair.
        list.add(new BasicNameValuePair("info", JsonHelper.createJson().toJson(value)));
        NetApi.executeGetMethod(URL_ADD_CONTACTSINFO, list, opresponse.class, response, true);
    }

}
