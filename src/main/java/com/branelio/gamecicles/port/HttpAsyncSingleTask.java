/*
 * Runs one HTTP request, described by an AbstractFormBean, off the main thread and reports back
 * through an AbstractCallback on the main thread. doInBackground reads only the first bean and
 * passes it to HttpClientUtil.request, with JSON params for POSTJSON and the param map otherwise.
 * In onPostExecute, the returned HttpMessage's success flag picks onSuccess or onError. The cookie
 * manager, extra headers and download flag given to the constructor are passed through unchanged.
 */
package com.branelio.gamecicles.port;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.Header;

/**
 * 普通的http异步请求工具类，只支持单次http请求，若需要处理多个请求可以构造一个AsyncTask同此处的代码进行处理即可。
 *
 */
public class HttpAsyncSingleTask extends AsyncTask<AbstractFormBean, Void, HttpMessage> {

	/**
	 * 回调
	 */
	private AbstractCallback callback;

	private PortCookieManager cookieManager;

	private boolean isDownload;

	private List<Header> headers;

	public HttpAsyncSingleTask(){}

	/*
	 * callback 请求在主线程中时进行回调
	 * @param callback 请求回调方法
	 */
	@SuppressWarnings("unchecked")
	public HttpAsyncSingleTask(AbstractCallback<?> callback, PortCookieManager cookieManager, List<Header> headers, boolean isDownload) {
		this.callback = callback;
		this.cookieManager = cookieManager;
		this.isDownload = isDownload;
		this.headers = headers;
	}


	public HttpAsyncSingleTask(AbstractCallback<?>callback, PortCookieManager cookieManager){
		this(callback, cookieManager, null, false);
	}

	public HttpAsyncSingleTask(AbstractCallback<?> callback, PortCookieManager cookieManager, List<Header> header){
		this(callback, cookieManager, header, false);
	}

	public HttpAsyncSingleTask(AbstractCallback<?> callback){
		this(callback, null, null, false);
	}

	public HttpAsyncSingleTask(AbstractCallback<?> callback, PortCookieManager cookieManager, boolean isDownload){
		this(callback, cookieManager, null, isDownload);
	}


	@Override
	protected HttpMessage doInBackground(AbstractFormBean... params) {
			if(params[0].getMethod() == MethodType.POSTJSON){
				return HttpClientUtil.request(params[0].getUri(), params[0].getMethod(), null, params[0].getJsonParams(), cookieManager, headers, isDownload);
			} else {
				return HttpClientUtil.request(params[0].getUri(), params[0].getMethod(), params[0].getParams(), null, cookieManager, headers, isDownload);
			}
	}
	@Override
	protected void onPreExecute() {
		// The callback is optional; with null the request still runs and its outcome is discarded.
		if(callback!=null){
			callback.onPreExecute();
		}
	};


	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(HttpMessage result) {
		// result is dereferenced with no null check, so request must return a message even when
		// the request fails.
		if(result.isSuccess()){
			if(callback!=null){
				callback.onSuccess(result.getResult());
			}
		}else{
			if(callback!=null){
				callback.onError(result);
			}
		}
	};

}
