package com.branelio.gamecicles.port;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Reads a response body as text in the given charset. A status of 300 or above is thrown as an
 * HttpResponseException.
 */
public class StringResponseHandler implements ResponseHandler<String> {

	private String charset;

	public StringResponseHandler(String charset) {
		this.charset = charset;
	}

	@Override
	public String handleResponse(HttpResponse response) throws IOException {
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() >= 300) {
			throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
		}
		HttpEntity entity = response.getEntity();
		return entity == null ? null : EntityUtils.toString(entity, charset);
	}
}
