/*
 * Wraps the Meeting endpoints as static methods, with the URL constants declared among the methods
 * that use them. Each method builds name/value pairs from its arguments and passes them, with a
 * result class, to NetApi.executeGetMethod. Replies reach the caller only through the netcallback:
 * inforesult for lists and searches, detailsinfo for one meeting, opresponse for actions, and a
 * zaninfo array for the zan list. addInfo sends a whole addinfo object as JSON text, while every
 * other method sends scalar values converted to strings. Nothing is stored between calls.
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
 * Every member shown is static, so the calls are made on the class itself.
 */
public class WebApi_Meeting extends WebApi {
    /**
     * List result used by getMyJoinMeetingInfos, getMyMeetingInfos, SearchInfos, SearchInfos1 and
     * getInfos: a status plus an array of info rows.
     */
    public static class inforesult {

        public opresponse response;
        public info[] infos;
    }

    /**
     * One meeting row. Its id is a String, which matches getDetailsInfos, while addReadInfo and
     * addMeetingInfo take UUID ids, so the text needs UUID.fromString before those calls.
     */
    public static class info {
        /**
         * The long fields share their names with the topictype, timetype and areatype values that
         * SearchInfos and SearchInfos1 send.
         */
        public long areatype;

        public long timetype;
        public long topictype;
        public int kindtype;
        public int number;    //报名人数
        public int readcount;
        public int zcount;
        public String id;
        public String title;
        public Date pdate;
        public Date startdate;
        public String content;
        public String author;
        public String authrimg;
        public String companyname;
        public String headimage;
        public String userjob;
    }

    /**
     * Payload for addInfo, which is serialized whole to JSON. It carries both startdate and
     * enddate, while info rows carry only startdate.
     */
    public static class addinfo {
        public long areatype;
        public String title;
        public long topictype;
        public int type;
        public String content;
        public String contentdetails;
        public Date startdate;
        public Date enddate;
        public String address;
        public String tele;
        public String connect;
        public int tjno;
        public int moneytype;    //金额类型
        public int integralcount;
        public int integralsize;    //发放积分总数
        public int remainSize;
        public int giftmoney;        //会议宏赏金额
    }

    /**
     * Result of getDetailsInfos. Unlike info it holds authorid and enddate, and response carries
     * the call status. Here type is a String, though addinfo sends type as an int.
     */
    public static class detailsinfo {
        public long areatype;
        public long timetype;
        public long topictype;

        public String author;
        public String authorid;
        public String companyname;
        public String connect;
        public String headImage;
        public String headimage;

        public String title;
        public String type;
        public String content;
        public String contentdetails;
        public Date startdate;
        public String userjob;
        public Date pdate;
        public Date enddate;
        public String tele;
        public String id;
        public String address;
        public int integralcount;
        public int moneytype;
        public int giftmoney;
        public String area;
        public int zcount;
        public int remainSize;
        public int integralsize;


        public int mzc;
        public int number;

        public String job;
        public String email;

        public opresponse response;
    }

    public final static String URL_GET_MY_JOIN_MEETINGS_INFOS = "http://server.example/YXQ/gamecircle/Meeting/GetMyJoinMeetingInfos";


    /**
     * 获取我的加入会议集合
     *
     * @param token
     * @param cat
     * @param start
     * @param response
     */
    public static void getMyJoinMeetingInfos(final UUID token, final int cat, int start,
                                             final netcallback<inforesult> response) {

        // Pairs are added in start, cat, token order, and a null token is sent as the text null.
        // For example, cat 1 and start 0 give start=0, cat=1 and token as UUID text.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("start", "" + start));
        list.add(new BasicNameValuePair("cat", "" + cat));
        list.add(new BasicNameValuePair("token", "" + token));
        NetApi.executeGetMethod(
                URL_GET_MY_JOIN_MEETINGS_INFOS,
                list, inforesult.class, response,
                true);
    }

    public final static String URL_GET_MY_MEETINGS_INFOS = "http://server.example/YXQ/gamecircle/Meeting/GetMyMeetingInfos";


    /**
     * 获取我的会议集合
     *
     * @param token
     * @param cat
     * @param start
     * @param response
     */
    public static void getMyMeetingInfos(final UUID token, final int cat, int start,
                                         final netcallback<inforesult> response) {

        // Same request as getMyJoinMeetingInfos in the same order; only the endpoint differs.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("start", "" + start));
        list.add(new BasicNameValuePair("cat", "" + cat));
        list.add(new BasicNameValuePair("token", "" + token));
        NetApi.executeGetMethod(
                URL_GET_MY_MEETINGS_INFOS,
                list, inforesult.class, response,
                true);
    }

    /**
     * Used by SearchInfos further down, not by the getZanInfos method that follows.
     */
    public final static String URL_ADD_MEETINGSSEARCH = "http://server.example/YXQ/gamecircle/Meeting/SearchInfos";

    public final static String URL_ADD_MEETINGSZANINFOS = "http://server.example/YXQ/gamecircle/Meeting/GetZanInfos";

    /**
     * 获取赞列表
     *
     * @param id
     * @param response
     */
    public static void getZanInfos(final UUID id,
                                   final netcallback<zaninfo[]> response) {
        // Only the id is sent, with no token, and the callback receives a zaninfo array rather
        // than a status wrapper.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("id", "" + id));
        NetApi.executeGetMethod(URL_ADD_MEETINGSZANINFOS,
                list, zaninfo[].class, response,
                true);
    }


