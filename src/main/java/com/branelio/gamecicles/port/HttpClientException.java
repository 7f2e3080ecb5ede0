/*
 * Unchecked exception type whose four constructors pass the message and cause straight to
 * RuntimeException; callers need not declare it.
 */
package com.branelio.gamecicles.port;

public class HttpClientException extends RuntimeException {
	private static final long serialVersionUID = -7104711590654415968L;

	public HttpClientException() {
		super();
	}

	public HttpClientException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpClientException(String detailMessage) {
		super(detailMessage);
	}

	public HttpClientException(Throwable throwable) {
		super(throwable);
	}

}
