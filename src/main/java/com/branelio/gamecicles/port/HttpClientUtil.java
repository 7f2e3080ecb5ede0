/*
 * Builds and runs one blocking HTTP request with Apache HttpClient and wraps the outcome in an
 * HttpMessage. For a download, request uses a plain client and a GET. For any other call it
 * configures the HTTPS client with timeouts, a user agent and a lenient cookie spec, then
 * dispatches on MethodType to createPost, createPostJson or createMultiplePart. It then puts the
 * caller's headers and the cookie manager's cookie on the request and executes it. The result is
 * either a String built by StringResponseHandler or raw bytes from dataForHttpRequestBase, and
 * ClientProtocolException and IOException become ERROR_PROTOCOL and ERROR_NOT_CONNECT. A new
 * client is made per call and its connection manager is shut down in the finally block.
 */
package com.branelio.gamecicles.port;

import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonElement;
import com.branelio.circle.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtil {
    /**
     * Connection timeout in milliseconds: 1000 * 30 = 30000, so 30 seconds.
     */
    private static final int TIMEOUT = 1000 * 30;
    private static String TAG = HttpClientUtil.class.getSimpleName();
    public static String ENCODING_UTF8 = "utf-8";
    /**
     * Socket read timeout in milliseconds, also 30 seconds; it is applied to both the client and
     * the request.
     */
    private static final int TIMEOUT_SOCKET = 1000 * 30;
    /**
     * Error codes stored in the HttpMessage by the catch blocks of request: 1 for an IOException
     * and 2 for a ClientProtocolException.
     */
    public static final int ERROR_NOT_CONNECT = 1;
    public static final int ERROR_PROTOCOL = 2;

    /**
     * The method type in post is ignored when isDownload is true, and jsonParams is used only by
     * POSTJSON. Entries with null values are removed from qparams in place, so the caller's map is
     * changed. Headers and the cookie are applied only when cookieManager is non-null. The call
     * blocks until the response is read or a timeout or error occurs.
     */
    public static HttpMessage request(Uri uri, MethodType post,
                                      Map<String, Object> qparams, JsonElement jsonParams, PortCookieManager cookieManager,
                                      List<Header> userheaders, boolean isDownload) {

        DefaultHttpClient httpclient;
        HttpMessage message;
        HttpRequestBase httpget;
        if (isDownload) {
            httpclient = new DefaultHttpClient();
            httpget = new HttpGet(uri.toString());
        } else {
            httpclient = HttpsClient.newHttpsClient();
            // Null-valued keys are collected first and removed after the loop, because removing
            // from the map while iterating its keySet would throw ConcurrentModificationException.
            List<String> removeKeys = new ArrayList<String>();
            if (qparams != null) {
                for (String key : qparams.keySet()) {

                    if (qparams.get(key) == null) {
                        removeKeys.add(key);
                    }
                    Log.e(TAG, key + ":" + qparams.get(key));
                }
            }
            for (String key : removeKeys) {
                qparams.remove(key);
            }

            if (jsonParams != null) {
                Log.e(TAG, "post json:" + jsonParams.toString());
            }

            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
            httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
                    BaseApplication.getUA());
            httpclient.getParams()
                    .setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                            TIMEOUT_SOCKET);

            // 为httpClient支持cookies
            CookieStore cookieStore = new BasicCookieStore();
            httpclient.setCookieStore(cookieStore);

            // The anonymous BrowserCompatSpec overrides validate with an empty body, so cookies
            // that the stock browser-compatible rules would reject are kept in the cookie store.
            CookieSpecFactory csf = new CookieSpecFactory() {
                public CookieSpec newInstance(HttpParams params) {

                    return new BrowserCompatSpec() {

                        @Override
                        public void validate(Cookie cookie, CookieOrigin origin)
                                throws MalformedCookieException {
                        }
                    };
                }

            };
            // The factory is registered under the name "easy", and that name is then selected as
            // the cookie policy. Registering it alone would not make the client use it.
            httpclient.getCookieSpecs().register("easy", csf);
            httpclient.getParams().setParameter(
                    ClientPNames.COOKIE_POLICY, "easy");
            // Asks HttpClient to merge all cookies into a single Cookie header instead of sending
            // one header per cookie.
            httpclient.getParams().setParameter("http.protocol.single-cookie-header",  true);


            Log.e(TAG, "URI :" + uri.toString());

            switch (post) {
                case GET:
                    Log.d(TAG, "Method : GET");
                    httpget = new HttpGet(uri.toString());
                    break;
                case POST:
                    Log.d(TAG, "Method : POST");
                    httpget = createPost(uri, qparams);
                    break;
                case POSTJSON:
                    Log.d(TAG, "Method : POSTJSON");
                    httpget = createPostJson(uri, jsonParams);
                    break;
                case MULPART:
                    Log.d(TAG, "Method : MULPART");
                    httpget = createMultiplePart(uri, qparams);
                    break;
                default:
                    httpget = new HttpGet(uri.toString());
                    break;
            }
        }

        // Timeouts and user agent are also set on the request's own parameters. On the download
        // path this is the only place they are set, because the plain DefaultHttpClient created
        // above gets no configuration.
        httpget.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                TIMEOUT);
        httpget.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                TIMEOUT_SOCKET);
        httpget.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
                BaseApplication.getUA());
        httpget.addHeader("User-Agent", BaseApplication.getUA());

        // setHeaders replaces every header already on the request, so the list must carry any
        // header that has to survive. The user agent still travels through the protocol parameter
        // set above.
        if (cookieManager != null) {
            if (userheaders != null) {
                Header[] h = new Header[userheaders.size()];
                for (int i = 0; i < userheaders.size(); i++) {
                    h[i] = userheaders.get(i);
                }
                httpget.setHeaders(h);
            }
            // 放入cookie
            try {
                // The cookie string is looked up by the full request URI and becomes the whole
                // Cookie header. If the lookup throws, the stack trace is printed and the request
                // is sent without that header.
                String CookieStr = cookieManager
                        .getCookie(uri.toString());
                httpget.setHeader("Cookie", CookieStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        message = new HttpMessage();



        try {

            if (!isDownload) {
                // The String result is whatever StringResponseHandler builds from the response,
                // decoded with ENCODING_UTF8.
                message.setResult(httpclient.execute(httpget,
                        new StringResponseHandler(ENCODING_UTF8)));
            } else {
                // A non-200 status or a missing entity gives a null result, which is reported
                // as a protocol error.
                byte[] data = dataForHttpRequestBase(httpclient, httpget);
                if (data == null) {
                    throw new ClientProtocolException("No data in download response");
                }
                message.setResult(data);
            }

            // Reached only when the chosen branch stored a result without throwing.
            message.setSuccess(true);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e(HttpClientUtil.class.toString(), "The client protocol anomaly");
            // 异常处理-客户端协议异常
            message.setError(ERROR_PROTOCOL, "The client protocol anomaly, please try again later");
            // The early return still runs the finally block, so the connection manager is shut
            // down on failures too.
            return message;
        } catch (IOException e) {
            e.printStackTrace();
            // 发生网络异常，该方法处理-网络连接失败
            Log.e(HttpClientUtil.class.toString(), "Network connection failure");
            message.setError(ERROR_NOT_CONNECT, "Network connection failed, please try again later");
            return message;

        } finally {

            // 当httpclient执行完毕后，就不要忘了再关闭连接管理器，从而释放掉该连接。
            httpclient.getConnectionManager().shutdown();

        }
        return message;

    }


    /**
     * Sends the JSON text as a UTF-8 StringEntity with an explicit application/json Content-Type
     * header. Only UnsupportedCharsetException is caught here, and it leaves the POST without a
     * body.
     */
    private static HttpRequestBase createPostJson(Uri uri,
                                                  JsonElement jsonParams) {

        HttpPost httppost = new HttpPost(uri.toString());

        // 放入参数
        try {
            httppost.addHeader("Content-Type", "application/json");
            httppost.setEntity(new StringEntity(jsonParams
                    .toString(), ENCODING_UTF8));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }

        return httppost;
    }


    /**
     * Executes the request on the given client, which stays open; shutting it down belongs to the
     * caller. Returns null when the status is not 200 or there is no entity. Otherwise the body is
     * read in 1024-byte chunks into memory, so a 3000-byte body takes 1024 + 1024 + 952 bytes over
     * three reads and a fourth read that returns -1.
     */
    public static byte[] dataForHttpRequestBase(DefaultHttpClient client,
                                                HttpRequestBase getRequest) throws ClientProtocolException,
            IOException {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        HttpResponse response = client.execute(getRequest);
        int code = response.getStatusLine().getStatusCode();
        if (code != HttpStatus.SC_OK) {
            Log.e("PicShow", "Request URL failed, error code =" + code);
        } else {
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                Log.e("PicShow", "HttpEntity is null");
            } else {

                try {
                    baos = new ByteArrayOutputStream();
                    is = entity.getContent();
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    while ((ch = is.read(buf)) != -1) {
                        baos.write(buf, 0, ch);
                    }
                } finally {
                    if (baos != null)
                        baos.close();
                    if (is != null)
                        is.close();
                }
                // Reading after close is fine, because closing a ByteArrayOutputStream has no
                // effect on its buffered bytes.
                data = baos.toByteArray();




            }

        }

        return data;
    }

    /**
     * Builds a form-encoded POST. Values that are null, or whose String form is "null", are
     * skipped. A List value becomes one pair per non-null element under the same key, so {"id":
     * [1, 2]} is sent as id=1&id=2. With a null map, or when UTF-8 encoding fails, the POST is
     * returned without an entity.
     */
    private static HttpPost createPost(Uri uri, Map<String, Object> qparams) {
        HttpPost httppost = new HttpPost(uri.toString());

        // 放入参数
        List<BasicNameValuePair> b;
        if (qparams != null) {
            try {
                b = new ArrayList<BasicNameValuePair>(qparams.size());
                for (Map.Entry<String, Object> entry : qparams.entrySet()) {
                    Object value = entry.getValue();
                    if (value != null
                            && !String.valueOf(value).equals("null")) {
                        if (value instanceof List) {
                            List list = (List) value;
                            for (Object item : list) {
                                if (item != null) {
                                    b.add(new BasicNameValuePair(entry.getKey(),
                                            String.valueOf(item)));
                                }
                            }
                        } else {
                            b.add(new BasicNameValuePair(entry.getKey(), String
                                    .valueOf(value)));
                        }
                    }
                }
                httppost.setEntity(new UrlEncodedFormEntity(b, ENCODING_UTF8));
            } catch (UnsupportedEncodingException e) {
                Log.e(HttpClientUtil.class.toString(), "The character encoding does not support set:"
                        + ENCODING_UTF8, e);
            }
        }
        return httppost;
    }




    /**
     * Builds a multipart POST from every non-null map value. A File gets an "image/" content type,
     * and a PortFile uses its own type. Each non-null element of a List is added as a separate
     * part under the list's key. Anything else, including nested lists, is sent as its String form
     * in UTF-8.
     */
    private static HttpPost createMultiplePart(Uri uri,
                                               Map<String, Object> qparams) {
        HttpPost httppost = new HttpPost(uri.toString());

        MultipartEntity reqEntity = new MultipartEntity();

        for (Iterator<Map.Entry<String, Object>> iterator = qparams
                .entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> item = iterator.next();
            Object value = item.getValue();
            if(value !=  null) {
                if (value instanceof File) {
                    File files = (File) item.getValue();
                    addFileBody(reqEntity, item.getKey(), files);

                }else if (value instanceof PortFile) {
                    PortFile file1 = (PortFile) value;
                    addPortFileBody(reqEntity, item.getKey(), file1);
                } else if (value instanceof List) {

                    List list = (List) value;
                    for (Object item1 : list) {
                        if (item1 != null) {
                            if (item1 instanceof File) {
                                File file1 = (File) item1;
                                addFileBody(reqEntity, item.getKey(), file1);

                            }else if (item1 instanceof PortFile) {
                                PortFile file1 = (PortFile) item1;
                                addPortFileBody(reqEntity, item.getKey(), file1);
                            } else {
                                addStringBody(reqEntity, item.getKey(), String.valueOf(item1));
                            }
                        }
                    }
                } else {
                    addStringBody(reqEntity, item.getKey(), String.valueOf(value));
                }

            }
        }
        httppost.setEntity(reqEntity);
        return httppost;
    }

    /**
     * The content type is "image/" followed by whatever FileUtilPort.getMIMEType returns for the
     * file.
     */
    private static void addFileBody(MultipartEntity reqEntity, String key, File file) {
        String fileEx = FileUtilPort.getMIMEType(file);
        FileBody pic = new FileBody(file, "image/" + fileEx);
        reqEntity.addPart(key, pic);
    }

    private static void addPortFileBody(MultipartEntity reqEntity, String key, PortFile file) {
        FileBody pic = new FileBody(file.getFile(), file.getType());
        reqEntity.addPart(key, pic);
    }

    /**
     * Text parts use an explicit UTF-8 charset. If the StringBody cannot be built, the error is
     * logged and that part is left out of the entity.
     */
    private static void addStringBody(MultipartEntity reqEntity, String key, String value) {
        try {
            StringBody entryValueStr = new StringBody(String.valueOf(value),
                    Charset.forName(ENCODING_UTF8));
            reqEntity.addPart(key,
                    entryValueStr);
        } catch (UnsupportedEncodingException e) {
            Log.e(HttpClientUtil.class.toString(), "The character encoding does not support set:"
                    + ENCODING_UTF8, e);
        }
    }


}
