package com.branelio.gamecicles.util;

import android.content.Context;
import android.view.WindowManager;

import com.branelio.circle.BaseApplication;

/**
 * Screen values that change with the configuration; BaseApplication recomputes them on every change.
 */
public class WindowUtil {
	/** 屏幕缩放比 (display density) */
	public static float scaleRatio = 1;
	/** 屏幕旋转角度 (Surface.ROTATION_*) */
	public static int windowRotation;

	public static void computeScaleRatio() {
		scaleRatio = BaseApplication.getAppContext().getResources().getDisplayMetrics().density;
	}

	public static void computeWindowRotation() {
		WindowManager wm = (WindowManager) BaseApplication.getAppContext()
				.getSystemService(Context.WINDOW_SERVICE);
		windowRotation = wm.getDefaultDisplay().getRotation();
	}
}
