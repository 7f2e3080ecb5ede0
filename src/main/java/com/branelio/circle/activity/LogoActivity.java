/*
 * Shows a full-screen splash screen that counts down about three seconds on a Handler, then opens
 * the login screen on the first launch and the main screen on later launches. initView starts the
 * countdown. The runnable re-posts itself each second while time stays positive, then reads and
 * clears a first-launch flag in private preferences. Back cancels the countdown through isStop,
 * and tapping the layout cuts it short.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.ToastUtils;

public class LogoActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private TextView next;
	private Handler mHandler = new Handler();
	/**
	 * Seconds left. Starting at 3, ticks at roughly 1 s and 2 s re-post, and the tick at 3 s
	 * reaches 0 and navigates.
	 */
	private int time = 3;
	/**
	 * Set on Back so a tick that is still queued does nothing instead of opening another screen
	 * after this one finishes.
	 */
	private boolean isStop = false;
	private RelativeLayout logo_relative;
	private ImageView logo_ad;
	private final static String LOGIN_SPID = "{26BE04A2-702F-424F-8C4C-7623FFF78B88}";

	// Splash countdown: opens the login screen on first launch, otherwise the main screen
	Runnable runnable = new Runnable() {

		public void run() {
			if (!isStop) {
				time--;
				if (time > 0) {
					mHandler.postDelayed(this, 1000);
				} else {
					Boolean b = false;
					SharedPreferences pref = mContext
							.getSharedPreferences(LOGIN_SPID, Context.MODE_PRIVATE);
					// Defaults to true when the key is absent, so a fresh install goes to login.
					// The flag is then saved as false with a synchronous commit.
					b = pref.getBoolean("isFirstIn", true);
					SharedPreferences.Editor editor = pref.edit();
					if (b) {
						editor.putBoolean("isFirstIn", false);
						editor.commit();
						Intent it = new Intent(mContext, LoginActivity.class);
						startActivity(it);
					} else {
						Intent it = new Intent(mContext, MainActivity.class);
						startActivity(it);
					}
					overridePendingTransition(R.anim.activity_enter,
							R.anim.activity_exit);
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logo);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
	}

	private void initView() {
		mContext = this;
		next = (TextView) findViewById(R.id.number);
		logo_relative = (RelativeLayout) findViewById(R.id.logo_relative);
		logo_ad = (ImageView) findViewById(R.id.logo_ad_iv);

		logo_relative.setOnClickListener(this);
		logo_ad.setOnClickListener(this);
		mHandler.postDelayed(runnable, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back stops the countdown and finishes, returning false. Other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			isStop = true;
			finish();
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	public void onClick(View v) {
		// A click the helper reports as a repeat within the 1000 window is dropped.
		if (ControlMultipleClicks.isFastDoubleClick(1000)) {
		} else {
			switch (v.getId()) {
			case R.id.logo_relative:

				// This does not navigate at once. The next queued tick turns -1 into -2, which is
				// not above zero, so it navigates then.
				time = -1;
				break;
			case R.id.logo_ad_iv:
				ToastUtils.getToast("暂无广告");
				break;

			default:
				break;
			}
		}
	}
}
