/*
 * One reply shape shared by many web API calls. Any field the server leaves out keeps its Java
 * default: null, 0 or false.
 */
package com.branelio.circle.webapi;

import java.util.Date;
import java.util.UUID;

public class opresponse {
	public int errorcode;
	public collection[] collection;
	public Date tokenexpire;
	public boolean updatetoken;

	public UUID token;

	public String res;
	public String res1;

	public String message;

	public String total;

	public WebApi_Association.info info;
	
	public int replaycount;
	
	//for wechat
	public String xml;
	public String prepay_pay;
	
	public String appsign;
	
	public String timestamp;
	public String nonce_str;
	public String out_trade_no;
	
	public int giftmoney;
}
