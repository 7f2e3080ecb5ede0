/*
 * Sends two GET requests through NetApi.executeGetMethod for a WeChat payment flow. Each reply is
 * parsed into an opresponse and handed to the caller's netcallback. getSign sends only the amount.
 * addPrePaymentOrder sends a token and a weixininfo serialized to JSON by the Gson from
 * JsonHelper.createJson. Neither method calls the other, so callers choose the order.
 */
package com.branelio.circle.webapi;

import com.branelio.circle.netutil.JsonHelper;
import com.branelio.circle.netutil.NetApi;
import com.branelio.circle.netutil.netcallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebApi_WechatPay extends WebApi {

	public static final String URL_WECHAT_GETXML = "http://server.example/YXQ/gamecircle/wechatshared/getsign";

	public static final String URL_INSERT_DATA_TO_SQL = "http://server.example/YXQ/gamecircle/WeixinPay/AddPrePaymentOrder";
	
	public static class weixininfo
	{
		public UUID id;
		public String out_trade_no;
		public String nonce_str;
		public int totle_fee;
		public int status;
	}

	public static void getSign(double total,
			netcallback<opresponse> callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// String concatenation turns the double into text, so 12 is sent as "12.0" and 12.5 as
		// "12.5".
		params.add(new BasicNameValuePair("total_fee", "" + total));
		NetApi.executeGetMethod(URL_WECHAT_GETXML, params, opresponse.class, callback,
				true);
	}
	
	public static void addPrePaymentOrder(UUID token,weixininfo wxinfo, netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token",""+token));
		params.add(new BasicNameValuePair("wxinfo",""+JsonHelper.createJson().toJson(wxinfo)));
		
		NetApi.executeGetMethod(URL_INSERT_DATA_TO_SQL, params, opresponse.class, callback,
				true);
	}
}
