/*
 * Holds numeric codes for content categories and the sub-types within each, plus an HTML prefix
 * and suffix for wrapping detail content. A code means something only within its own group: the
 * value 1 appears in many groups with a different meaning in each.
 */
package com.branelio.circle;

public class consts {
	public static final int CAT_NEWS = 1;
	public static final int CAT_PRODUCTS = 2;
	public static final int CAT_CONTACTS = 3;
	public static final int CAT_BUSINESS = 4;
	public static final int CAT_ASSOCIATION = 5;
	public static final int CAT_MEETING = 6;
	public static final int CAT_INFORM = 7;
	/**
	 * The personal categories use values from 1000 up, outside the 1 to 7 range of the public
	 * ones.
	 */
	public static final int CAT_MY_CONTACTS = 1001;
	public static final int CAT_MY_BUSINESS = 1000;

	// 类型定义
	public static final int NEWSTYPE_ALL = 1;
	public static final int NEWSTYPE_MARKET = 2;
	public static final int NEWSTYPE_DATA = 3;
	public static final int NEWSTYPE_PRODUCT = 4;
	public static final int NEWSTYPE_INTERVIEW = 5;

	public static final int MEETINGTYPE_ALL = 1;
	public static final int MEETINGTYPE_MINE = 2;
	public static final int MEETINGTYPE_JOIN = 3;
	
	public static final int BUSINESSTYPE_ALL = 1;
	public static final int BUSINESSTYPE_QUDAO = 2;
	public static final int BUSINESSTYPE_FAXING = 3;
	public static final int BUSINESSTYPE_CP = 4;
	public static final int BUSINESSTYPE_GUANGGAO = 5;
	public static final int BUSINESSTYPE_YUNFUWU = 6;
	
	public static final int MYBUSINESSTYPE_ALL = 1001;
	
	public static final int CONTACTSTYPE_RECENT = 1;
	public static final int CONTACTSTYPE_RECOMMEND = 2;
	public static final int CONTACTSTYPE_FRIEND = 3;
	
	public static final int ASSOCIATIONTYPE_DYNAMICNEWS = 1;
	public static final int ASSOCIATIONTYPE_DYNAMICMYNEWS = 2;
	public static final int ASSOCIATIONTYPE_MINE = 3;
	
	public static final int INFORM_ALL = 1;
	
	// 我的收藏类型
	public static final int MYCOLLECTION_ALL = 0;
	public static final int MYCOLLECTION_NEWS = 1;
	public static final int MYCOLLECTION_PRODUCT = 2;
	public static final int MYCOLLECTION_CONTACTS = 3;
	public static final int MYCOLLECTION_BUSINESS = 4;
	public static final int MYCONTACTSTYPE_ALL=1;
	public static final int MYCOLLECTION_ASSOCIATION = 5;
	public static final int MYCOLLECTION_MEETING = 6;
	
	// 推荐类型
	public static final int TUUIJIAN_ASSOCIATE = 1;
	public static final int TUUIJIAN_BUSINESS = 2;
	
	/**
	 * Closes the div and body opened by CONTENT_DETAILS_HEAD; detail content goes between the two
	 * strings.
	 */
	public 	static final String CONTENT_DETAILS_ENDS = "</div></body></html>\n";
	/**
	 * Fixes the viewport to device width at scale 1 with user zoom off, zeroes margins, padding
	 * and borders on common tags, and caps images at full width so content does not scroll
	 * sideways; the opened div sets 15px text.
	 */
	public 	static final String CONTENT_DETAILS_HEAD = "<!doctype html>\n" +
	  		"<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
	  		"minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"" +
	  		"/><style type=\"text/css\"> body, div, span, ul, li, input, a, p, h1, h2, h3, h4, h5, img, table, tr, th, td { border: 0 none;" +
	  		" box-sizing: border-box;" +
	  		" margin: 0;" +
	  		" outline: 0 none;" +
	  		" padding: 0;" +
	  		" } img{max-width:100%} </style></head><body style=\"width:100%;\">\n" +
	  		"<div style=\"width:100%;font-size:15px;\">";
	
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";
}
