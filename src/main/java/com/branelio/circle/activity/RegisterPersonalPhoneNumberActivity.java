/*
 * Starts registration from a QR scan: a tap opens CaptureActivity for a result, and
 * onActivityResult accepts only a result in UUID layout. An accepted result is stored as companyid
 * in the shared registration info from UserManager, and the phone controls become visible. The
 * next button checks the phone number with getTeleNum and passes it as the "tele" extra to
 * RegisterPersonPassWordActivity.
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
import com.branelio.Zxing.CaptureActivity;
import com.branelio.circle.UserManager;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPersonalPhoneNumberActivity extends Activity implements
		View.OnClickListener {
	private ImageView back_imge;
	private EditText phnoneNumber_edt;
	private Button next_btn;
	private Button erWeiMa_btn;
	private TextView login_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register_personal_phonenumber_activity);
		initView();
	}

	private void initView() {
		back_imge = (ImageView) findViewById(R.id.register_phonenumber_back_imge);
		back_imge.setOnClickListener(this);
		phnoneNumber_edt = (EditText) findViewById(R.id.register_phonenumber_phnoeNumber_edt);
		next_btn = (Button) findViewById(R.id.register_phonenumber_next_btn);
		next_btn.setOnClickListener(this);
		login_tv = (TextView) findViewById(R.id.register_phonenumber_tologin_tv);
		login_tv.setOnClickListener(this);
		erWeiMa_btn = (Button) findViewById(R.id.register_get_erweima_next_btn);
		erWeiMa_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_phonenumber_back_imge:
			finish();
			break;
		case R.id.register_phonenumber_next_btn:
			// Nothing starts unless getTeleNum accepts the number; it has already shown the reason
			// for any rejection.
			if (getTeleNum()) {
				Intent intent = new Intent(RegisterPersonalPhoneNumberActivity.this,RegisterPersonPassWordActivity.class);
				intent.putExtra("tele", phnoneNumber_edt.getText().toString().trim());
				startActivity(intent);
			}
			break;
		case R.id.register_phonenumber_tologin_tv:
			startActivity(new Intent(RegisterPersonalPhoneNumberActivity.this,LoginActivity.class));
			break;
		case R.id.register_get_erweima_next_btn:
			testCam();
			break;
		}
	}

	// 获取二维码
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String cardno = data.getStringExtra("result");
			if (!cardno.isEmpty()) {
			//判断二维码是否是商家二维码（UUID格式）
				if(cardno.matches("[0-9a-z]{8}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{12}")){
					WebApi_User.userreginfo  userreginfo = UserManager.getUsserreginfo();
					userreginfo.companyid = UUID.fromString(cardno);
					// After a successful scan the phone entry, next button and login link are
					// shown, and the scan button is hidden so it cannot be tapped again on this
					// screen.
					phnoneNumber_edt.setVisibility(View.VISIBLE);
					next_btn.setVisibility(View.VISIBLE);
					login_tv.setVisibility(View.VISIBLE);
					erWeiMa_btn.setVisibility(View.INVISIBLE);
					ToastUtils.getToast("扫描成功，可以继续注册");
				}else{
					ToastUtils.getToast("二维码不匹配，请扫描正确的二维码");
				}
			}
		}else {
			ToastUtils.getToast("未扫描到二维码，请重新扫描");
		}

	}
	//打开二维码页面
		private void testCam() {
			Intent intent = new Intent(RegisterPersonalPhoneNumberActivity.this,
					CaptureActivity.class);
			// Request code 100; onActivityResult reads only the "result" extra of whatever comes
			// back.
			startActivityForResult(intent, 100);
		}

	// 验证手机输入的号码是否有误

	private boolean getTeleNum() {
		String teleNum = phnoneNumber_edt.getText().toString().trim();
		// Empty input gets its own toast; every failed check falls through to return false.
		if (TextUtils.isEmpty(teleNum)) {
			ToastUtils.getToast("请输入您的手机号码");
		} else {

			// Because matches() must cover the whole text, the input has to be exactly 11 digits
			// starting with 13, 15 (third digit not 4) or 18; e.g. "13812345678" passes, while
			// "15412345678" and "17012345678" fail.
			Pattern pattern = Pattern
					.compile("((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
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
