/*
 * Downloads an image from a URL off the main thread and reports back on the activity's UI thread.
 * The raw bytes are saved to external storage only when they decode as a bitmap. The singleton is
 * made on the first getInstance call and holds no state.
 */
package com.branelio.gamecicles.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.branelio.circle.interfaces.OnImageDownload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载
 */
public class ImageDownloader {
	private static ImageDownloader instance;

	public static ImageDownloader getInstance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	/**
	 * 保存图片到相册: downloads url on a background thread into GameCircles/Images under external
	 * storage and tells the media scanner. On the UI thread, download gets the bitmap, or null when
	 * the download or the save failed.
	 */
	public void imageSave(final String url, final Activity activity, final OnImageDownload download) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// Any IOException from connecting, reading or writing jumps to the catch with
					// bitmap still null, so the callback still runs, with null.
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// The whole body is held in memory, so the same bytes can be decoded and also
					// written out unchanged.
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try {
						InputStream in = conn.getInputStream();
						try {
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) != -1) {
								bytes.write(buffer, 0, n);
							}
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					byte[] data = bytes.toByteArray();
					Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
					// A body that doesn't decode, such as an error page, is neither saved nor
					// returned.
					if (image != null) {
						File dir = new File(Environment.getExternalStorageDirectory(),
								"GameCircles" + File.separator + "Images");
						dir.mkdirs();
						// The name is the URL's last path segment, so two URLs that end the same
						// way write to the same file.
						File file = new File(dir, PicUtil.getInstance().getImageName(url));
						FileOutputStream out = new FileOutputStream(file);
						try {
							out.write(data);
						} finally {
							out.close();
						}
						activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
						bitmap = image;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						download.onDownloadSucc(result, url, null);
					}
				});
			}
		}).start();
	}
}
