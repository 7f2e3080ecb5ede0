/*
 * Loads images into ImageViews and decodes bitmaps from files, content uris and URLs. SetImage and
 * SetNetImage resolve the resource string through UrlParse.Parse, turn it into a resource id, a
 * bundled asset or a file fetched through NetFile.GetFile, and set the result or defaultId on the
 * view. For network sources the shared imggetcallback can set the fetched file on the view once a
 * fetch reports success. SetImage, SetNetImage, getLoacalBitmap and getHttpBitmap catch and drop
 * exceptions, so a failure shows as a null bitmap or the default image.
 */
package com.branelio.circle.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.branelio.circle.netutil.NetFile;
import com.branelio.circle.netutil.UrlParse;
import com.branelio.circle.netutil.getfilecallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageViewUtil {
	/**
	 * Does no background work; it only defers SetImage to onPostExecute.
	 */
	public static void SetImageAsync(final Context context,final ImageView view,final String resource,final int defaultId)
	{
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// SetImage touches the view, so it runs back on the UI thread.
				SetImage(context,view,resource,defaultId);
			}
		}.execute(null, null, null);
	}
	
	public static void SetImage(Context context,ImageView view,String resource,int defaultId){
		int indentify = 0;
		// A null result skips every branch, so only defaultId is set.
		String iconurl=UrlParse.Parse(resource);
		Bitmap bmp = null;
		if(iconurl!=null)
		{
            try{
                // drawable/ and raw/ only record a resource id here; it is applied below after the
                // bitmap check, so a decoded bitmap takes precedence.
                if (iconurl.startsWith("drawable/")) {
                    indentify = context.getResources().getIdentifier(context.getPackageName() + ":" + iconurl,null,null);
                } else if (iconurl.startsWith("raw/")) {
                    indentify = context.getResources().getIdentifier(context.getPackageName() + ":" + iconurl,null,null);
                } else if (iconurl.startsWith("assets/")) {
                    String filename = iconurl.substring("assets/".length());
                    InputStream ins = context.getAssets().open(filename);
                    bmp = BitmapFactory.decodeStream(ins);
                    ins.close();
                } else if (iconurl.startsWith("http://")|| iconurl.startsWith("https://")) {
                    // A null path leaves bmp null, so the default image is set at this point.
                    String iconfile = NetFile.GetFile(iconurl, view,imggetcallback);
                    if (iconfile != null) {
                        bmp = getLoacalBitmap(iconfile);
                    }
                }
            }catch (Exception ex)
		    {

		    }

		}

		try{
            if (bmp!=null)
            {
                view.setImageBitmap(bmp);
            }
            else if (indentify > 0) {
                    view.setImageResource(indentify);
            }else {
                view.setImageResource(defaultId);
            }
        } catch (Exception ex)
		{

		}
	}

	/**
	 * Treats every parsed string as a network source with no prefix check; indentify stays 0, so
	 * the only fallback is defaultId.
	 */
	public static void SetNetImage(Context context,ImageView view,String resource,int defaultId){
		int indentify = 0;
		String iconurl=UrlParse.Parse(resource);
		Bitmap bmp = null;
		if(iconurl!=null)
		{
			try{
				String iconfile = NetFile.GetFile(iconurl, view,imggetcallback);
				if (iconfile != null) {
					bmp = getLoacalBitmap(iconfile);
				}
			}catch (Exception ex)
			{

			}

		}

		try{
			if (bmp!=null)
			{
				view.setImageBitmap(bmp);
			}
			else if (indentify > 0) {
				view.setImageResource(indentify);
			}else {
				view.setImageResource(defaultId);
			}
		} catch (Exception ex)
		{

		}
	}
	
	/**
	 * Decodes the picture behind a picked content uri and closes its stream. A picture that can't
	 * be decoded gives null.
	 */
	public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
		// An unopenable uri throws FileNotFoundException to the caller; the finally block closes
		// the stream even when decoding throws.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void SetImage(){}
	
	/** 
	 *  
	 * @param url 文件路径 
	 * @return Bitmap 根据图片文件返回bitmap对象 
	 */  
	public static Bitmap getLoacalBitmap(String url) {  
		// Any exception, such as a missing file, gives null.
		Bitmap bitmap = null;
		try {  
			FileInputStream fis = new FileInputStream(url);  
			bitmap = BitmapFactory.decodeStream(fis);  
			fis.close();

		} catch (Exception e) {  
		}  
		return bitmap;
	}

	public static Bitmap getBitmapFromFile(String url,Context context)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, opts);
		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;

		// 获取屏幕信息
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		// Integer division gives a whole shrink factor per axis and the larger is used: 4000x3000
		// on a 1080x1920 screen gives 3 and 1, so inSampleSize is 3, which the decoder rounds down
		// to 2. An image smaller than the screen gives 0, which decodes at full size.
		int widthScale = imageWidth / screenWidth;
		int heightScale = imageHeight /screenHeight;
		int i = (widthScale>heightScale?widthScale:heightScale);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = i;//设置缩放比例
		return BitmapFactory.decodeFile(url,opts);
	}
	/**   
	 * 获取网络图片   
	 * @param url 图片网络地址   
	 * @return Bitmap 返回位图   
	 */    
	public static Bitmap getHttpBitmap(String url){    
		// Blocks the calling thread on network I/O; any failure, including a connect timeout,
		// returns null.
		URL myFileURL;    
		Bitmap bitmap=null;    
		try{    
			myFileURL = new URL(url);    
			//获得连接    
			HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection();    
			//设置超时时间为6000毫秒    
			conn.setConnectTimeout(6000);    
			//连接设置获得数据流    
			conn.setDoInput(true);    
			//不使用缓存    
			conn.setUseCaches(false);    
			//得到数据流    
			InputStream is = conn.getInputStream();  
			//解析得到图片    
			bitmap =  BitmapFactory.decodeStream(is);  
			//关闭数据流    
			is.close();    
		}catch(Exception e){    
			
		}    


		return bitmap; 
	}
	
	/**
	 * Shared by SetImage and SetNetImage. On resultCode 0 it casts state to an ImageView and sets
	 * the fetched file on it; other codes or a failed decode leave the view unchanged.
	 */
	private static getfilecallback imggetcallback=new getfilecallback() {

		@Override
		public void OnResult(int resultCode, String error, File httpfile,Object state) {
			if (resultCode==0)
			{
				try{
					ImageView item=(ImageView) state;
					Bitmap bmp=getLoacalBitmap(httpfile.getPath());
					if(bmp!=null){
						item.setImageBitmap(bmp);
					}
				} catch (Exception ex)
				{

				}
			}
		}

		@Override
		public void OnProcess(float precent, Object state) {

		}
	};
}
