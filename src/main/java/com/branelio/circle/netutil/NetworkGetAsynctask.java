/*
 * Runs a JSON GET in the background through JSONHttpClient.Get and passes the typed result to a
 * netcallback on the main thread.
 */
package com.branelio.circle.netutil;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

public class NetworkGetAsynctask<TResult> extends AsyncTask<Object, Integer, TResult>{

	netcallback<TResult> callback=null;
	String exception=null;
	Class<TResult> classResult;
	
	public NetworkGetAsynctask(Class<TResult> classResult){
		this.classResult = classResult;
	}
	
	@Override
	protected void onPreExecute() {
				
		
		
	}

	@Override
	protected TResult doInBackground(Object... params) {
		TResult o = null;
		try{
			// params must be the URL string, a NameValuePair list and the callback; the callback
			// is read after the URL is encoded, so a failure there leaves it null and nothing is
			// reported.
			String url = UrlParse.parseAndEncodeUri((String) params[0],null);
			List<NameValuePair> getparams =  (List<NameValuePair>)params[1];
			callback = (netcallback<TResult>)params[2];
			
			o = JSONHttpClient.Get(url, getparams, this.classResult);
			
			return o;
		}
		catch(Exception e){
			exception = e.toString();
		}
		
		return o;
	}

	@Override
	protected void onProgressUpdate(Integer... progresses) {
		
	}

	@Override
	protected void onPostExecute(TResult result) {
		if(callback != null){
			try{
				// The status is always 0; a failure shows only as exception text and a null
				// result.
				callback.OnResult(0, exception, result);				
			}
			catch(Exception e){
				exception = e.toString();
			}
		}
	}

	@Override
	protected void onCancelled() {
		

	}

}
