/*
 * Runs the SMS-code and password step of registration for the shared userreginfo from UserManager,
 * as either the company flow (personaltype 0) or the personal flow (personaltype 1). The code
 * button starts a 60-second countdown and calls user_registergetcode, storing the returned code in
 * msgcode. The next button checks both fields, matches the typed code against msgcode, and fills
 * userreginfo from the phone number and password. It then either opens RegisterUpPicActivity or
 * calls user_register, and a successful personal registration hands username and pass on to
 * RegisterUserInfoActivity.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class RegisterPassWordActivity extends Activity implements OnClickListener {
	
	private ImageView back_imge;
	private EditText inputCode_edt;
	private EditText passWord_edt;
	private RelativeLayout getMessge_rl;
	private Button getMessge_tv;
	private Button finish_btn;
	
	private String tele = null;
	private String msgcode;
	WebApi_User.userreginfo userreginfo ;
	
	// 获取验证码计时类
	TimeCountUtil timeCountUtil;
	
	public RegisterPassWordActivity() {
		super();
		// Fetched at construction so that initView can read personaltype when choosing the button
		// text.
		userreginfo = UserManager.getUsserreginfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register_password_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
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
		getMessge_rl =  (RelativeLayout) findViewById(R.id.register_password_getMessge_rl);
		getMessge_rl.setOnClickListener(this);
		getMessge_tv = (Button) findViewById(R.id.register_password_getMessge_tv);
		getMessge_tv.setOnClickListener(this);
		finish_btn = (Button) findViewById(R.id.register_password_next_btn);
		finish_btn.setOnClickListener(this);
		
		switch (userreginfo.personaltype) {
		case 1:
			// Personal users complete registration from this screen, so the button reads 注册;
			// company users keep the layout's text and go on to the picture-upload screen.
			finish_btn.setText("注册");
			break;
		case 0:
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.register_password_back_imge:
			finish();
			break;
		case R.id.register_password_getMessge_tv:
			//获取验证码 倒计时
			timeCountUtil = new TimeCountUtil(RegisterPassWordActivity.this, 60000, 1000, getMessge_tv);
			timeCountUtil.start();
			// 调用获取验证码接口
			WebApi_User.user_registergetcode(tele, new netcallback<WebApi_User.coderesponse>() {
				@Override
				public void OnResult(int resultcode, String message,
						WebApi_User.coderesponse coderesponse) {
					if(resultcode == 0 ){
						if(coderesponse.errorcode == 0){
							Log.e("resultcode" + resultcode + message  , "errorcode" + coderesponse.errorcode + coderesponse.message);
							ToastUtils.getToast("请输入编号为" +  coderesponse.msgid + "的验证码");
							// A five-character code gets a leading "0", so "12345" is stored as
							// "012345"; any other length is kept as is.
							if(coderesponse.ecode.length() == 5){
								msgcode = "0"+coderesponse.ecode;
							}else{
								msgcode = coderesponse.ecode;
							}
						}
						else if(coderesponse.errorcode == 1001){
							// 1001 only warns; msgcode is not set from this reply.
							ToastUtils.getToast("该手机号已经注册过");
						}
					}else{
						Log.e("resultcode", "===" + resultcode);
						ToastUtils.getToast("系统繁忙，请稍后重试");
					}
				}
			});
			break;
		case R.id.register_password_next_btn:
			//判断两个输入框是否都已填写
			if(!TextUtils.isEmpty(inputCode_edt.getText().toString().trim()) && !TextUtils.isEmpty(passWord_edt.getText().toString().trim())){
				//判断验证码正确性
				if(inputCode_edt.getText().toString().trim().equals(msgcode)){
					if(timeCountUtil != null){
						timeCountUtil.cancel();
						timeCountUtil.onFinish();
					}
					// The phone number serves as username, telephone and initial name alike.
					userreginfo.username = tele;
					userreginfo.telephone = tele;
					userreginfo.name = tele;
					userreginfo.pass = passWord_edt.getText().toString().trim();
					
					msgcode = null;
					inputCode_edt.setText("");
					
					
					Log.e("username", ""+ userreginfo.username);
					//走公司注册流程
					if(userreginfo.personaltype == 0){
						// The company flow sends nothing yet: it records the phone in the shared
						// comuserreginfo and opens the picture-upload screen.
						WebApi_User.comuserreginfo  comuserregin = UserManager.getComuserreginfo();
						comuserregin.telephone = tele;
						
						Intent intent = new Intent(this, RegisterUpPicActivity.class);
						startActivity(intent);
					}
					//个人注册流程
					else if(userreginfo.personaltype == 1){
						WebApi_User.user_register(userreginfo, new netcallback<WebApi_User.userresponse>(){
							@Override
							public void OnResult(int resultcode, String message,
									WebApi_User.userresponse userresponse) {
								if(resultcode == 0){
									if(userresponse.errorcode == 0){
										ToastUtils.getToast("注册成功,请设置基本资料");
										// Passes username and pass as extras and finishes this
										// screen, so back from the next screen doesn't return
										// here; the 1001 branch instead leaves this screen open
										// under the login screen.
										startActivity(new Intent(RegisterPassWordActivity.this,RegisterUserInfoActivity.class).putExtra("username", userreginfo.username).putExtra("pass", userreginfo.pass));
										finish();
									}else if(userresponse.errorcode == 1001){
										ToastUtils.getToast("该手机号已经注册过,请直接登录");
										startActivity(new Intent(RegisterPassWordActivity.this,LoginActivity.class));
									}else if(userresponse.errorcode == 1002){
										ToastUtils.getToast("系统繁忙，请稍后重试");
									}
								}
							}
						});
					}
				}
				else{
					ToastUtils.getToast("验证码有误，请核对后重新输入");
				}
			}
			else{
				ToastUtils.getToast("请补全验证码或密码");
			}
			break;
		}
	}

}
