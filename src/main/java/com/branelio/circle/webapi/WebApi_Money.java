/*
 * Wraps calls to a remote money and payment service. Each static method turns its arguments into
 * name/value pairs and passes them, together with the endpoint constant declared just above it,
 * the reply class and the caller's callback, to NetApi.executeGetMethod, always with true as the
 * last argument. Every value is made into text with ""+, so a null argument is sent as the literal
 * text "null" rather than being left out. Results come back only through the netcallback, so no
 * method returns anything. The only state is the URL constants. The nested classes are the JSON
 * shapes for replies and for request objects that are serialized into a single parameter.
 */
package com.branelio.circle.webapi;

import com.branelio.circle.netutil.JsonHelper;
import com.branelio.circle.netutil.NetApi;
import com.branelio.circle.netutil.netcallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebApi_Money extends WebApi {
	
	public static final String URL_GET_ACCOUNTUSERACCOUNT = "http://api.circle.example/app/gamecircle/Money/UserAccount";
	
	/**
	 * Sends only the token. getUserAccount does the same but hits a different endpoint, and both
	 * decode into accountresponse.
	 */
	public static void getAccount(UUID token, netcallback<accountresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// UUID concatenation produces the standard 36-character hyphenated text. A null token is
		// sent as "null".
		params.add(new BasicNameValuePair("token", ""+token));
		
		NetApi.executeGetMethod(URL_GET_ACCOUNTUSERACCOUNT, params, accountresponse.class, callback, true);
	}
	
	//alipay
	public static final String URL_MAKEALIPAYINFO = "http://api.circle.example/app/Alipay/signatures_url.aspx";
	/**
	 * Serves as the reply type for both makeAlipayInfo and verifySignature. signStr holds the
	 * result, and errorCode and message report the outcome.
	 */
	public class signresponse{
		public String signStr;
		
		public int errorCode;
		public String message;
	}
	/**
	 * Parameters are added in the order partner, service, body, total_fee, out_trade_no, which
	 * differs from the argument order. Here total_fee is passed as a String, while
	 * alipayinfo.total_fee is an int.
	 */
	public static void makeAlipayInfo(String partner,
			String service,String body,String out_trade_no,String total_fee,
			netcallback<signresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("partner", ""+partner));
		params.add(new BasicNameValuePair("service", ""+service));
		params.add(new BasicNameValuePair("body", ""+body));
		params.add(new BasicNameValuePair("total_fee", ""+total_fee));
		params.add(new BasicNameValuePair("out_trade_no", ""+out_trade_no));
		
		NetApi.executeGetMethod(URL_MAKEALIPAYINFO, params, signresponse.class, callback, true);
	}
	
	public static final String VERIFY_SIGNATURE = "http://api.circle.example/app/Alipay/return_url.aspx";
	/**
	 * Forwards every map entry as one parameter with its key unchanged, so the caller decides the
	 * parameter names. HashMap iteration order is unspecified, so parameter order can vary from
	 * call to call. An empty map sends no parameters, and a null value becomes "null".
	 */
	public static void verifySignature(HashMap<String, String> map,
			netcallback<signresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			params.add(new BasicNameValuePair(key, ""+val));
		}
		
		NetApi.executeGetMethod(VERIFY_SIGNATURE, params, signresponse.class, callback, true);
	}
	
	public static final String URL_GET_GETUSERACCOUNT = "http://api.circle.example/app/gamecircle/Money/GetUserMoney";
	public static void getUserAccount(UUID token, netcallback<accountresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", ""+token));
		
		NetApi.executeGetMethod(URL_GET_GETUSERACCOUNT, params, accountresponse.class, callback, true);
	}
	
	public static final String URL_GET_UPDATEUSERACCOUNT = "http://api.circle.example/app/gamecircle/Money/UpdateUserAccount";
	/**
	 * The int type is sent as decimal text, for example 2 becomes "2". The three parameters go in
	 * the order token, type, operationid.
	 */
	public static void updateUserAccount(UUID token,int type, UUID operationid,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", ""+token));
		params.add(new BasicNameValuePair("type", ""+type));
		params.add(new BasicNameValuePair("operationid", ""+operationid));
		
		NetApi.executeGetMethod(URL_GET_UPDATEUSERACCOUNT, params, opresponse.class, callback, true);
	}
	
	public static final String URL_UPDATEGIFTMONEY = "http://api.circle.example/app/gamecircle/Money/UpdateGiftMoney";
	/**
	 * Unlike its neighbours, this method takes token and id as Strings. The double amount goes
	 * through Double.toString, so 12.5 becomes "12.5" and a whole amount like 10 becomes "10.0".
	 */
	public static void updateGiftMoney(String token,String id,int type,double amount,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", ""+token));
		params.add(new BasicNameValuePair("type", ""+type));
		params.add(new BasicNameValuePair("id", ""+id));
		params.add(new BasicNameValuePair("amount", ""+amount));
		
		NetApi.executeGetMethod(URL_UPDATEGIFTMONEY, params, opresponse.class, callback, true);
	}
	
	public static final String URL_GET_UPDATEALIPAY = "http://api.circle.example/app/gamecircle/Money/UpdateAliPay";
	/**
	 * isSuccess is sent as "true" or "false". A null sign is sent as the text "null".
	 */
	public static void updateAlipay(UUID operationid, UUID out_trade_no,boolean isSuccess, String sign,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("operationid", ""+operationid));
		params.add(new BasicNameValuePair("out_trade_no", ""+out_trade_no));
		params.add(new BasicNameValuePair("isSuccess", ""+isSuccess));
		params.add(new BasicNameValuePair("sign", ""+sign));
		
		NetApi.executeGetMethod(URL_GET_UPDATEALIPAY, params, opresponse.class, callback, true);
	}
	
	public static final String URL_GET_UPDATEMONEYOPERATON = "http://api.circle.example/app/gamecircle/Money/UpdateMoneyOperation";
	public static void updateMoneyOperation(UUID operationid,boolean isSuccess,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("operationid", ""+operationid));
		params.add(new BasicNameValuePair("isSuccess", ""+isSuccess));
		
		NetApi.executeGetMethod(URL_GET_UPDATEMONEYOPERATON, params, opresponse.class, callback, true);
	}
	
	public static final String URL_GET_ACCOUNTRECHARGE = "http://api.circle.example/app/gamecircle/Money/AccountRecharge";
	public static void accountRecharge(UUID token,
			alipayinfo aliinfo,netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", ""+token));
		// The whole alipayinfo object is serialized to JSON by JsonHelper and carried as the value
		// of the single aliinfo parameter.
		params.add(new BasicNameValuePair("aliinfo", ""+JsonHelper.createJson().toJson(aliinfo)));
		
		NetApi.executeGetMethod(URL_GET_ACCOUNTRECHARGE, params, opresponse.class, callback, true);
	}
	
	public static final String URL_GET_ADDMONEYOPERATION = "http://api.circle.example/app/gamecircle/Money/AddMoneyOperation";
	public static void addmoneyoperation(moneyopinfo opinfo,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// opinfo is the only parameter and holds the JSON form of the whole moneyopinfo, with no
		// separate token.
		params.add(new BasicNameValuePair("opinfo", ""+JsonHelper.createJson().toJson(opinfo)));
		
		NetApi.executeGetMethod(URL_GET_ADDMONEYOPERATION, params, opresponse.class, callback, true);
	}
	
	public static final String URL_GET_CREATEUSERACCOUNT = "http://api.circle.example/app/gamecircle/Money/CreateUserAccount";
	public static void createUserAccount(UUID token,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", ""+token));
		
		NetApi.executeGetMethod(URL_GET_CREATEUSERACCOUNT, params, opresponse.class, callback, true);
	}
	
	public static final String URL_GET_ACCOUNTSETPAYMENTPASSWORD = "http://api.circle.example/app/gamecircle/Money/SetPaymentPassword";
	public static void setPayPass(UUID token,String oldPassword,String newPassword,
			netcallback<opresponse> callback)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", ""+token));
		params.add(new BasicNameValuePair("oldPassword", ""+oldPassword));
		params.add(new BasicNameValuePair("newPassword", ""+newPassword));
		
		NetApi.executeGetMethod(URL_GET_ACCOUNTSETPAYMENTPASSWORD, params, opresponse.class, callback, true);
	}
	
	public static final String URL_GET_GETPAYACCOUNT = "http://api.circle.example/app/gamecircle/Money/SelectPayAccount";
	public static void getPayAccount(netcallback<payaccountresponse> callback)
	{
		// The list stays empty, so the request carries no parameters at all.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		NetApi.executeGetMethod(URL_GET_GETPAYACCOUNT, params, payaccountresponse.class, callback, true);
	}
	
	public static final String URL_PAY_VERIFY = "http://api.circle.example/app/gamecircle/Money/PayVerify";
	/**
	 * The password goes as the plain pass parameter next to the token.
	 */
	public static void payVerify(UUID token,String pass,netcallback<opresponse> callbackk)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("token", ""+token));
		params.add(new BasicNameValuePair("pass", ""+pass));
		
		NetApi.executeGetMethod(URL_PAY_VERIFY, params, opresponse.class, callbackk, true);
	}
	
	public static final String URL_RANDOM_GIFT_MONEY = "http://api.circle.example/app/gamecircle/Money/RandomGiftmoney";
	/**
	 * Both counts are ints and are sent as decimal text.
	 */
	public static void randomGiftMoney(int remainMoney, int remainSize, netcallback<opresponse> callbackk)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("remainMoney", ""+remainMoney));
		params.add(new BasicNameValuePair("remainSize", ""+remainSize));
		
		NetApi.executeGetMethod(URL_RANDOM_GIFT_MONEY, params, opresponse.class, callbackk, true);
	}
	
	/**
	 * Combines a status (response) with an array of account records, which is used as the reply
	 * for both account lookups.
	 */
	public static class accountresponse
	{
		public opresponse response;
		
		public info[] info;
	}
	
	/**
	 * Request shape for addmoneyoperation. It is serialized as a whole into the opinfo parameter,
	 * so each field name here becomes a JSON key.
	 */
	public static class moneyopinfo
	{
		public UUID operationid;
		public int type;
		public UUID touserid;
		public UUID fromuserid;
		public double amount;
		public int status;
		public String descriptions;
	}
	
	/**
	 * One account record. money is a double, and the record carries both the user's token and
	 * companyid.
	 */
	public static class info
	{
		public UUID userid;
		public String username;
		public String headimage;
		public double money;
		public int integralcount;
		public UUID token;
		public String alipayaccount;
		public UUID companyid;
		public String name;
	}
	
	/**
	 * Request shape for accountRecharge. total_fee is an int here, whereas makeAlipayInfo sends it
	 * as text.
	 */
	public static class alipayinfo
	{
		public UUID operationid;
		public String partner;
		public String seller_id;
		public String out_trade_no;
		public String subject;
		public String body;
		public int total_fee;
		public int status;
	}
	
	/**
	 * Reply for getPayAccount, pairing a status with an array of payid/paytype entries.
	 */
	public static class payaccountresponse
	{
		public opresponse response;
		public payaccountinfo[] payaccountinfo;
	}
	
	public static class payaccountinfo
	{
		public UUID payid;
		public String paytype;
	}
	
}
