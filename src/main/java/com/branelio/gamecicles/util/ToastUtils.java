package com.branelio.gamecicles.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.branelio.circle.MyApplication;

public class ToastUtils {

	/**
	 * 弹出短提示. Callable from any thread: off the main thread the toast is posted to the main
	 * looper. Uses the application context, so it needs no Activity.
	 */
	public static void getToast(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(MyApplication.context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
