/*
 * Singleton PortCookieManager that stores, reads and clears cookies in Android's shared WebView
 * CookieManager. Each method first makes sure a CookieSyncManager exists for the application
 * context. It then syncs so the in-memory cookie store and persistent storage line up across
 * calls.
 */
package com.branelio.gamecicles.port;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.branelio.circle.BaseApplication;

public class BaseCookieManager implements PortCookieManager{
	private static BaseCookieManager cookieManager = new BaseCookieManager();
	public static PortCookieManager getDefaultCookieManager(){
		return cookieManager;
	}
	private BaseCookieManager(){}

	@Override
	public void setCookie (String url,String  value){

		Log.e("eee", "set cookie");
		CookieSyncManager
				.createInstance(BaseApplication.getAppContext());

		CookieManager cookieManager = CookieManager.getInstance();
		// Accepting cookies is switched on globally before each write.
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url,value);
		CookieSyncManager.getInstance().sync();

	}

	@Override
	public String  getCookie(String url){
		CookieSyncManager
				.createInstance(BaseApplication.getAppContext());
		// Syncing before the read brings in the latest stored cookies; the result is null when the
		// URL has none.
		CookieSyncManager.getInstance().sync();
		CookieManager cookieManager = CookieManager.getInstance();
		final String CookieStr = cookieManager.getCookie(url);
		Log.e("eee", "getCookie");
		return CookieStr;
	}

	@Override
	public void clearCookie(){
		CookieSyncManager
				.createInstance(BaseApplication.getAppContext());

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

}
