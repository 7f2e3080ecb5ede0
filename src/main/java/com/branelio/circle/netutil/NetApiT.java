/*
 * Turns the text that a subclass stored in content into the caller's result and delivers it
 * through netcallback. It calls back directly, or posts to MyApplication.handler when useUiThread
 * is set.
 */
package com.branelio.circle.netutil;

import com.branelio.circle.MyApplication;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract  class NetApiT<TResult> extends NetApi {
		
	protected Class<TResult> classResult;
	protected netcallback<TResult> callback;
	protected String content=null;
	
	public NetApiT(String serverURL,boolean ispost, List<NameValuePair> params,Class<TResult> classResult, netcallback<TResult> callback,boolean useUiThread){
		super(serverURL,ispost,useUiThread,params);
		this.classResult = classResult;
		this.callback = callback;
	}
			
	@Override
	public boolean destroy(){
				
		// Nothing is delivered when the parent's destroy() returns false.
		if(!super.destroy()) return false;
		
		if(callback == null){
			this.content = null;
			return true;
		}
		
		TResult result = null;
		// Without a result class, the raw text is passed as the result; a JSON parse failure sets
		// httpresult to -1 and leaves the result null.
		if(classResult == null)result = (TResult)this.content;
		
		try{
			if(this.httpresult == 0 && classResult != null){
				result = JsonHelper.createJson().fromJson(this.content, this.classResult);
			}
		}
		catch(Throwable e){
			httpresult = -1;
		}
		this.content = null;
		
		
		if(useUiThread){				
			final TResult o = result;
			MyApplication.handler.post(new Runnable() {
				@Override
				public void run() {				
					callback.OnResult(httpresult,"",o);
				}
			});
		}		
		else {
			callback.OnResult(httpresult,"",result);
		}		

		return true;
	}
}
