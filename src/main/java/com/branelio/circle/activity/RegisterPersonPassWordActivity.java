/*
 * Final step before the account request: takes the phone number passed in as the "tele" extra,
 * asks the server to send a verification code to it, and checks the code the user types against
 * the one the server returned. The expected code is kept in msgcode between the code-request
 * callback and the next-button click, so a code must be requested before any match can succeed. On
 * a match the phone number and password go into the shared registration info from UserManager. The
 * flow then branches on personaltype: 0 continues to RegisterUpPicActivity without a request, and
 * 1 calls user_register and moves on to RegisterUserInfoActivity.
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
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.gamecicles.util.TimeCountUtil;
import com.branelio.gamecicles.util.ToastUtils;

public class RegisterPersonPassWordActivity extends Activity implements
		View.OnClickListener {
	private ImageView back_imge;
	private EditText inputCode_edt, passWord_edt;
	private RelativeLayout getMessge_rl;
	private Button getMessge_tv, finish_btn;
	/**
	 * Phone number from the previous screen; once the code matches, it is used as username,
	 * telephone and name.
	 */
	private String tele = null;
	/**
	 * Code returned by the server, padded to six characters; null until a request succeeds, and
	 * set back to null after a successful match.
	 */
	private String msgcode;
	WebApi_User.userreginfo  userreginfo = UserManager.getUsserreginfo();
	TimeCountUtil timeCountUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register_password_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it does not keep ticking against a button whose activity has been
		// destroyed.
		if (timeCountUtil != null) {
			timeCountUtil.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		tele = getIntent().getStringExtra("tele");
		back_imge = (ImageView) findViewById(R.id.register_password_back_imge);
		back_imge.setOnClickListener(this);
		inputCode_edt = (EditText) findViewById(R.id.register_password_inputCode_edt);
		passWord_edt = (EditText) findViewById(R.id.register_password_passWord_edt);
		getMessge_rl = (RelativeLayout) findViewById(R.id.register_password_getMessge_rl);
		getMessge_rl.setOnClickListener(this);
		getMessge_tv = (Button) findViewById(R.id.register_password_getMessge_tv);
		getMessge_tv.setOnClickListener(this);
		finish_btn = (Button) findViewById(R.id.register_password_next_btn);
		finish_btn.setOnClickListener(this);
		// 判断注册的类型
		switch (userreginfo.personaltype) {
		// personaltype 1 registers directly from this screen, so the button is relabelled; any
		// other type keeps the layout's own text.
		case 1:
			finish_btn.setText("注册");
			break;
		default:
			break;
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_password_back_imge:
			finish();
			break;
		case R.id.register_password_getMessge_tv: {// 验证码
			// 验证码计时器
			timeCountUtil = new TimeCountUtil(this, 60000L, 1000L, getMessge_tv);
			timeCountUtil.start();
			// 验证码网络请求
			WebApi_User.user_registergetcode( tele, new netcallback<WebApi_User.coderesponse>() {
				@Override
				public void OnResult(int resultCode, String error,
						WebApi_User.coderesponse coderesponse) {
					if (resultCode == 0) {
						if (coderesponse.errorcode == 0) {
							Log.e("resultcode" + resultCode + error,
									"errorcode" + coderesponse.errorcode
											+ coderesponse.message);
							ToastUtils.getToast("请输入编号为"	+ coderesponse.msgid + "的验证码");
							// 如果返回验证码是五位，补零
							if (coderesponse.ecode.length() == 5) {
								msgcode = "0" + coderesponse.ecode;
							} else {
								msgcode = coderesponse.ecode;
							}
							Log.e("msgcode", "" + (msgcode != null));
						} else if (coderesponse.errorcode == 1001) {// 已经注册过
							ToastUtils.getToast("该手机号已经注册过");
						}
					} else {
						Log.e("resultcode", "===" + resultCode);
						ToastUtils.getToast("系统繁忙，请稍后重试");
					}
				}
			});
			break;
		}

		case R.id.register_password_next_btn:
			if (TextUtils.isEmpty(inputCode_edt.getText().toString().trim())
					|| TextUtils.isEmpty(passWord_edt.getText().toString()
							.trim())) {
				ToastUtils.getToast("请补全验证码或密码");
			} else {
				Log.e("==msgcode=", "" + (msgcode != null));
				// Exact string equality against msgcode; if no code has arrived yet, msgcode is
				// null, equals returns false and the wrong-code toast is shown.
				if (inputCode_edt.getText().toString().trim().equals(msgcode)) {
					//取消计时器
					if (timeCountUtil != null){
						timeCountUtil.cancel();
						// cancel only stops the ticks; calling onFinish straight after runs the
						// timer's end-of-count handling at once instead of after the full minute.
						timeCountUtil.onFinish();
					}

					userreginfo.username = tele;
					userreginfo.telephone = tele;
					userreginfo.name = tele;
					userreginfo.pass = passWord_edt.getText().toString().trim();
					//用完初始化下msgcode
					msgcode=null;
					inputCode_edt.setText("");
					Log.e("username", "" + userreginfo.username);
					//注册有两类：0 商家，1 普通用户（直接注册）
					if (userreginfo.personaltype==0){//商家
						// Merchant registration goes on to later screens, so only the phone number
						// is copied into the company info here and nothing is sent yet.
						WebApi_User.comuserreginfo comuserreginfo = UserManager.getComuserreginfo();
						comuserreginfo.telephone = tele;
						Intent intent=new Intent(RegisterPersonPassWordActivity.this,RegisterUpPicActivity.class);
						startActivity(intent);
					} else if (userreginfo.personaltype==1){//个人
						WebApi_User.user_register(	userreginfo, new netcallback<WebApi_User.userresponse>() {
							@Override
							public void OnResult(int resultCode, String error,
									WebApi_User.userresponse userresponse) {
								if (resultCode == 0) {
									if (userresponse.errorcode == 0) {
										// RegisterUserInfoActivity receives the username and
										// password as extras; this screen then finishes, so Back
										// does not return to it.
										startActivity(new Intent(RegisterPersonPassWordActivity.this,RegisterUserInfoActivity.class)
																.putExtra("username",userreginfo.username)
																.putExtra("pass",userreginfo.pass));
										finish();
									} else if (userresponse.errorcode == 1001) {//已经注册过
										ToastUtils.getToast("该手机号已经注册过,请直接登录");
										startActivity(new Intent(
												RegisterPersonPassWordActivity.this,
												LoginActivity.class));
										finish();
									} else if (userresponse.errorcode == 1002) {
										ToastUtils.getToast("系统繁忙，请稍后重试");
									}
								}
							}
						});
					}
				} else {
					ToastUtils.getToast("验证码有误，请核对后重新输入");
				}
			}
			break;
		}
	}
}
