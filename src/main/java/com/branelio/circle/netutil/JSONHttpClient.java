/*
 * Sends a GET or a form-encoded POST, reads the whole response body as UTF-8 and maps it onto the
 * requested class with Gson. Both public methods end in execute, which opens a fresh client for
 * each call.
 */
package com.branelio.circle.netutil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Blocking JSON requests: the body is parsed with JsonHelper's Gson. Any failure is thrown to the
 * caller.
 */
public class JSONHttpClient {

	public static <T> T Get(String url, List<NameValuePair> params, Class<T> classResult) throws Exception {
		if (params != null && params.size() > 0) {
			// Appends the encoded pairs with & when the url already has a query, else with ?; e.g.
			// "a?x=1" with y=2 becomes "a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
		}
		return execute(new HttpGet(url), classResult);
	}

	public static <T> T PostObject(String url, List<NameValuePair> params, Class<T> classResult) throws Exception {
		HttpPost request = new HttpPost(url);
		if (params != null) {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		}
		return execute(request, classResult);
	}

	private static <T> T execute(HttpUriRequest request, Class<T> classResult) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			String content = EntityUtils.toString(response.getEntity(), "utf-8");
			return JsonHelper.createJson().fromJson(content, classResult);
		} finally {
			// Runs after the body has been read and parsed, or after a failure, so each call's
			// connections are released before returning or throwing.
			client.getConnectionManager().shutdown();
		}
	}
}
