package com.branelio.gamecicles.port;

/**
 * The outcome of one HttpClientUtil request: the result when it succeeded, otherwise an error code
 * and message.
 */
public class HttpMessage {

	private boolean success;
	private Object result;
	private int errorCode;
	private String errorMessage;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public void setError(int errorCode, String errorMessage) {
		this.success = false;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "HttpMessage [success=" + success + ", errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + "]";
	}
}
