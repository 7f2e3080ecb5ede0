package com.branelio.gamecicles.port;

public interface AbstractCallback<T> {

	/**
	 * 请求失败回调
	 * @param errResponse
	 */
	public void onError(HttpMessage errResponse);
	
	/**
	 * 请求成功时调用
	 * @param result
	 */
	public void onSuccess(T result);
	
	/**
	 * 前置回调
	 */
	public void onPreExecute();
	
	
}
