/*
 * Phone-number step for the path where personaltype has already been chosen in the shared
 * registration info from UserManager. After getTeleNum accepts the number, type 0 opens
 * RegisterCompanyPassWordActivity and type 1 opens RegisterPersonPassWordActivity, each with the
 * number as the "tele" extra.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPhoneNumberActivity extends Activity implements View.OnClickListener{
	private  ImageView back_imge;
	private EditText phnoneNumber_edt;
	private Button next_btn;
	private TextView login_tv;
	/**
	 * Fetched when the activity is constructed, so onClick routes on whatever personaltype that
	 * object holds.
	 */
	private WebApi_User.userreginfo userreginfo = UserManager.getUsserreginfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register_phonenumber_activity);
		initView();
	}

	private void initView() {
		back_imge=(ImageView) findViewById(R.id.register_phonenumber_back_imge);
		back_imge.setOnClickListener(this);
		phnoneNumber_edt=(EditText) findViewById(R.id.register_phonenumber_phnoeNumber_edt);
		next_btn=(Button) findViewById(R.id.register_phonenumber_next_btn);
		next_btn.setOnClickListener(this);
		login_tv=(TextView) findViewById(R.id.register_phonenumber_tologin_tv);
		login_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
	    switch (view.getId()) {
		case R.id.register_phonenumber_back_imge:
			finish();
			break;
		case R.id.register_phonenumber_next_btn:
			if (getTeleNum()) {
				// Only the personal branch finishes this screen; the company branch leaves it on
				// the back stack, and any other personaltype starts nothing.
				if (userreginfo.personaltype==0){
					Intent intent=new Intent(RegisterPhoneNumberActivity.this,RegisterCompanyPassWordActivity.class);
					intent.putExtra("tele", phnoneNumber_edt.getText().toString().trim());
					startActivity(intent);
				}else if (userreginfo.personaltype==1){
					Intent intent=new Intent(RegisterPhoneNumberActivity.this,RegisterPersonPassWordActivity.class);
					intent.putExtra("tele", phnoneNumber_edt.getText().toString().trim());
					startActivity(intent);
					finish();
				}
			}
			break;
		case R.id.register_phonenumber_tologin_tv:
			startActivity(new Intent(RegisterPhoneNumberActivity.this,LoginActivity.class));
			break;
		default:
			break;
		}
	}

	//验证手机输入的号码是否有误
		
		private boolean getTeleNum() {
			String teleNum = phnoneNumber_edt.getText().toString().trim();
			if (TextUtils.isEmpty(teleNum)) {
				ToastUtils.getToast("请输入您的手机号码");
			} else {
			
				// The whole text must be 11 digits starting with 13, 15 (third digit not 4), 17 or
				// 18; e.g. "17012345678" passes here, unlike on the QR-scan phone screen.
				Pattern pattern =  Pattern.compile("((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$") ;
				Matcher m = pattern.matcher(teleNum);
				if (m.matches()) {
					return true;
				} else {
					ToastUtils.getToast("输入的手机号码有误，请检查");
				}
			}
			return false;
		}
}
