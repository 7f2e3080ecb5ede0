/*
 * Performs one HTTP request with HttpURLConnection and is advanced by repeated download() calls: 1
 * means failure, 0 nothing read, 2 progress and 3 end of stream. The first call connects, sends
 * any POST form body and checks the status. Each later call appends up to 100 KB into buffer at
 * offset. destroy() decodes buffer up to offset as UTF-8 when httpresult is 0, before the parent's
 * handling runs.
 */
package com.branelio.circle.netutil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class NetApi2<TResult> extends NetApiT<TResult> {
	private HttpURLConnection sckServer = null;
	private volatile long bytesreaded = 0;
	private volatile long lastticks = 0;
	private InputStream inStream = null;
	
	public NetApi2(String serverURL,boolean ispost, List<NameValuePair> params,Class<TResult> classResult, netcallback<TResult> callback,boolean useUiThread){		
		super(serverURL,ispost,params,classResult,callback,useUiThread);
	}
	
	@Override
	public void close() {
		try{
			if(sckServer != null){
				
				sckServer.disconnect();				
				sckServer = null;
				inStream = null;
			}			
		}
		catch(Throwable e){
			
		}
	}
	
	
	/**
	 * Starts at 1,024,000 bytes and doubles whenever fewer than 100 KB are free; offset counts the
	 * bytes stored.
	 */
	byte[] buffer = new byte[1024000];
	int offset = 0;
	@Override
	public boolean destroy(){
		if(callback != null){
			try{
				if(httpresult == 0){
					content = new String(buffer,0,offset,"UTF-8");
				}
			}
			catch(Throwable e){
				
			}
		}
		
		buffer = null;		
		return super.destroy();
	}
	
	private boolean ConnectToServer(){
		boolean bret = false;
		try{ 
			if(serverURL == null) return bret;
			sckServer = (HttpURLConnection) serverURL.openConnection();
			sckServer.setConnectTimeout(5000);
			sckServer.setReadTimeout(5000);
						
			sckServer.setRequestProperty("Accept-Encoding", "gzip");			
			// Writing to the output stream sends the POST body and opens the connection; a GET
			// connects explicitly.
			if(ispost){
			    sckServer.setRequestMethod("POST");
			    sckServer.setDoOutput(true);
			    sckServer.setDoInput(true);
			    byte[] bypes = URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8");
			    sckServer.getOutputStream().write(bypes);
			}
			else {
				sckServer.setRequestMethod("GET");
				sckServer.connect();
			}
			
			// Blocks for the status, bounded by the 5000 ms timeouts; only 200 and 206 store a
			// stream, and 404 returns false.
			int iret = sckServer.getResponseCode();
			if(iret == 404){
				return false;
			}

			if(iret == 200 ||
					iret == 206){
				InputStream is = sckServer.getInputStream();
				// The stream is wrapped for GZIP decoding only when the server reports gzip
				// encoding.
				if("gzip".equalsIgnoreCase(sckServer.getContentEncoding())) is = new GZIPInputStream(is);
				inStream = is;
				return true;
			}
			
		}
		catch(Throwable e){
			
		}
		
		return bret;
	}		
	
	@Override
	public int download() {			
		
		long now = this.getCurrentTimeMillis();
		if(lastticks < 1 || now - lastticks > 1000){
			lastticks = now;
			bytesreaded = 0;
		}
		
		int iret =  downloadinternal();				
				
		//计算下载速度
		long n1 = this.getCurrentTimeMillis();
		long n2 = n1 - lastticks;		
		if(bytesreaded > 0 && n2 > 0){						
			downloadSpeed = bytesreaded / n2;
		}
		
		
		return iret;
	}
	
	private int downloadinternal(){
		int iret = 1;
		try {
			// 检查是否已连接服务器
			if (sckServer == null) {
				if (this.ConnectToServer() == false) {
					return iret;
				}				
			}
						
			StringBuilder sb = new StringBuilder(); 
			// When ConnectToServer stored no stream, the connection's own input stream is read.
			InputStream os  = inStream != null ? inStream : sckServer.getInputStream();
			// For example, with 1,024,000 bytes and offset 950,000, only 74,000 are free, so the
			// array grows to 2,048,000 before reading.
			if(buffer.length - offset < 100 * 1024) buffer = Arrays.copyOf(buffer, buffer.length * 2);
			int r = os.read(buffer, offset, 100 * 1024);
			// -1 marks end of stream and completion.
			if(r < 0)return 3;
			if(r < 1) return 0;
			offset += r;
			bytesreaded += r;
			return 2;
			
		} catch (Throwable e) {
			return 1;
		}	
		
		
	}
		

}
