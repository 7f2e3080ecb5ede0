/*
 * Reports whether the device has an active network that is connected.
 */
package com.branelio.gamecicles.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnect {

	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
