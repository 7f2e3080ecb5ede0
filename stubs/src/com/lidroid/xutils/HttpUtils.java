// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: only download(url, target, autoResume, callBack),
// as DownloadService calls it. Downloads with HttpURLConnection on a background thread and posts the
// callbacks (onLoading, then onSuccess or onFailure) to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Saves url into the file target. With autoResume, a partly downloaded target is continued from
	 * its length; otherwise it is written anew.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final RequestCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					long start = 0;
					if (autoResume && file.exists()) {
						start = file.length();
						conn.setRequestProperty("Range", "bytes=" + start + "-");
					}
					final int code = conn.getResponseCode();
					if (code >= 300) {
						final String message = conn.getResponseMessage();
						conn.disconnect();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(new HttpException("HTTP " + code), message);
							}
						});
						return;
					}
					boolean append = code == HttpURLConnection.HTTP_PARTIAL;
					if (!append) {
						start = 0;
					}
					long length = conn.getContentLengthLong();
					final long total = length < 0 ? -1 : start + length;
					long current = start;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							final long loaded = current;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, loaded, false);
								}
							});
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
