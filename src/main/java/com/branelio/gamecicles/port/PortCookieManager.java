/*
 * Contract for storing, reading and clearing cookie strings keyed by URL.
 */
package com.branelio.gamecicles.port;

/**
 * cookie管理器
 */
public interface PortCookieManager {

	public void setCookie(String urlStr, String key_values);

	public String getCookie(String urlStr);

	/**
	 * 清除cookie
	 */
	public void clearCookie();
}
