/*
 * Static entry points that start an HttpAsyncSingleTask for a form bean. The overloads differ only
 * in the cookie manager and the header list they pass. Unless a cookie manager is given, they use
 * BaseCookieManager.getDefaultCookieManager(). The download methods also pass true as the download
 * flag and build a GET form bean from the URL. Helpers read the app's version name and clear the
 * default cookie manager.
 */
package com.branelio.gamecicles.port;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.branelio.circle.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Port {
    /**
     * @param form     请求参数
     * @param callback 回调函数：成功、失败
     */
    public static <T> void request(AbstractFormBean form,
                                   AbstractCallback<T> callback, List<Header> userheaders) {
        new HttpAsyncSingleTask(callback, BaseCookieManager
                .getDefaultCookieManager(), userheaders).execute(form);
    }

    /**
     * @param form          请求参数
     * @param callback      回调函数：成功、失败
     * @param cookieManager Cookie
     */
    public static <T> void request(AbstractFormBean form,
                                   AbstractCallback<T> callback, PortCookieManager cookieManager,
                                   List<Header> userheaders) {
        new HttpAsyncSingleTask(callback, cookieManager, userheaders)
                .execute(form);
    }

    /**
     * @param form     请求参数
     * @param callback 回调函数：成功、失败
     */
    public static <T> void request(AbstractFormBean form,
                                   AbstractCallback<T> callback) {
        new HttpAsyncSingleTask(callback, BaseCookieManager
                .getDefaultCookieManager(), createHeaders()).execute(form);
    }

    /**
     * 不加自用的请求头
     */
    public static <T> void requestNoHeader(AbstractFormBean form,
                                           AbstractCallback<T> callback) {
        // Passes null instead of a header list.
        new HttpAsyncSingleTask(callback, BaseCookieManager
                .getDefaultCookieManager(), null).execute(form);
    }

    /**
     * @param form          请求参数
     * @param callback      回调函数：成功、失败
     * @param cookieManager Cookie
     */
    public static <T> void request(AbstractFormBean form,
                                   AbstractCallback<T> callback, PortCookieManager cookieManager) {
        new HttpAsyncSingleTask(callback, cookieManager, createHeaders())
                .execute(form);
    }

    public static <T> void download(String url, AbstractCallback<byte[]> callback) {
        new HttpAsyncSingleTask(callback, BaseCookieManager
                .getDefaultCookieManager(), createHeaders(), true).execute(AbstractFormBeanUtil.getFormBean(url, MethodType.GET));
    }


    public static <T> void download(String url, AbstractCallback<byte[]> callback, List<Header> headers) {
        new HttpAsyncSingleTask(callback, BaseCookieManager
                .getDefaultCookieManager(), headers, true).execute(AbstractFormBeanUtil.getFormBean(url, MethodType.GET));
    }

    /**
     * @return 创建一个默认的Header List
     */
    public static List<Header> createHeaders() {
        // A new list is returned on each call, so a caller can add headers without affecting other
        // requests.
        List<Header> headers = new ArrayList<Header>();


        return headers;
    }

    /**
     * @return 版本号
     */
    public static String getVersion() {
        // Any failure, including a missing package, gives the string "no found" instead of
        // throwing.
        String version;
        try {
            PackageManager packageManager = BaseApplication
                    .getAppContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    BaseApplication.getAppContext().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "no found";
        }
        return version;
    }

    /**
     * 清除Cookie
     */
    public static void clearBaseAjaxCookie() {
        // Clears only the default cookie manager; managers passed to the request overloads are not
        // touched.
        BaseCookieManager.getDefaultCookieManager().clearCookie();
    }
}
