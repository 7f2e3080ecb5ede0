/*
 * Wraps each user-related server endpoint in a static method. Each method builds a list of
 * name/value parameters and hands it to NetApi.executeGetMethod, together with the matching URL
 * constant, a result class and the caller's callback. No method returns a value or keeps state:
 * the outcome reaches the caller only through the netcallback, whose type parameter always equals
 * the class passed with it. The nested classes are the shapes those results take, plus the
 * registration records, which are each turned into one text parameter through JsonHelper.
 * user_login and user_updatetoken answer with a userresponse carrying a token and its expiry, and
 * a UUID token is the first argument of most other methods here.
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
 * Every member is static, so callers invoke the methods on the class itself and no instance
 * carries data from one request to the next.
 */
public class WebApi_User  extends WebApi{
    /**
     * Each URL is a complete absolute address built on the same base path, and no shared base
     * string is factored out. Constant names do not always match the path they hold:
     * URL_USER_UPDATECOMPANY_ID targets IsRegisterCompanyId and URL_USER_GETCONTACTSDETAILS
     * targets GetContactDeails. When tracing a server call, search by the path rather than by the
     * constant name.
     */
    public static final String URL_GET_PERMISSIONBYTOKEN = "http://api.example/YXQ/gamecircle/User/GetPermissionByToken";
    public static final String URL_GET_READ_SECONDS_LIST = "http://api.example/YXQ/gamecircle/User/GetReadSecsList";
    public static final String URL_UPDATE_RTSECS = "http://api.example/YXQ/gamecircle/User/UpdateRtsecs";
    public static final String URL_USER_CONFIRMIDENTITY = "http://api.example/YXQ/gamecircle/User/ConfirmIdentity";
    public static final String URL_USER_DELETEFRIEND = "http://api.example/YXQ/gamecircle/User/Deletefriend";
    public static final String URL_USER_FINDALLFRIEND = "http://api.example/YXQ/gamecircle/User/FindAllFriend";
    public static final String URL_USER_FINDFRIENDS = "http://api.example/YXQ/gamecircle/User/FriendFind";
    public static final String URL_USER_FRIENDGETNOTIFY = "http://api.example/YXQ/gamecircle/User/FriendGetNotify";
    public static final String URL_USER_FRIENDREPLY = "http://api.example/YXQ/gamecircle/User/FriendReply";
    public static final String URL_USER_FRIENDREQUEST = "http://api.example/YXQ/gamecircle/User/FriendRequest";
    public static final String URL_USER_GETCONTACTSDETAILS = "http://api.example/YXQ/gamecircle/User/GetContactDeails";
    public static final String URL_USER_GETFRIENDLIST = "http://api.example/YXQ/gamecircle/User/GetFriendList";
    public static final String URL_USER_GETINFOFORCOMPANYID = "http://api.example/YXQ/gamecircle/User/GetInfoForCompanyid";
    public static final String URL_USER_GETUSERDETAILS = "http://api.example/YXQ/gamecircle/User/GetUserDetails";
    public static final String URL_USER_GETUSERINFOS = "http://api.example/YXQ/gamecircle/User/GetUserInfos";
    public static final String URL_USER_ISFRIEND = "http://api.example/YXQ/gamecircle/User/IsFriend";
    public static final String URL_USER_LOGIN = "http://api.example/YXQ/gamecircle/User/UserLogin";
    public static final String URL_USER_PERSON_SET = "http://api.example/YXQ/gamecircle/User/UpdateUserPersonSet";
    public static final String URL_USER_REGGETCODE = "http://api.example/YXQ/gamecircle/User/RegisterGetCode";
    public static final String URL_USER_REGGETCOMPANYCODE = "http://api.example/YXQ/gamecircle/User/RegisterGetCompanyCode";
    public static final String URL_USER_REGISTERCOMPANY = "http://api.example/YXQ/gamecircle/User/RegisterComUser";
    public static final String URL_USER_REGISTERUSER = "http://api.example/YXQ/gamecircle/User/RegisterUser";
    public static final String URL_USER_REGISTERUSERTOCOMPANY = "http://api.example/YXQ/gamecircle/User/RegisterUserToCom";
    public static final String URL_USER_REQUESTGETNOTIFY = "http://api.example/YXQ/gamecircle/User/RequesterGetNotify";
    public static final String URL_USER_RESSETPASS = "http://api.example/YXQ/gamecircle/User/ResetPass";
    public static final String URL_USER_RESSETPASSGETCODE = "http://api.example/YXQ/gamecircle/User/ResetPassGetCode";
    public static final String URL_USER_TOKENISEXIST = "http://api.example/YXQ/gamecircle/User/TokenIsExist";
    public static final String URL_USER_UPDATECOMPANY_ID = "http://api.example/YXQ/gamecircle/User/IsRegisterCompanyId";
    public static final String URL_USER_UPDATEHEADIMAGE = "http://api.example/YXQ/gamecircle/User/UpdateHeadImage";
    public static final String URL_USER_UPDATEPASS = "http://api.example/YXQ/gamecircle/User/UpdatePass";
    public static final String URL_USER_UPDATEREGISTERUSERINFO = "http://api.example/YXQ/gamecircle/User/UpdateRegisterUserInfo";
    public static final String URL_USER_UPDATETOKEN = "http://api.example/YXQ/gamecircle/User/UserUpdateToken";
    public static final String URL_USER_USERJOINCOMPANY = "http://api.example/YXQ/gamecircle/User/UserJoinCompany";

