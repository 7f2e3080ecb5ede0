/*
 * Runs the SMS-code and password step of registration, for both the company flow (personaltype 0)
 * and the personal flow (personaltype 1), kept in the shared userreginfo from UserManager. Tapping
 * the code button starts a 60-second countdown and asks user_registergetcompanycode for a code,
 * whose value is kept in msgcode. The next button compares the typed code with msgcode, copies the
 * phone and password into userreginfo, and then either forwards to an upload screen or calls
 * user_register. The type field carries the server's 1001 answer from the code request into the
 * next-button step.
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

/**
 *	公司注册第二步 
 *
 */
public class RegisterCompanyPassWordActivity extends Activity implements OnClickListener{
	
	private ImageView back_imge;
	private EditText inputCode_edt;
	private EditText passWord_edt;
	private RelativeLayout getMessge_rl;
	private Button getMessge_tv;
	private Button finish_btn;
	
	private String tele = null;
	private String msgcode;
	WebApi_User.userreginfo userreginfo ;
	/**
	 * Stays 0 until the code request returns errorcode 1001; only then does the company flow
	 * switch to the person-to-company screen.
	 */
	private int type = 0;
	
	// 获取验证码计时类
	TimeCountUtil timeCountUtil;
	
	public RegisterCompanyPassWordActivity() {
		super();
		// Taken in the constructor, before onCreate, because initView already reads
		// userreginfo.personaltype to label the button.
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
		// Stops the countdown so it no longer ticks against this screen's button once the screen
		// is destroyed.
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
			timeCountUtil = new TimeCountUtil(RegisterCompanyPassWordActivity.this, 60000, 1000, getMessge_tv);
			timeCountUtil.start();
			// 调用获取验证码接口
			WebApi_User.user_registergetcompanycode(tele, new netcallback<WebApi_User.coderesponse>() {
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
						}else if(coderesponse.errorcode == 1001) {	
							type = coderesponse.errorcode;
							ToastUtils.getToast("该手机号已经注册过个人，现在将个人账户与公司账户对接");
							ToastUtils.getToast("请输入编号为" +  coderesponse.msgid + "的验证码");
							msgcode = coderesponse.ecode.length() == 5 ? "0"+coderesponse.ecode : coderesponse.ecode; 
						}else if(coderesponse.errorcode == 1002 ){
							ToastUtils.getToast("您的手机号个人和公司都注册过");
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
						// After cancel, the countdown's onFinish is called directly so its
						// finishing step runs at once.
						timeCountUtil.onFinish();
					}
					userreginfo.username = tele;
					userreginfo.telephone = tele;
					userreginfo.name = tele;
					userreginfo.pass = passWord_edt.getText().toString().trim();
					
					
					// Clearing msgcode and the field means the same code can't be submitted again;
					// a new code must be requested.
					msgcode = null;
					inputCode_edt.setText("");
					
					
					
					Log.e("username", ""+ userreginfo.username);
					//走公司注册流程
					if(userreginfo.personaltype == 0){
						// type is only ever 0 or 1001 here, since the code callback assigns it
						// only in its 1001 branch.
						switch(type){
						case 0:
							WebApi_User.comuserreginfo  comuserreginfo  = UserManager.getComuserreginfo();
							comuserreginfo .telephone = tele;	
							Intent intent = new Intent(this, RegisterUpPicActivity.class);
							startActivity(intent);
							break;
						case 1001:
						{
							// 该手机号已注册过个人，走个人转公司流程
							WebApi_User.comuserreginfo  comuserreginfo1  = UserManager.getComuserreginfo();
							comuserreginfo1.telephone = tele;	
							Intent intent1 = new Intent(this, RegisterUpPicPersonToComActivity.class);
							startActivity(intent1);
						}
						break;
						}
					}
					//个人注册流程
					else if(userreginfo.personaltype == 1){
						WebApi_User.user_register(userreginfo, new netcallback<WebApi_User.userresponse>(){
							@Override
							public void OnResult(int resultcode, String message,
									WebApi_User.userresponse userresponse) {
								if(resultcode == 0){
									if(userresponse.errorcode == 0){
										ToastUtils.getToast("注册成功,请登录");
										// This screen is not finished on success or on 1001, so it
										// stays on the back stack under the login screen.
										startActivity(new Intent(RegisterCompanyPassWordActivity.this,LoginActivity.class));
									}else if(userresponse.errorcode == 1001){
										ToastUtils.getToast("该手机号已经注册过,请直接登录");
										startActivity(new Intent(RegisterCompanyPassWordActivity.this,LoginActivity.class));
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
