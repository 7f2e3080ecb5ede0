/*
 * Client calls for company-account applications: list them, change a user's authority, and delete
 * a company number. Each call sends the caller's token plus the target fields to its User endpoint
 * through NetApi. Only the list call returns data, parsed as getapplicationinforesults, while the
 * other two report an opresponse.
 */
package com.branelio.circle.webapi;

import com.branelio.circle.netutil.NetApi;
import com.branelio.circle.netutil.netcallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebApi_ApplyCompany extends WebApi{
	
	/**
	 * 获取后台企业号申请列表
	 */
	public final static String URL_USER_GETAPPLICIATION = URL_BASE + "User/GetAppliciationList";
	
	/**
	 * 设置权限
	 */
	public final static String URL_USER_UPDATE_AUTHORITY = URL_BASE + "User/UpdateAuthority";
	
	/**
	 * 删除企业号
	 */
	public final static String URL_USER_DELETE_COMPANY_NUMBER = URL_BASE + "User/DeleteCompanyNumber";
	
	/**
	 * Unlike the other result wrappers in this package, the status field is named opresponse
	 * rather than response.
	 */
	public static class getapplicationinforesults{
		public addcompanyinfo[] addcompanyinfos;
		public opresponse opresponse;
	}
	/**
	 * Ids are held as text here, while the request methods take UUIDs.
	 */
	public static class addcompanyinfo{
        public String userid, companyid, remark, headimage, name;
        public Date pdate;
	}
	/**
	 * 删除企业
	 * @param token
	 * @param userid
	 * @param callback
	 */
	public static void deleteCompanyNumber(UUID token,UUID userid,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token+""));
		params.add(new BasicNameValuePair("userid", userid+""));
		NetApi.executeGetMethod(URL_USER_DELETE_COMPANY_NUMBER, params, opresponse.class, callback, true);
	}
	
	/**
	 * 更新权限
	 * @param token
	 * @param userid
	 * @param sign
	 * @param callback
	 */
	public static void updateAuthority(UUID token,UUID userid,boolean sign,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token+""));
		params.add(new BasicNameValuePair("userid", userid+""));
		// A boolean is concatenated into its text form, so the server sees true or false.
		params.add(new BasicNameValuePair("sign", sign+""));
		NetApi.executeGetMethod(URL_USER_UPDATE_AUTHORITY, params, opresponse.class, callback, true);
	}
	
	
	/**
	 * 获取申请列表
	 * @param token
	 * @param agree
	 * @param start
	 * @param callback
	 */
	public static void getAppliciationList(UUID token,int agree,int start,netcallback<getapplicationinforesults> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token+""));
		// agree and start are ints sent as decimal text, e.g. agree 1 and start 20 go out as "1"
		// and "20".
		params.add(new BasicNameValuePair("agree", agree+""));
		params.add(new BasicNameValuePair("start", start+""));
		NetApi.executeGetMethod(URL_USER_GETAPPLICIATION, params, getapplicationinforesults.class, callback, true);
	}
}
