/*
 * Runs a splash screen that counts down about three seconds and then opens LoginActivity on the
 * first launch or MainActivity afterwards; the back key or a tap on the ad area ends it early.
 * While counting, it shows an image cached on external storage under
 * GameCircles/AdFiles/adfile.jpg in logo_ad1, fetches a guide ad whose image goes into logo_ad2,
 * and fetches welcome XML that refreshes or deletes the cached image for the next launch. initView
 * prepares and reads the cache before loadAd starts, so welcomeAdTim already reflects whether a
 * cached image was shown.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.gamexml.PullXml;
import com.branelio.circle.gamexml.welcome;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_Ad;
import com.branelio.circle.webapi.WebApi_AdGuide;
import com.branelio.gamecicles.util.ControlMultipleClicks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AdGuideActivity extends Activity implements View.OnClickListener {
	private Handler mHandler = new Handler();
	private Context mContext;
	private TextView next;
	/**
	 * Seconds left; each tick decrements once, so 3 runs 3→2→1→0 and navigates on the third tick,
	 * about three seconds after onCreate.
	 */
	private int time = 3;
	/**
	 * Set by the back key so that a tick already posted does nothing.
	 */
	private boolean isStop = false;
	private static final String LOGIN_SPID = "{26BE04A2-702F-424F-8C4C-7623FFF78B88}";

	private ImageView logo_ad1, logo_ad2;
	private RelativeLayout logo_relative;
	/**
	 * Delay in milliseconds before the guide ad is shown: 0 unless findAdFiles found a cached
	 * image, then 600.
	 */
	private int welcomeAdTim = 0;
	private List<welcome> wc = null;

	private String adFilesDir;
	/**
	 * Cache target set by createFile; it stays null when external storage is not mounted, and
	 * editXML then skips saving.
	 */
	private File file = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logo);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initView();
		loadAd();

		mHandler.postDelayed(runnable, 1000);
	}

	/**
	 * 闪屏界面广告
	 */
	private void loadAd() {

		/**
		 * 闪屏广告获取
		 * 
		 */
		WebApi_AdGuide.getGuideAdInfos(new netcallback<WebApi_AdGuide.adguideresponse>() {

			@Override
			public void OnResult(int errorCode, String error,
					WebApi_AdGuide.adguideresponse result) {
				if (errorCode == 0 && result != null) {
					if (result.response.errorcode == -1) {

					}
					if (result.response.errorcode == 0) {
						// Every entry with showingtype 1 is loaded into the same logo_ad2, so with
						// several such entries the last one stays visible.
						for (int i = 0; i < result.adinfo.length; i++) {
							if (result.adinfo[i].showingtype == 1) {
								Bitmap bit = ImageUILUtil
										.loadImageforUrl(result.adinfo[i].imageurl);

								try {
									// Waits welcomeAdTim ms so a cached welcome image gets time on
									// screen before logo_relative and logo_ad2 are made visible.
									Thread.sleep(welcomeAdTim);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								logo_relative.setVisibility(View.VISIBLE);
								logo_ad2.setVisibility(View.VISIBLE);
								logo_ad2.setImageBitmap(bit);
							}
						}

					}
				}
			}
		});
		/**
		 * 欢迎页广告获取
		 * 
		 */

		try {
			// The XML goes to editXML, which only changes the on-disk cache; findAdFiles has
			// already run, so the new image appears on a later launch.
			WebApi_Ad.getWelcome(new netcallback<String>() {

				@Override
				public void OnResult(int errorCode, String error, String s) {
					if (errorCode == 0 && s != null) {
						editXML(s.toString());
					}
				}
			});
		} catch (Exception e) {
		}
	}

	private void initView() {
		mContext = this;
		next = (TextView) findViewById(R.id.number);

		logo_relative = (RelativeLayout) findViewById(R.id.logo_relative);
		logo_ad1 = (ImageView) findViewById(R.id.logo_ad_iv1);
		logo_ad2 = (ImageView) findViewById(R.id.logo_ad_iv2);

		logo_relative.setOnClickListener(this);
		logo_ad1.setOnClickListener(this);
		logo_ad2.setOnClickListener(this);
		logo_ad1.setVisibility(View.VISIBLE);

		createFile();
		findAdFiles();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Stops any pending tick from opening the next screen after this one has finished.
			isStop = true;
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (!isStop) {
				time--;
				// Any value at or below zero navigates, which covers both the normal end (0) and
				// the skip value from onClick (-1 becomes -2).
				if (time > 0) {
					mHandler.postDelayed(runnable, 1000);
				} else {
					Boolean isFirstIn = false;
					SharedPreferences pref = mContext.getSharedPreferences(
							LOGIN_SPID, MODE_PRIVATE);
					// Defaults to true, so a fresh install goes to LoginActivity once and stores
					// false; every later launch goes to MainActivity.
					isFirstIn = pref.getBoolean("isFirstIn", true);
					SharedPreferences.Editor editor = pref.edit();

					if (isFirstIn) {
						editor.putBoolean("isFirstIn", false);
						editor.commit();
						startActivity(new Intent(mContext, LoginActivity.class));
					} else {
						startActivity(new Intent(mContext, MainActivity.class));
					}
					finish();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// 防止短时间内多点 1000 毫秒内参数无效
		if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
			switch (v.getId()) {
			case R.id.logo_relative:
				// Setting -1 makes the next tick decrement to -2 and navigate at once, so the skip
				// takes effect within a second.
				time = -1;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 修改欢迎页图片
	 * 
	 * @param xml
	 */
	public void editXML(String xml) {
		wc = PullXml.pullParseXml(xml);
		// PullXml.enable "false" removes the cached image. Otherwise an image is saved only when
		// the parse gave at least one entry and createFile made the cache file.
		if (PullXml.enable.equals("false")) {
			DeleteFile();
		} else if (wc.size() > 0 && file != null) {
			saveAdFiles(xml);
		}
	}

	// 获取广告文件
	public void findAdFiles() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 获得存储卡的路径
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + File.separator + "GameCircles"
					+ File.separator + "AdFiles";
			// 图片的完整路径
			String filepathString = path + File.separator + "adfile.jpg";// 指定要读取的文件
			File files = new File(filepathString);// 初始化文件

			FileInputStream inStream;
			try {
				// A missing file throws FileNotFoundException here, which is caught and only
				// printed.
				inStream = new FileInputStream(files);
				// An empty file, such as the one createFile makes on a first run, counts as no
				// cached image and leaves welcomeAdTim at 0.
				if (files.exists() && inStream.available() != 0) {
					Bitmap bitmap = BitmapFactory.decodeFile(filepathString);
					logo_ad1.setImageBitmap(bitmap);
					welcomeAdTim = 600;
				} else {
					Log.i("<<<", "file is not exists");
				}
				inStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 保存图片到sd卡中
	 */
	public void saveAdFiles(String xml) {
		try {
			// 获取文件
			Bitmap bitmap = ImageUILUtil.loadImageforUrl(wc.get(
					wc.size() - 1).getUrl());
			if (bitmap == null) {
				return;
			}
			FileOutputStream fos = new FileOutputStream(file);
			// Written as PNG data at quality 100 under the .jpg name; BitmapFactory.decodeFile
			// detects the format from content, so findAdFiles still decodes it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("<<<saveAdFiles", "saveAdFiles: 存储成功");
	}

	// 创建广告文件
	public void createFile() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 获得存储卡的路径
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + File.separator + "GameCircles"
					+ File.separator + "AdFiles";
			File path1 = new File(path);
			file = new File(path1, "adfile.jpg");// 初始化文件

			// When the folder is missing only the folder is made; the file is created on a later
			// launch, or by FileOutputStream when saveAdFiles writes it.
			if (!path1.exists()) {
				path1.mkdirs();
			} else if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	// 删除广告文件
	public void DeleteFile() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 获得存储卡的路径
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + File.separator + "GameCircles"
					+ File.separator + "AdFiles";
			File filepathString = new File(path + File.separator + "adfile.jpg");// 要删除的文件
			// Uses the same path as findAdFiles, so the next launch finds no cached image and
			// shows none.
			if (filepathString.exists()) {
				filepathString.delete();
			}
		}
	}

}
