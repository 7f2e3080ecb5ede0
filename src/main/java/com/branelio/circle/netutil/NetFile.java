/*
 * Maps a URL to a local file. An existing file is reported at once; otherwise a NetFileAsynctask
 * downloads it and reports through getfilecallback. The static downloading list holds URLs that
 * have a running task, so repeated requests for one URL start a single task, and the task removes
 * its entry when it finishes. getFileName separately reads a name from the response headers.
 */
package com.branelio.circle.netutil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetFile {   
	/**
	 * Entries are compared with equals(), and remove() drops one occurrence.
	 */
	public static ArrayList<String> downloading = new ArrayList<String>();
	public static boolean isdownloading(String urlstring){
		return downloading.contains(urlstring);		
	}
	
	public static boolean setdownloading(String urlstring){
		return downloading.add(urlstring);		
	}
	
	public static boolean removedownloading(String urlstring){
		return downloading.remove(urlstring);	
	}
	
    public static String GetFile(String urlstring, Object state, getfilecallback callback){    	    	
    	
    	String s_path=null;
		try {			
			String filename =  urlstring.substring(urlstring.lastIndexOf("/") + 1);
			if(filename.contains(".jpg") || filename.contains(".png") ){
				filename = urlstring.substring(urlstring.lastIndexOf("/") + 1,urlstring.length() - 4);
			}			
			
			String newFilename = new File(System.getProperty("java.io.tmpdir"), filename).getPath();
			
			s_path = GetFile(newFilename, urlstring, state, callback);
		}
		catch (Exception e) {
			
		}
		
		return s_path;
    }
    
    /**
     * Returns the path when the file exists, an empty string while a task for this URL is running,
     * and null when a new task was started or an error occurred.
     */
    public static String GetFile(String localFile,String urlstring, Object state, getfilecallback callback){    	
    	
    	String s_path=null;
		try {
			File file = new File(localFile);
	    	 
			if(file.exists()){
				try{
					// The callback runs on the calling thread here, and its exceptions are
					// swallowed so the path is still returned.
					if(callback != null) callback.OnResult(0, null, file,state);			
				}
				catch(Exception e){
					
				}
				s_path = file.getPath();
				
			}
			else {
				
				if(isdownloading( urlstring)){
					s_path = "";
				}
				else {
					// The URL is registered before the task starts; NetFileAsynctask removes it in
					// onPostExecute.
					setdownloading(urlstring);
					NetFileAsynctask net = new NetFileAsynctask(file, urlstring,state,callback);				
					net.execute();
				}								
			}
		}
		catch (Exception e) {
			if(callback != null) callback.OnResult(-1, e.toString(), null,state);
		}
		
		return s_path;
    }    
    
    public static String getFileName(String url) {  
    	String s = null;
        String filename = "";  
        boolean isok = false;  
        try {  
            URL myURL = new URL(url);  
            // Reading the header fields connects to the server.
            URLConnection conn = myURL.openConnection();  
            if (conn == null) {  return s;} 
            
            Map<String, List<String>> hf = conn.getHeaderFields();  
            if (hf == null) {  return s;}  
            
            Set<String> key = hf.keySet();  
            if (key == null) {  return s;}  
            for (Iterator<String> it = key.iterator(); it.hasNext();) {  
                String skey = it.next();  
                List<String> values = hf.get(skey);  
                for (String value : values) {  
                    try {  
                        // 这里只是对可能出现的乱码的对应的处理  
                        String result = new String(value.getBytes("ISO-8859-1"),  
                                "GBK");  
                        // Each value is reread as GBK, then the text after the first '=' that
                        // follows "filename" is taken; for example, attachment; filename=a.zip
                        // gives a.zip.
                        int location = result.indexOf("filename");  
                        if (location >= 0) {  
                            result = result.substring(location  
                                    + "filename".length());  
                            filename = result.substring(result.indexOf("=") + 1);  
                            isok = true;  
                        }  
                    } catch (UnsupportedEncodingException e) {  
                        continue;  
                    }  
                }  
              
                // Stops after the first header key with a match, although later values of that key
                // can still replace the name.
                if (isok) {  
                    break;  
                }  
            }  
        } catch (MalformedURLException e) {  
        } catch (IOException e) {  
        }  
        // When no header gave a name, or the connection failed, the last URL path segment is used.
        if (filename == null || "".equals(filename)) {  
            filename = url.substring(url.lastIndexOf("/") + 1);           
        }      
        s = filename;
        return s;  
    } 
}
