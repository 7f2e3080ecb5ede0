package com.branelio.circle.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.gamecicles.util.FastBlur;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;

public class ImageUILUtil {
	public static void initImageLoader(ImageView ivChan, String imageUrl,
			int errorId) {
		// Null is treated as an empty string, which matches no prefix and ends in the error image.
		if (imageUrl == null)
			imageUrl = "";

		if (imageUrl.startsWith("drawable/")) {
			// Builds a full package:type/name reference, so drawable/icon looks up
			// <package>:drawable/icon; an unknown name gives 0 and errorId isn't used on this
			// path.
			int indentify = ivChan.getContext()
					.getResources()
					.getIdentifier(ivChan.getContext().getPackageName() + ":" + imageUrl,null,null);
			ivChan.setImageResource(indentify);
		} else if (imageUrl.startsWith("raw/")) {
			int indentify = ivChan.getContext()
					.getResources()
					.getIdentifier(ivChan.getContext().getPackageName() + ":" + imageUrl,null,null);
			ivChan.setImageResource(indentify);
		} else if (imageUrl.startsWith("assets/")) {
			// The prefix is cut off, so assets/img/a.png opens img/a.png from the asset root.
			String filename = imageUrl.substring("assets/".length());
			InputStream ins = null;
			try {
				ins = ivChan.getContext().getAssets().open(filename);
			} catch (IOException e) {
				// A missing asset falls back to errorId; a file that opens but doesn't decode sets
				// a null bitmap instead.
				ivChan.setImageResource(errorId);
				return;
			}
			Bitmap bmp = BitmapFactory.decodeStream(ins);
			closeQuietly(ins);
			ivChan.setImageBitmap(bmp);

		} else if (imageUrl.startsWith("http://")
				|| imageUrl.startsWith("https://")) {
			// errorId also serves as the placeholder while loading. RGB_565 uses two bytes per
			// pixel against four for ARGB_8888, and EXACTLY_STRETCHED scales the bitmap to the
			// view's size.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnFail(errorId)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.showImageOnLoading(errorId).bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			ImageLoader.getInstance().displayImage(
					imageUrl, ivChan, options);
		} else {
			ivChan.setImageResource(errorId);
		}
	}

	/**
	 * Blocks the calling thread until the image is loaded. Non-http input returns null, and a null
	 * imageUrl throws at startsWith, unlike initImageLoader.
	 */
	public static Bitmap loadImageforUrl(String imageUrl) {
		Bitmap bitmap = null;
		if (imageUrl.startsWith("http://")
				|| imageUrl.startsWith("https://")) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();

			 bitmap = ImageLoader.getInstance().loadImageSync(imageUrl, options);

		} 
		return bitmap;
	}

	public static void bitmapImageLoader(ImageView ivChan,
			Bitmap bitmap,
			int errorId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(errorId)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageOnLoading(errorId)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	/**
	 * Also draws a blurred copy into v through FastBlur with the given width, height and radius:
	 * the downloaded bitmap on success, and the app_logo drawable when the download fails or the
	 * source matches no prefix. Resource and asset sources skip the blur.
	 */
	public static void initImageLoader(final Activity activity, final ImageView ivChan, String imageUrl,
			final int errorId, final View v, final int width, final int height, final int radius) {
		if (imageUrl == null)
			imageUrl = "";

		if (imageUrl.startsWith("drawable/")) {
			int indentify = ivChan.getContext()
					.getResources()
					.getIdentifier(ivChan.getContext().getPackageName() + ":" + imageUrl,null,null);
			ivChan.setImageResource(indentify);
		} else if (imageUrl.startsWith("raw/")) {
			int indentify = ivChan.getContext()
					.getResources()
					.getIdentifier(ivChan.getContext().getPackageName() + ":" + imageUrl,null,null);
			ivChan.setImageResource(indentify);
		} else if (imageUrl.startsWith("assets/")) {
			String filename = imageUrl.substring("assets/".length());
			InputStream ins = null;
			try {
				ins = ivChan.getContext().getAssets().open(filename);
			} catch (IOException e) {
				ivChan.setImageResource(errorId);
				return;
			}
			Bitmap bmp = BitmapFactory.decodeStream(ins);
			closeQuietly(ins);
			ivChan.setImageBitmap(bmp);

		} else if (imageUrl.startsWith("http://")
				|| imageUrl.startsWith("https://")) {
			// NONE keeps the decoded bitmap at its full size, so FastBlur receives the original
			// pixels.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnFail(errorId)
					.imageScaleType(ImageScaleType.NONE)
					.showImageOnLoading(errorId).bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();


			ImageLoader.getInstance().displayImage(
					imageUrl, ivChan, options,new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
							// The error image replaces the placeholder and the logo is blurred
							// instead, so v still gets a blurred background.
							ivChan.setImageResource(errorId);
							Bitmap bitmap = BitmapFactory
									.decodeResource(activity.getResources(), R.drawable.app_logo);
							FastBlur.blur(activity, bitmap, v,width,height,radius);
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							FastBlur.blur(activity, bitmap, v,width,height,radius);
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
		} else {
			ivChan.setImageResource(errorId);
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_logo);
			FastBlur.blur(activity, bitmap, v,width,height,radius);
		}
	}


	/**
	 * Same dispatch as the first overload, but the caller chooses the network scale type, and
	 * ARGB_8888 is used instead of RGB_565.
	 */
	public static void initImageLoader(ImageView ivChan, String imageUrl,
									   int errorId,ImageScaleType exactlyStretched) {
		if (imageUrl == null)
			imageUrl = "";

		if (imageUrl.startsWith("drawable/")) {
			int indentify = ivChan.getContext()
					.getResources()
					.getIdentifier(ivChan.getContext().getPackageName() + ":" + imageUrl,null,null);
			ivChan.setImageResource(indentify);
		} else if (imageUrl.startsWith("raw/")) {
			int indentify = ivChan.getContext()
					.getResources()
					.getIdentifier(ivChan.getContext().getPackageName() + ":" + imageUrl,null,null);
			ivChan.setImageResource(indentify);
		} else if (imageUrl.startsWith("assets/")) {
			String filename = imageUrl.substring("assets/".length());
			InputStream ins = null;
			try {
				ins = ivChan.getContext().getAssets().open(filename);
			} catch (IOException e) {
				ivChan.setImageResource(errorId);
				return;
			}
			Bitmap bmp = BitmapFactory.decodeStream(ins);
			closeQuietly(ins);
			ivChan.setImageBitmap(bmp);

		} else if (imageUrl.startsWith("http://")
				|| imageUrl.startsWith("https://")) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnFail(errorId)
					.imageScaleType(exactlyStretched)
					.showImageOnLoading(errorId).bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
			ImageLoader.getInstance().displayImage(
					imageUrl, ivChan, options);
		} else {
			ivChan.setImageResource(errorId);
		}
	}

	/**
	 * Close failures are ignored because the bitmap has already been decoded.
	 */
	private static void closeQuietly(InputStream ins) {
		if (ins == null)
			return;
		try {
			ins.close();
		} catch (IOException e) {
		}
	}

}