    public static void SearchInfos(final long topictype, final long timetype,
                                   final long areatype, final String title, final int start,
                                   final netcallback<inforesult> response) {

        // Every filter is sent on each call and none is skipped, and a null title becomes the text
        // null. For example, topictype 3, timetype 0, areatype 5, title ab and start 20 give five
        // pairs in that order.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("topictype", "" + topictype));
        list.add(new BasicNameValuePair("timetype", "" + timetype));
        list.add(new BasicNameValuePair("areatype", "" + areatype));
        list.add(new BasicNameValuePair("title", "" + title));
        list.add(new BasicNameValuePair("start", "" + start));
        NetApi.executeGetMethod(URL_ADD_MEETINGSSEARCH,
                list, inforesult.class, response,
                true);
    }

    public final static String URL_ADD_MEETINGSSEARCH1 = "http://server.example/YXQ/gamecircle/Meeting/SearchInfos1";


    public static void SearchInfos1(final long topictype, final long timetype,
                                    final long areatype, final int start,
                                    final netcallback<inforesult> response) {

        // Same pairs as SearchInfos without the title, sent to its own SearchInfos1 endpoint.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("topictype", "" + topictype));
        list.add(new BasicNameValuePair("timetype", "" + timetype));
        list.add(new BasicNameValuePair("areatype", "" + areatype));
        list.add(new BasicNameValuePair("start", "" + start));
        NetApi.executeGetMethod(URL_ADD_MEETINGSSEARCH1,
                list, inforesult.class, response,
                true);
    }

    public final static String URL_ADD_MEETINGSREAD = "http://server.example/YXQ/gamecircle/Meeting/ReadInfo";

    /**
     * 添加阅读消息
     *
     * @param token
     * @param id
     * @param response
     */
    public static void addReadInfo(final UUID token, final UUID id,
                                   final netcallback<opresponse> response) {
        // Sends token then id. The reply is only an opresponse status, so any read count shown
        // must be fetched again.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", "" + token));
        list.add(new BasicNameValuePair("id", "" + id));
        NetApi.executeGetMethod(URL_ADD_MEETINGSREAD,
                list, opresponse.class, response,
                true);
    }

    public final static String URL_ADD_MEETINGSMEETING = "http://server.example/YXQ/gamecircle/Meeting/AddMeetingInfo";

    /**
     * 添加赞消息
     *
     * @param token
     * @param id
     * @param zan
     * @param response
     */
    public static void addMeetingInfo(final UUID token, final UUID id,
                                      final boolean zan,
                                      final netcallback<opresponse> response) {
        // Only token, id and the zan flag are sent, with the flag as the text true or false, and
        // the request goes to the AddMeetingInfo endpoint.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", "" + token));
        list.add(new BasicNameValuePair("id", "" + id));
        list.add(new BasicNameValuePair("zan", "" + zan));
        NetApi.executeGetMethod(URL_ADD_MEETINGSMEETING,
                list, opresponse.class, response,
                true);
    }

    public final static String URL_GET_MEETINGINFOS = "http://server.example/YXQ/gamecircle/Meeting/GetInfos";

    // 获取首页信息
    public static void getInfos(final UUID token, final int cat,
                                final int type, final int start,
                                final netcallback<inforesult> response) {

        // The order here is token first, then cat, type and start, unlike the two "my meetings"
        // lists, which lead with start.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", "" + token));
        list.add(new BasicNameValuePair("cat", "" + cat));
        list.add(new BasicNameValuePair("type", "" + type));
        list.add(new BasicNameValuePair("start", "" + start));
        NetApi.executeGetMethod(URL_GET_MEETINGINFOS,
                list, inforesult.class, response,
                true);
    }

    public final static String URL_GET_MEETINGDETAILSINFOS = "http://server.example/YXQ/gamecircle/Meeting/GetDetailsInfo";

    // 获取会议详细信息
    public static void getDetailsInfos(UUID token, String id, final netcallback<detailsinfo> response) {
        // id is a String joined to "", so a null id is sent as the text null instead of throwing,
        // unlike the Contacts detail call, which calls toString() on its id.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", "" + token));
        list.add(new BasicNameValuePair("id", "" + id));
        NetApi.executeGetMethod(URL_GET_MEETINGDETAILSINFOS, list, detailsinfo.class, response, true);

    }

    public final static String URL_ADD_MEETINGSINFOS = "http://server.example/YXQ/gamecircle/Meeting/AddInfo";

    /**
     * @param token
     * @param value
     * @param response
     */
    public static void addInfo(UUID token, addinfo value,
                               final netcallback<opresponse> response) {

        // The whole addinfo is sent as one JSON string under info, so its dates and amounts travel
        // in whatever form the object from JsonHelper.createJson() produces.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", "" + token));
        list.add(new BasicNameValuePair("info", JsonHelper.createJson().toJson(
                value)));
        NetApi.executeGetMethod(URL_ADD_MEETINGSINFOS,
                list, opresponse.class, response,
                true);
    }

    public final static String URL_UPDATE_GIFTMNEY = "http://server.example/YXQ/gamecircle/Meeting/UpdateGiftMoney";

    /**
     * 修改会议宏赏金
     */
    public static void updateGiftMoney(UUID token, UUID id, int gfmoney, int moneytype, final netcallback<opresponse> response) {
        // Sends the amount under the name gfmoney, not giftmoney as in addinfo. The ints become
        // plain decimal text, so gfmoney 50 and moneytype 1 give gfmoney=50 and moneytype=1.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", "" + token));
        list.add(new BasicNameValuePair("id", "" + id));
        list.add(new BasicNameValuePair("gfmoney", "" + gfmoney));
        list.add(new BasicNameValuePair("moneytype", "" + moneytype));
        NetApi.executeGetMethod(URL_UPDATE_GIFTMNEY, list, opresponse.class, response, true);


    }
}
