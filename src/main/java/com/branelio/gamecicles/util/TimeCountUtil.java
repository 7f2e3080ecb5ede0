package com.branelio.gamecicles.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时: while it runs the button is disabled and shows the seconds left.
 */
public class TimeCountUtil extends CountDownTimer {
	private Button btn;

	/**
	 * @param millisInFuture    总时间(毫秒)
	 * @param countDownInterval 间隔(毫秒)
	 */
	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		btn.setText("重新获取");
		btn.setEnabled(true);
	}
}
