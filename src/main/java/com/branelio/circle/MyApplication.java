/*
 * At process start, sets up the shared image loader and its display options, opens the app's
 * SharedPreferences file, and then initialises UserManager and common. It also hands out a tourist
 * id that is created once and kept in those preferences.
 */
package com.branelio.circle;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.UUID;

/**
 * 应用程序类
 */
public class MyApplication extends BaseApplication {
	public static Context context;
	public static Handler handler = new Handler();
	private static final String SPID = "{26BE04A2-702F-424F-8C4C-7623FFF78B77}";
	public static UUID touristId;

	private static SharedPreferences sp;

	public static SharedPreferences getSp() {
		return sp;
	}

	public static void setSp(SharedPreferences sp) {
		MyApplication.sp = sp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getAppContext() below is MyApplication's own static, so context must be set before sp is
		// opened on the next line.
		context = this;
		initImageLoader(getApplicationContext());
		// UserManager copies getSp() into its own static field when its class is first
		// initialised, so sp must be assigned before UserManager is used; calling initialize()
		// below keeps that order.
		sp = MyApplication.getAppContext().getSharedPreferences(SPID,
				Context.MODE_PRIVATE);
		// RGB_565 takes 2 bytes per pixel instead of 4, and IN_SAMPLE_POWER_OF_2 scales decoded
		// images down by factors of 2, 4, 8 and so on.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		UserManager.initialize();
		common.initialize();
	}

	public static Context getAppContext() {
		return context;
	}

	public static DisplayImageOptions options;

	
	public static DisplayImageOptions getOptions() {
		return options;
	}

	/**
	 * The first call stores a new random UUID as text with commit(), so later calls and later
	 * launches parse and return that same id; sp must already be set by onCreate().
	 */
	public static UUID getTouristId() {
		// 读取sp，并判断是否已存放touristId
		if (sp.getString("touristId", null) == null) {
			// 不存在，则生成随机UUID作为touristId存入sp
			SharedPreferences.Editor edit = sp.edit();
			touristId = UUID.randomUUID();

			edit.putString("touristId", touristId + "");
			edit.commit();
		} else {
			// 如果存在，则取出
			touristId = UUID.fromString(sp.getString("touristId", null));
		}

		return touristId;
	}

	void initImageLoader(Context context) {
		File cacheDir = StorageUtils
				.getOwnCacheDirectory(this, "GameCircles/imageloader/Cache");

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// NORM_PRIORITY - 2 is 3, below normal threads; LIFO loads the most recently requested
		// image first, and denyCacheImageMultipleSizesInMemory keeps one decoded size per image in
		// memory.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCache(new UnlimitedDiskCache(cacheDir));
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		ImageLoader.getInstance().init(config.build());
	}
}
