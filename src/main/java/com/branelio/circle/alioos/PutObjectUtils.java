/*
 * Sends one multipart POST with two parts, the key as UTF-8 text and the file, and reports
 * progress while the file body is written. asyncPutObjectFromLocalFile starts a new thread that
 * runs putObjectFromLocalFile, which builds the request, reads the status and then makes exactly
 * one codecallback. The progress calls come before that callback, on the same thread.
 */
package com.branelio.circle.alioos;

import com.branelio.circle.interfaces.PutObjectUpLoad;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Uploads a local file to the file server, which stores it under objectKey and serves it at
 * getEndpoint() + objectKey. codecallback gets 0 when stored, 1 when the request failed and 2 when
 * the server refused it.
 */
public class PutObjectUtils {

	private static final String ENDPOINT = "http://files.example/";
	private static final String UPLOAD_URL = ENDPOINT + "upload";

	private String objectKey;
	private String localPath;

	public PutObjectUtils(String objectKey, String localPath) {
		this.objectKey = objectKey;
		this.localPath = localPath;
	}

	public static String getEndpoint() {
		return ENDPOINT;
	}

	/**
	 * Runs on its own thread, so both callbacks arrive off the UI thread.
	 */
	public void asyncPutObjectFromLocalFile(final PutObjectUpLoad callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				putObjectFromLocalFile(callback);
			}
		}).start();
	}

	private void putObjectFromLocalFile(final PutObjectUpLoad callback) {
		int code;
		String info;
		final File file = new File(localPath);
		// Read once before the upload; File.length gives 0 for a missing file, so progress is then
		// reported against a total of 0.
		final long totalSize = file.length();
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("key", new StringBody(objectKey, Charset.forName("UTF-8")));
			entity.addPart("file", new FileBody(file) {
				@Override
				public void writeTo(OutputStream out) throws IOException {
					// Wraps the stream the file body writes to, so each written chunk adds its
					// length to a running count; e.g. a 10000-byte file written in 4096-byte
					// chunks would report 4096, 8192 and then 10000, each against 10000.
					super.writeTo(new FilterOutputStream(out) {
						private long currentSize = 0;

						@Override
						public void write(byte[] b, int off, int len) throws IOException {
							out.write(b, off, len);
							currentSize += len;
							callback.progress(currentSize, totalSize);
						}
					});
				}
			});
			HttpPost request = new HttpPost(UPLOAD_URL);
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			// Only status 200 counts as stored; any other status, such as 201 or 500, gives code 2
			// with the status line as info.
			if (response.getStatusLine().getStatusCode() == 200) {
				code = 0;
				info = getEndpoint() + objectKey;
			} else {
				code = 2;
				info = response.getStatusLine().toString();
			}
		} catch (Exception e) {
			code = 1;
			info = e.toString();
		} finally {
			// Runs on every path before the callback, so the connection is released whether the
			// request succeeded, was refused or threw.
			client.getConnectionManager().shutdown();
		}
		callback.codecallback(code, info);
	}
}
