/*
 * Sends the app's version code to the version-update endpoint through NetApi.executeGetMethod, and
 * delivers the reply, typed opresponse, to the caller's callback. It keeps no state.
 */
package com.branelio.circle.webapi;

import com.branelio.circle.netutil.NetApi;
import com.branelio.circle.netutil.netcallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WebApi_Version extends WebApi {
    public static final String URL_VERSIONUPDATE = "http://api.example/YXQ/gamecircle/Version/VersionUpdate";

    /**
     * versionCode is a String sent after concatenation with an empty string, so a null becomes the
     * text null rather than being omitted.
     */
    public static void VersionUpdate(String versionCode, netcallback<opresponse> cb) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("versioncode", ""+versionCode));
         NetApi.executeGetMethod(URL_VERSIONUPDATE, params,opresponse.class,  cb, true);
    }
}
