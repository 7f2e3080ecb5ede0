/*
 * First step of password recovery: reads a phone number from the text field and checks it locally
 * against a mobile-number pattern. Only a number that passes is forwarded, as the "tele" extra, to
 * FindPassWordTwoActivity, which requests the SMS code. The back image closes the screen, and the
 * login link opens LoginActivity on top of it.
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
import com.branelio.gamecicles.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码
 */
public class FindPassWordActivity extends Activity implements View.OnClickListener {

	private ImageView back_imge;
	private EditText phnoneNumber_edt;
	private Button next_btn;
	private TextView login_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_forgetpassword_one_activity);
		initView();
	}

	private void initView() {
		
		back_imge=(ImageView) findViewById(R.id.findOne_back_imge);
		back_imge.setOnClickListener(this);
		
		phnoneNumber_edt=(EditText) findViewById(R.id.findOne_phnoeNumber_edt);
		
		next_btn=(Button) findViewById(R.id.findOne_next_btn);
		next_btn.setOnClickListener(this);
		
		login_tv=(TextView) findViewById(R.id.findOne_login_tv);
		login_tv.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.findOne_back_imge:
				finish();
				break;
			case R.id.findOne_next_btn:
				// getTeleNum shows its own toast on every failure, so this branch only has to
				// start the next step when it returns true.
				if(getTeleNum()){
					Intent in=new Intent(new Intent(FindPassWordActivity.this, FindPassWordTwoActivity.class));
					// The next screen reads this value under the same key "tele" in its initView.
					in.putExtra("tele", phnoneNumber_edt.getText().toString());
					startActivity(in);
				}
				break;
			case R.id.findOne_login_tv:
				startActivity(new Intent(FindPassWordActivity.this, LoginActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 判断输入手机号是否正确   正则判断
	 */
	private boolean getTeleNum() {
		// Trimming first means a field holding only spaces is treated as empty and gets the "enter
		// your number" toast.
		String Num=phnoneNumber_edt.getText().toString().trim();
		if (TextUtils.isEmpty(Num)) {
			ToastUtils.getToast("请输入您的手机号码");
		} else {
			// Accepts the prefixes 13x, 17x and 18x, or 15 followed by any digit except 4, then
			// exactly eight digits. matches() requires the whole string to fit, so the number must
			// be 11 digits. For example, "13812345678" passes and "15412345678" fails.
			Pattern pattern = Pattern.compile("((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
			Matcher m=pattern.matcher(Num);
			if (m.matches()) {
				return true;
				
			} else {
				ToastUtils.getToast("输入的手机号码有误，请检查");
			}
		}
		return false;
	}


}
