/*
 * Collapses doubled slashes in a URL, then percent-encodes it while keeping its structural
 * characters.
 */
package com.branelio.circle.netutil;

import java.net.URLEncoder;

public class UrlParse {
	public static String Parse(String url){    		
		if(url == null ) return url;
		if(url.length() < 1) return url;		
		
		 return url.replace("//","/").replace("\\\\", "\\").trim().replace(":/", "://");
	}
	
	public static String parseAndEncodeUri(String uristring, String encoding){
		return encodeUri(Parse(uristring),encoding);
	}
	
	public static String encodeUri(String uristring, String encoding){		
		try{
			// Encodes as GBK, restores : / ? = & and existing % escapes, and turns + into %20.
			uristring = URLEncoder.encode(uristring, "GBK").replace("%3A", ":").replace("%2F", "/").replace("%3F", "?").replace("%3D", "=").replace("+", "%20").replace("%26", "&").replace("%25", "%");
			
		}
		catch(Exception e){
			
		}
		
		return uristring;
	}
	
	
}
