/*
 * Subclasses supply the parameter map; this base keeps the path and method and turns that map into
 * query parameters on the Uri for GET, or into a JSON tree through JsonHelper's Gson.
 */
package com.branelio.gamecicles.port;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.branelio.circle.netutil.JsonHelper;

import java.io.Serializable;
import java.util.Map;

/**
 * A request: its url, method and parameters. For GET the parameters go into the url's query.
 */
public abstract class AbstractFormBean implements Serializable {

	private String relativePath;
	private MethodType method;

	public abstract void setParams(Map<String, Object> params);

	public abstract Map<String, Object> getParams();

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public MethodType getMethod() {
		return method;
	}

	public void setMethod(MethodType method) {
		this.method = method;
	}

	public Uri getUri() {
		Uri url = Uri.parse(relativePath);
		Map<String, Object> params = getParams();
		// key1=value1&key2=value2
		if (params != null && method == MethodType.GET) {
			Uri.Builder builder = url.buildUpon();
			for (Map.Entry<String, Object> param : params.entrySet()) {
				// Null values are left out and the others are written with String.valueOf; e.g.
				// {page=2, q=null} on "list" gives "list?page=2".
				if (param.getValue() != null) {
					builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
				}
			}
			url = builder.build();
		}
		return url;
	}

	public JsonElement getJsonParams() {
		return JsonHelper.createJson().toJsonTree(getParams());
	}
}
