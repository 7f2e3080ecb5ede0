/*
 * Performs each request as one blocking Apache HttpClient call inside download(), with a fresh
 * client per call. POST sends params as a UTF-8 form body, and GET uses the URL that already holds
 * the query. A 200 or 206 response with an entity stores its UTF-8 text in the inherited content
 * field and returns FINISH. Every other outcome returns FAILED, so the NetApi loop destroys the
 * request after one attempt either way.
 */
package com.branelio.circle.netutil;

import android.util.Log;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@androidx.annotation.Keep
public class NetApi0<TResult> extends NetApiT<TResult> {

    private HttpURLConnection sckServer = null;

    public NetApi0(String suffix, boolean ispost, List<NameValuePair> params, Class<TResult> classResult, netcallback<TResult> callback, boolean useUiThread) {
        super(suffix, ispost, params, classResult, callback, useUiThread);
    }

    /**
     * Disconnects and clears sckServer when it is set; errors from disconnect are ignored.
     */
    @Override
    public void close() {
        try {
            if (sckServer != null) {
                sckServer.disconnect();
                sckServer = null;
            }
        } catch (Throwable e) {

        }

    }

    @Override
    public int download() {
        return downloadinternal();
    }

    /**
     * Blocks the shared downloader thread until the call ends, so other queued requests wait
     * meanwhile.
     */
    private int downloadinternal() {
        HttpClient client = null;
        try {
            int code = 0;

            HttpResponse httpResponse = null;
            client = new DefaultHttpClient();
            if (ispost) {
                HttpPost request = new HttpPost(
                        serverURL.toString());
                request.setEntity(
                        new UrlEncodedFormEntity(params, "UTF-8"));
                httpResponse = client.execute(request);
            } else {
                HttpGet request = new HttpGet(serverURL.toString());
                httpResponse = client.execute(request);
            }

            code = httpResponse.getStatusLine().getStatusCode();


            // Only 200 and 206 count as success; any other status falls through to
            // DOWNLOAD_FAILED.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                HttpEntity httpEntity = httpResponse.getEntity();

                if (null != httpEntity) {
                    content = EntityUtils.toString(httpEntity,"utf-8");
                    return DOWNLOAD_FINISH;
                }
            }

        } catch (Throwable e) {
            // Every exception, a null serverURL among them, is logged and ends in DOWNLOAD_FAILED.
            Log.w("downloadinternal", e);


        } finally {
            if (client != null) {
                // Shuts down the client's connections on success and failure alike, since each
                // attempt creates its own client.
                client.getConnectionManager().shutdown();
            }
        }

        return DOWNLOAD_FAILED;
    }
}
