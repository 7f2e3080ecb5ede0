package com.branelio.gamecicles.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 模糊背景: blurs a picture (e.g. the user's head image) and sets it as a view's background.
 */
public class FastBlur {
	/** 头像背景的模糊半径 */
	public static final int headRadiusTwo = 2;
	public static final int headRadiusFour = 4;

	/** The picture is made this many times smaller before blurring; the background stretches it back. */
	private static final int SCALE = 8;

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Cuts the middle of bkg to the width:height shape, blurs it and sets it as view's background.
	 *
	 * @param width  宽度(dp), 0 为屏幕宽度
	 * @param height 高度(dp)
	 * @param radius 模糊半径
	 */
	public static void blur(Activity activity, Bitmap bkg, View view, float width, float height, int radius) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		float w = width == 0 ? dm.widthPixels : width * dm.density;
		float h = height * dm.density;
		// the largest middle part of bkg with the shape w:h
		int cropW = bkg.getWidth();
		int cropH = (int) (cropW * h / w);
		if (cropH > bkg.getHeight()) {
			cropH = bkg.getHeight();
			cropW = (int) (cropH * w / h);
		}
		Bitmap crop = Bitmap.createBitmap(bkg, (bkg.getWidth() - cropW) / 2, (bkg.getHeight() - cropH) / 2,
				Math.max(cropW, 1), Math.max(cropH, 1));
		Bitmap small = Bitmap.createScaledBitmap(crop, Math.max((int) (w / SCALE), 1),
				Math.max((int) (h / SCALE), 1), true);
		view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), doBlur(small, radius)));
	}

	/** Box blur: each pixel becomes the mean of the (2 * radius + 1) pixels around it, across then down. */
	private static Bitmap doBlur(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] across = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				across[y * w + x] = mean(pix, y * w, 1, w, x, radius);
			}
		}
		int[] down = new int[w * h];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				down[y * w + x] = mean(across, x, w, h, y, radius);
			}
		}
		return Bitmap.createBitmap(down, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Mean colour of the line's pixels i - radius .. i + radius (clamped to the line's n pixels). */
	private static int mean(int[] pix, int start, int step, int n, int i, int radius) {
		int a = 0, r = 0, g = 0, b = 0;
		for (int k = i - radius; k <= i + radius; k++) {
			int c = pix[start + Math.min(Math.max(k, 0), n - 1) * step];
			a += c >>> 24;
			r += (c >> 16) & 0xff;
			g += (c >> 8) & 0xff;
			b += c & 0xff;
		}
		int count = 2 * radius + 1;
		return (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
	}
}
