/*
 * Downloads a URL on a background thread into the target path with .tmp appended, then renames it
 * to the target on success. Progress goes to the callback from the background thread. The result,
 * 0, or -1 with the exception text, is reported in onPostExecute on the main thread after the URL
 * leaves NetFile's downloading list.
 */
package com.branelio.circle.netutil;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class NetFileAsynctask extends AsyncTask<Object, Integer, Integer>{

	File file;
	String urlstring;
	Object state;
	getfilecallback callback;
	String exception=null;
	
	public NetFileAsynctask(File file,String urlstring,Object state,getfilecallback callback){
		this.file = file;
		this.urlstring = urlstring;
		this.state = state;
		this.callback = callback;
	}
	
	@Override
	protected void onPreExecute() {
				
		
		
	}

	@Override
	protected Integer doInBackground(Object... params) {
		
		try{
			if(!file.getParentFile().exists()) file.getParentFile().mkdirs();
		}
		catch(Exception e){
			
		}		
		
		//先下载到临时文件
		File tmpfile = new File(file.getPath() + ".tmp");
		InputStream is = null;
		OutputStream os = null;
		
		try{		
			// A leftover temporary file is deleted so that writing starts from an empty file.
			if(tmpfile.exists()){
				tmpfile.delete();
			}
		}
		catch(Exception e){			
			
		}
		
		try{
			
			// The URL is normalized and encoded by UrlParse before it is opened.
			URL url = new URL( UrlParse.parseAndEncodeUri( urlstring,null));
	
			URLConnection con = url.openConnection();
			int contentLength = con.getContentLength(); 
			
			is = con.getInputStream();
			byte [] bs = new byte[10240];
			os = new FileOutputStream(tmpfile);
			int len=0;
			float readed = 0;
			while ((len = is.read(bs, 0, bs.length)) > -1) {
				if(len > 0){
					os.write(bs, 0, len);
					
					//更新进度
					readed += len;					
					try{
						if(callback != null){
							// Ratio is bytes read over Content-Length; for example, 5120 of 20480
							// gives 0.25, and the ratio is 1 when the length is unknown.
							float ratio = 1;
							if(contentLength <= 0){
								ratio = 1;
							}
							else {
								ratio = readed / contentLength;
							}
							
							callback.OnProcess(ratio, state);
						}
					}
					catch(Exception e){
						
					}
				}
			}	
			
			os.close();		
			is.close();
			
			//修改文件名
			tmpfile.renameTo(file);
			
			return 0;
		}
		catch(Exception e){
			// On failure both streams are closed and the partial file is deleted, so only a
			// completed download is renamed to the target.
			try{ if(os != null) os.close(); } catch(Exception e1){}
			try{ if(is != null) is.close(); } catch(Exception e1){}
			//删除临时文件
			try{
				tmpfile.delete();
			}
			catch(Exception e1){
				
			}
			
			
			exception = e.toString();
			return -1;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progresses) {
		
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The URL is removed before the callback runs, so the callback can request the same URL
		// again.
		NetFile.removedownloading(urlstring);
		if(callback != null){
			try{
				callback.OnResult(result, exception, file, state);				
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
