/*
 * Starts and stops a repeating alarm that sends an action to a service. Both methods build the
 * same PendingIntent, so the stop call matches the start call.
 */
package com.branelio.gamecicles.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils {

	/**
	 * 开启轮询服务: AlarmManager starts the service with the action every seconds seconds.
	 */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Firing at the current elapsed time makes the first run happen at once, then again every
		// seconds seconds. ELAPSED_REALTIME does not wake a sleeping device.
		long triggerAtTime = SystemClock.elapsedRealtime();
		// 1000L keeps the product a long, so a large seconds value can't overflow int.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L, pendingIntent);
	}

	/**
	 * 停止轮询服务: cancels the alarm made with the same service class and action.
	 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// cancel matches only when the class, the action and request code 0 are the same as at
		// start.
		manager.cancel(pendingIntent);
	}
}
