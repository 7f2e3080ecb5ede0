/*
 * Converts dp to pixels with the screen density, rounding to the nearest whole pixel.
 */
package com.branelio.gamecicles.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 转成 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds; e.g. 3 dp at density 1.5 gives 4.5 + 0.5, which
		// becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
