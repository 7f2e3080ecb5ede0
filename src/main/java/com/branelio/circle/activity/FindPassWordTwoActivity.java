/*
 * Second step of password recovery: asks the server to send an SMS code to the phone number passed
 * from the first step, then resets the password with that code. Tapping the request button starts
 * a 60-second countdown on that button and calls resetPassGetCode, whose reply stores the expected
 * code in msgcode. The finish button compares the typed code with msgcode before it calls
 * resetPass. On success it clears the code and opens the login screen. The countdown is cancelled
 * in onDestroy, so it does not outlive the screen.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenriRo.R;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.TimeCountUtil;
import com.branelio.gamecicles.util.ToastUtils;

/**
 * 重设密码
 */
public class FindPassWordTwoActivity extends Activity implements View.OnClickListener {

	private ImageView back_imge;
	private EditText inputCode_edt,passWord_edt;
	private RelativeLayout getMessge_rl;
	private Button getMessge_tv,finish_btn;
	
	/**
	 * Stays null until the first code request. Each further tap replaces it with a new countdown.
	 */
	TimeCountUtil timeCountUtil;
	/**
	 * Expected code taken from the server reply. It is null before any successful request and
	 * again after a successful reset.
	 */
	private String msgcode;
	/**
	 * Null if the activity was started without the "tele" extra.
	 */
	private String tele=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_forgetpassword_two_activity);
		
		initView();
	}

	@Override
	protected void onDestroy() {
		// The countdown only exists once a code has been requested, so it may still be null here.
		if (timeCountUtil != null) {
			timeCountUtil.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		
		tele=getIntent().getStringExtra("tele");
		
		back_imge=(ImageView) findViewById(R.id.findTwo_back_imge);
		back_imge.setOnClickListener(this);
		
		inputCode_edt=(EditText) findViewById(R.id.findTwo_inputCode_edt);
		passWord_edt=(EditText) findViewById(R.id.findTwo_passWord_edt);
		
		getMessge_rl=(RelativeLayout) findViewById(R.id.findTwo_getMessge_rl);
		getMessge_rl.setOnClickListener(this);
		
		getMessge_tv=(Button) findViewById(R.id.findTwo_getMessge_tv);
		getMessge_tv.setOnClickListener(this);
		
		finish_btn=(Button) findViewById(R.id.findTwo_finish_btn);
		finish_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.findTwo_back_imge:
				finish();
				break;
			case R.id.findTwo_getMessge_tv:
				// Runs for 60000 ms in total, ticking every 1000 ms, and drives the same button
				// that was tapped.
				timeCountUtil = new TimeCountUtil(FindPassWordTwoActivity.this, 60000, 1000, getMessge_tv);
				timeCountUtil.start();
				
				WebApi_User.resetPassGetCode(tele, new netcallback<WebApi_User.coderesponse>() {
					@Override
					public void OnResult(int resultCode, String error, WebApi_User.coderesponse result) {
						if (resultCode == 0) {
							// Only errorcode 0 stores a code. Code 1001 shows a toast, and any
							// other errorcode is ignored silently.
							if (result.errorcode == 0) {
								//验证码  result.ecode
								Log.e("resultcode" + resultCode + error, "errorcode" + result.errorcode + result.message);
								
								// Shows the message id so the user can tell which SMS holds the
								// code.
								ToastUtils.getToast("请输入编号为" + result.msgid + "的验证码");
								msgcode=result.ecode;
								
							} else if (result.errorcode == 1001) {
								ToastUtils.getToast("该手机号已经注册过");
							}
						} else {
							Log.e("resultcode", "===" + resultCode);
							ToastUtils.getToast("系统繁忙，请稍后重试");
						}
					}
				});
				break;
			case R.id.findTwo_finish_btn:
				if (!TextUtils.isEmpty(inputCode_edt.getText().toString().trim()) && !TextUtils.isEmpty(passWord_edt.getText().toString().trim())) {
					// 只记录验证码是否已获取，不输出验证码本身
					Log.e("==msgcode=", "" + (msgcode != null));
					// If the stored code has 5 characters, a leading "0" is added before the
					// compare. A server value of "12345" therefore needs the input "012345", while
					// other lengths are compared as they are. When msgcode is null, equals(null)
					// is false and the mismatch toast appears. The typed code is not trimmed here.
					if (inputCode_edt.getText().toString().equals(msgcode != null && msgcode.length() == 5 ? "0" + msgcode : msgcode)) {
						// Sends the stored msgcode rather than the typed text, along with the
						// trimmed new password.
						WebApi_User.resetPass(tele, msgcode, passWord_edt.getText().toString().trim(), new netcallback<opresponse>() {
							@Override
							public void OnResult(int resultCode, String error, opresponse result) {
								if (resultCode == 0 && result.errorcode == 0) {
									ToastUtils.getToast("密码修改成功");
									if (timeCountUtil != null) {
										// Cancelling stops further ticks, and calling onFinish
										// directly runs the countdown's completion handling at
										// once.
										timeCountUtil.cancel();
										timeCountUtil.onFinish();
									}
									// Clearing the code forces a new request before the password
									// can be reset again.
									msgcode = null;
									inputCode_edt.setText("");
									// This screen is not finished, so it stays in the back stack
									// under the login screen.
									startActivity(new Intent(FindPassWordTwoActivity.this, LoginActivity.class));
								} else {
									ToastUtils.getToast("系统繁忙，请稍后重试");
								}
							}

						});
					} else {
						ToastUtils.getToast("验证码有误，请核对后重新输入");
					}
				}else{
					ToastUtils.getToast("请补全验证码或密码");
				}
				break;
			default:
				break;
		}
	}


}
