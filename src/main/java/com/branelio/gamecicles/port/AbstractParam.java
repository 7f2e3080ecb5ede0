/*
 * Collects a relative path, string parameters and a GET/POST choice for a request whose result
 * type is always JSON. getUri builds the address on each call. For GET, the parameters become
 * query-string entries; for POST, they stay out of the URI and remain available through getParams.
 */
package com.branelio.gamecicles.port;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 普通form就只有此字段
 */
public class AbstractParam {
	private ResultType type;
	private Map<String,String> params;
	private String relativePath;
	private boolean post;
	
	public AbstractParam(String relativePath){
		params = new HashMap<String, String>();
		type = ResultType.JSON;
		this.relativePath = relativePath;
	}
	
	public void addParam(String key, String value){
		// A repeated key replaces the earlier value.
		params.put(key, value);
	}
	
	public Uri getUri(){
		return getAbsolutUrl(relativePath, params);
	}
	
	public boolean isPost() {
		return post;
	}
	
	public void setPost(boolean post) {
		this.post = post;
	}
	
	/**
	 * 获取返回类型
	 * @return
	 */
	public ResultType getType() {
		return type;
	}
	
	/**
	 * 获取参数
	 * @return
	 */
	Map<String,String> getParams() {
		return params;
	}
	
	/**
	 * @param relateUrl
	 * @param params
	 * @return
	 */
	private Uri getAbsolutUrl(String relateUrl, Map<String,String> params) {
		Uri url = Uri.parse(relateUrl);
		// key1=value1&key2=value2
		if (params != null && !post) {
			Uri.Builder builder = url.buildUpon();
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
			url = builder.build();
		}
		return url;
	}
}