    /**
     * Sends a token and a company id. Both UUIDs become text through string concatenation with an
     * empty string, so a null argument is sent as the four letters null rather than being left
     * out. The reply is typed usercompanyresult: an opresponse plus an array of user_company rows.
     */
    public static  void GetInfoForCompanyid(
            UUID token, UUID companyid,
            netcallback<usercompanyresult> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("companyid", ""+companyid));
        NetApi.executeGetMethod(URL_USER_GETINFOFORCOMPANYID,params, usercompanyresult.class,cb, true);
    }

    /**
     * Unlike most calls here, this one identifies the account by userid rather than by token. Its
     * URL constant points at the IsRegisterCompanyId path even though the method and constant
     * names speak of updating.
     */
    public static  void UpdateCompanyId(
            UUID userid, UUID companyid,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", ""+userid));
        params.add(new BasicNameValuePair("companyid", ""+companyid));
        NetApi.executeGetMethod(URL_USER_UPDATECOMPANY_ID,params, opresponse.class,cb, true);
    }

    /**
     * Identifies the account by username and pass instead of a token. All four strings pass
     * through the empty-string concatenation, so a null name becomes the literal text null on the
     * wire. Pass an empty string to send an empty value.
     */
    public static  void UpdateRegisterUserInfo(
            String username, String pass, String name,String attribute,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", ""+username));
        params.add(new BasicNameValuePair("pass", ""+pass));
        params.add(new BasicNameValuePair("name", ""+name));
        params.add(new BasicNameValuePair("attribute", ""+attribute));
        NetApi.executeGetMethod(URL_USER_UPDATEREGISTERUSERINFO,params, opresponse.class,cb, true);
    }

    /**
     * remark is free text that goes through the same concatenation as the ids. A caller that has
     * no remark should pass an empty string, because a null would be sent as the word null.
     */
    public static  void UserJoinCompany(
            UUID token, UUID companyid,String remark,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("companyid", ""+companyid));
        params.add(new BasicNameValuePair("remark", ""+remark));
        NetApi.executeGetMethod(URL_USER_USERJOINCOMPANY,params, opresponse.class,cb, true);
    }

    /**
     * Takes only the token. The reply is parsed as opresponse, the same type the plain update
     * calls use, so whatever this endpoint returns must fit into that class.
     */
    public static  void GetPermissionByToken(
            UUID token,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        NetApi.executeGetMethod(URL_GET_PERMISSIONBYTOKEN,params, opresponse.class,cb, true);
    }


    /**
     * Arguments and parameter list are in different orders. personnelattribute is the second
     * argument but is added last, after newcom, so the request lists it at the end. Each of the
     * six strings becomes the text null when passed as null, which means an omitted field cannot
     * be expressed by passing null.
     */
    public static  void updateUserPersonSet(
            UUID token,String personnelattribute,String newname,String newQQ,String newweixin,String newjob,String newcom,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("newname", ""+newname));
        params.add(new BasicNameValuePair("newQQ", ""+newQQ));
        params.add(new BasicNameValuePair("newweixin", ""+newweixin));
        params.add(new BasicNameValuePair("newjob", ""+newjob));
        params.add(new BasicNameValuePair("newcom", ""+newcom));
        params.add(new BasicNameValuePair("personnelattribute", ""+personnelattribute));
        NetApi.executeGetMethod(URL_USER_PERSON_SET,params, opresponse.class,cb, true);
    }


    /**
     * Sends the password together with the real name and identity number. Every value goes through
     * the empty-string concatenation, so an identity number arrives exactly as the caller's
     * string, including any leading zeros or letters.
     */
    public static  void confirmIdentity(
            UUID token,String pass,String truename,String identityno,
        netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("pass", ""+pass));
        params.add(new BasicNameValuePair("truename", ""+truename));
        params.add(new BasicNameValuePair("identityno", ""+identityno));
        NetApi.executeGetMethod(URL_USER_CONFIRMIDENTITY,params, opresponse.class,cb, true);
    }

    /**
     * The friend to remove is named friendid here. IsFriend uses the key friendsid for a similar
     * value, so each key must stay spelled exactly as in its own method.
     */
    public static  void userDeletefriend(
            UUID token,UUID friendid,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("friendid", ""+friendid));
        NetApi.executeGetMethod(URL_USER_DELETEFRIEND,params, opresponse.class,cb, true);
    }

    /**
     * Sends only the token. A null UUID is sent as the text null rather than as a missing
     * parameter, so the request still reaches the endpoint.
     */
    public static  void tokenIsExist(UUID token, netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        NetApi.executeGetMethod(URL_USER_TOKENISEXIST,params, opresponse.class,cb, true);
    }

    /**
     * The parameter key is friendsid, with an s, unlike friendid in userDeletefriend. Renaming it
     * to match would change the name the request carries.
     */
    public static  void IsFriend(UUID token,UUID friendsid,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("friendsid", ""+friendsid));
        NetApi.executeGetMethod(URL_USER_ISFRIEND,params, opresponse.class,cb, true);
    }

    /**
     * newheadimage is a string sent as an ordinary parameter. Only that text value is part of this
     * request.
     */
    public static  void updateHeadImage(UUID token,String newheadimage,
                             netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("newheadimage", ""+newheadimage));
        NetApi.executeGetMethod(URL_USER_UPDATEHEADIMAGE,params, opresponse.class,cb, true);

    }

    /**
     * The result is userforesult, whose info field is a usercominfo, the class with company fields
     * such as companycontact and comname. The list calls instead return userforesults, which hold
     * plain userinfo entries.
     */
    public static  void user_getDeatilsInfo(UUID token,
                           netcallback<userforesult> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        NetApi.executeGetMethod(URL_USER_GETUSERDETAILS,params, userforesult.class,cb, true);
    }

    /**
     * Looks up another user by userid alone and sends no token. The reply has the same
     * userforesult shape as user_getDeatilsInfo.
     */
    public static  void getContactDeails(UUID userid,
                                                  netcallback<userforesult> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", ""+userid));
        NetApi.executeGetMethod(URL_USER_GETCONTACTSDETAILS,params, userforesult.class,cb, true);
    }

    /**
     * Needs no token: the account is identified by phone number and checkcode. Each of the three
     * strings becomes the text null when passed as null.
     */
    public static  void resetPass(String phoneno, String checkcode,String newpass,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phoneno", ""+phoneno));
        params.add(new BasicNameValuePair("checkcode", ""+checkcode));
        params.add(new BasicNameValuePair("newpass", ""+newpass));
        NetApi.executeGetMethod(URL_USER_RESSETPASS,params, opresponse.class,cb, true);
    }

    /**
     * phoneno is added directly, without the empty-string concatenation the other methods use. A
     * null therefore reaches BasicNameValuePair as a null value instead of the text null. The
     * reply is a coderesponse.
     */
    public static  void resetPassGetCode(String phoneno,
                              netcallback<coderesponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phoneno", phoneno));
        NetApi.executeGetMethod(URL_USER_RESSETPASSGETCODE,params, coderesponse.class,cb, true);
    }

    /**
     * Sends the current token with the old and new passwords. Both passwords go through
     * concatenation, so a null old password is sent as the word null.
     */
    public static  void updatePass(UUID token, String oldpass, String newpass,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("oldpass", ""+oldpass));
        params.add(new BasicNameValuePair("newpass", ""+newpass));
        NetApi.executeGetMethod(URL_USER_UPDATEPASS,params, opresponse.class,cb, true);
    }

    /**
     * Sends a friend request to the user fid, with content as the accompanying message, to the
     * FriendRequest path. fid is a UUID, so a null becomes the text null.
     */
    public static  void user_addfriend(UUID token, UUID fid,String content,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("fid", ""+fid));
        params.add(new BasicNameValuePair("content", ""+content));
        NetApi.executeGetMethod(URL_USER_FRIENDREQUEST,params, opresponse.class,cb, true);
    }

    /**
     * status is an int sent as its decimal text, so 2 becomes "2". No range check happens here,
     * and any int, including a negative one, is sent unchanged. reply goes through the same
     * null-to-text concatenation as the other strings.
     */
    public static  void user_friendreply(UUID token, UUID requesterid,int status, String reply,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("requesterid", ""+requesterid));
        params.add(new BasicNameValuePair("status", ""+status));
        params.add(new BasicNameValuePair("reply", ""+reply));
        NetApi.executeGetMethod(URL_USER_FRIENDREPLY,params, opresponse.class,cb, true);
    }
    /**
     * Takes only the token and expects a userforesults, so the callback receives an array of
     * userinfo entries together with an opresponse.
     */
    public static  void user_friendgetNotify(UUID token, netcallback<userforesults> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        NetApi.executeGetMethod(URL_USER_FRIENDGETNOTIFY,params, userforesults.class,cb, true);
    }

    /**
     * Same shape as user_friendgetNotify, sending the token and expecting userforesults, but it
     * targets the RequesterGetNotify path.
     */
    public static  void user_requestergetNotify(UUID token,
            netcallback<userforesults> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        NetApi.executeGetMethod(URL_USER_REQUESTGETNOTIFY,params, userforesults.class,cb, true);
    }

    /**
     * Like resetPassGetCode, it adds phoneno without concatenation, so a null stays null instead
     * of becoming text. The reply is a coderesponse with errorcode, message, ecode, phoneno and
     * msgid.
     */
    public static  void user_registergetcode(String phoneno,
                              netcallback<coderesponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phoneno", phoneno));
        NetApi.executeGetMethod(URL_USER_REGGETCODE,params, coderesponse.class,cb, true);
    }

    /**
     * Identical in shape to user_registergetcode; only the endpoint, RegisterGetCompanyCode,
     * differs.
     */
    public static  void user_registergetcompanycode(String phoneno,
                                     netcallback<coderesponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phoneno", phoneno));
        NetApi.executeGetMethod(URL_USER_REGGETCOMPANYCODE,params, coderesponse.class,cb, true);
    }

    /**
     * Sends two records, each converted to a string with JsonHelper.createJson().toJson.
     * createJson is called once per record, and each result becomes the value of a single
     * parameter, comregInfo or regInfo. The reply is a userresponse.
     */
    public static  void company_register(
            comuserreginfo comreginfo,userreginfo reginfo,
            netcallback<userresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("comregInfo", JsonHelper.createJson().toJson(comreginfo)));
        params.add(new BasicNameValuePair("regInfo", JsonHelper.createJson().toJson(reginfo)));
        NetApi.executeGetMethod(URL_USER_REGISTERCOMPANY,params, userresponse.class,cb, true);
    }

    /**
     * Sends only the company record as comregInfo, converted the same way as in company_register,
     * and expects a userresponse.
     */
    public static  void userTocompany_register(comuserreginfo comreginfo,
                                    netcallback<userresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("comregInfo", JsonHelper.createJson().toJson(comreginfo)));
        NetApi.executeGetMethod(URL_USER_REGISTERUSERTOCOMPANY,params, userresponse.class,cb, true);
    }

    /**
     * Sends the whole userreginfo as the single parameter regInfo and expects a userresponse, the
     * same reply type that login uses.
     */
    public static  void user_register(userreginfo reginfo,
                                  netcallback<userresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("regInfo", JsonHelper.createJson().toJson(reginfo)));
        NetApi.executeGetMethod(URL_USER_REGISTERUSER,params, userresponse.class,cb, true);
    }

    /**
     * The reply is userinforesult, which holds a single userinfo, unlike the friend calls, which
     * return arrays.
     */
    public static  void user_getinfos(UUID token,
                               netcallback<userinforesult> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        NetApi.executeGetMethod(URL_USER_GETUSERINFOS,params, userinforesult.class,cb, true);
    }

    /**
     * start is sent as its decimal text, so 40 becomes "40". It is not bounds-checked, so negative
     * values go through unchanged. filter becomes the text null when passed as null.
     */
    public static  void user_findfriends(UUID token, String filter, int start,
                              netcallback<userforesults> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("filter", ""+filter));
        params.add(new BasicNameValuePair("start", ""+start));
        NetApi.executeGetMethod(URL_USER_FINDFRIENDS,params, userforesults.class,cb, true);
    }

    /**
     * Same as user_findfriends without a filter: only token and start are sent, to the
     * FindAllFriend path.
     */
    public static  void user_findallfriends(UUID token,  int start,
                                 netcallback<userforesults> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("start", ""+start));
        NetApi.executeGetMethod(URL_USER_FINDALLFRIEND,params, userforesults.class,cb, true);
    }

    /**
     * Sends a filter but no start parameter, so unlike the two find calls it carries no position
     * value.
     */
    public static  void user_getfeiendlist(UUID token, String filter,
                               netcallback<userforesults> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("filter", ""+filter));
        NetApi.executeGetMethod(URL_USER_GETFRIENDLIST,params, userforesults.class,cb, true);
    }

    /**
     * Sends the current token and expects a userresponse. That class carries token and tokenexpire
     * both at top level and inside its userinfo.
     */
    public static  void user_updatetoken(UUID token,
            netcallback<userresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        NetApi.executeGetMethod(URL_USER_UPDATETOKEN,params, userresponse.class,cb, true);
    }

    /**
     * Sends username and pass. The userresponse reply holds the token and tokenexpire that
     * token-based calls need.
     */
    public static  void user_login(String username,String pass,
            netcallback<userresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", ""+username));
        params.add(new BasicNameValuePair("pass", ""+pass));
        NetApi.executeGetMethod(URL_USER_LOGIN,params, userresponse.class,cb, true);
    }


    /**
     * rsecs is a long and type an int; both are sent as decimal text, so rsecs 125 becomes "125"
     * and type 1 becomes "1". Neither is validated here.
     */
    public static  void updateRtsecs(UUID token,UUID id,int type, long rsecs,
            netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", ""+token));
        params.add(new BasicNameValuePair("id", ""+id));
        params.add(new BasicNameValuePair("type", ""+type));
        params.add(new BasicNameValuePair("rsecs", ""+rsecs));
        NetApi.executeGetMethod(URL_UPDATE_RTSECS,params, opresponse.class,cb, true);
    }



    /**
     * Identifies the target by id rather than by token. start is sent as decimal text, as in the
     * find calls.
     */
    public static  void getReadSecsList(UUID id,  int start,
                          netcallback<readsecsinforesult> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", ""+id));
        params.add(new BasicNameValuePair("start", ""+start));
        NetApi.executeGetMethod(URL_GET_READ_SECONDS_LIST,params, readsecsinforesult.class,cb, true);
    }


    /**
     * Row type inside usercompanyresult. ismanager is a String here, while userinfo.isManager is
     * an int, so code that copies between the two must convert.
     */
    public static class user_company {
        public UUID userid;
        public UUID companyid;
        public String companyname;
        public String username;
        public String manager;
        public String managerheadimage;
        public String ismanager;
    }

    /**
     * Pairs the status opresponse with the array of user_company rows returned by
     * GetInfoForCompanyid.
     */
    public static class usercompanyresult {
        public opresponse response;
        public user_company[] infos;
    }

    /**
     * Result of user_getinfos: a status opresponse plus exactly one userinfo field rather than an
     * array.
     */
    public static class userinforesult {
        public opresponse response;
        public userinfo info;
    }


    /**
     * Carries its own errorcode and message fields rather than wrapping an opresponse. It also
     * holds ecode, phoneno and msgid alongside them.
     */
    public static class coderesponse {
        public int errorcode;
        public String message;
        public String ecode;
        public String phoneno;
        public String msgid;
    }

    public static class usercoderesponse {
        public int code;
    }

    /**
     * Result of user_getDeatilsInfo and getContactDeails, pairing a usercominfo with an
     * opresponse.
     */
    public static class userforesult {
        public usercominfo info;
        public opresponse response;
    }

    /**
     * Result of the notify, find and friend-list calls. info is an array of userinfo, despite its
     * singular name.
     */
    public static class userforesults {
        public userinfo[] info;
        public opresponse response;
    }

    /**
     * companyid is a String here but a UUID in userinfo, and area is a long, as in comuserreginfo.
     * Code moving values between these classes must convert the id.
     */
    public static class usercominfo {
        public String identityno;
        public String QQ;
        public long area;
        public String contact;
        public String companyid;
        public String headimage;
        public String companyname;
        public String truename;
        public String name;
        public String weixin;
        public String job;
        public int state;
        public String address;
        public String personnelattribute;
        public String telephone;
        public String companycontact;
        public String comname;
        public String username;
    }

    /**
     * Holds the same token and tokenexpire pair that userresponse also carries at top level, along
     * with regdate as a Date.
     */
    public static class userinfo {
        public String identityno;
        public String QQ;
        public String companyname;
        public UUID companyid;
        public String headimage;
        public int isManager;
        public String contact;
        public String personnelattribute;
        public String telephone;
        public String truename;
        public String name;
        public Date regdate;
        public String comname;
        public UUID userid;
        public String username;
        public UUID token;
        public Date tokenexpire;
    }

    /**
     * Declares a single method taking an int, so a lambda or method reference can implement it.
     */
    public interface usercode {
        public void usercode(int code);
    }

    /**
     * Also declares a single method, receiving one userinfo, so a lambda can implement it.
     */
    public interface getuserinfo {
        public void userinfo(userinfo info);
    }

    /**
     * Reply type of user_login, user_updatetoken and the three registration calls. companyid is a
     * String here, while token is a UUID and tokenexpire a Date.
     */
    public static class userresponse {
        public int errorcode;
        public String message;
        public userinfo userinfo;
        public UUID token;
        public Date tokenexpire;
        public String companyid;
    }

    /**
     * Sent whole, through JsonHelper conversion, as the regInfo parameter of user_register and
     * company_register. personaltype is an int, and companyid is the only UUID field.
     */
    public static class userreginfo {

        public String QQ;// 个人QQ
        public String address;// 联系地址
        public String contact;// 默认联系方式
        public String name;// 个人姓名
        public String pass;// 密码
        public String telephone;// 电话
        public String username;
        public String weixin;// 微信
        public int personaltype;
        public String job;// 工作
        public String orgnum;// 组织机构代码
        public String companyname;// 公司名称
        public String imgurl;
        public String introduction;// 公司简介
        public UUID companyid;
    }

    /**
     * Sent whole as comregInfo by company_register and userTocompany_register. Its image field is
     * spelled imgUrl, while userreginfo uses imgurl, so keep each spelling as it is.
     */
    public static class comuserreginfo {
        public String address;
        public long area;
        public String contact;
        public String content;
        public UUID id;
        public String imgUrl;
        public String name;
        public String orgnum;
        public Date pdate;
        public String telephone;
    }
}
