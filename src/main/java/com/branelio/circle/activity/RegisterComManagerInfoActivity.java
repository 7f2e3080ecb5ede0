/*
 * Collects a nickname and up to three industry terms after registration, sends them to the server,
 * then moves on to the QR-code screen. initView reads username, pass, sign and companyid from the
 * launching intent. commitData checks the fields, joins the terms with addStr and calls
 * WebApi_User.UpdateRegisterUserInfo. When the server answers with errorcode 0, sign and companyid
 * are forwarded to Get2DcodingActivity, and the back key is held off so the user has to submit.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;

/**
 * 公司管理用户添加属性的页面
 * 
 */
public class RegisterComManagerInfoActivity extends Activity implements OnClickListener {

	// 昵称输入框
	private EditText mName;
	// 属性1
	private EditText mAttributeOne;
	// 属性2
	private EditText mAttributeTwo;
	// 属性3
	private EditText mAttributeThree;
	// 提交按钮
	private Button mOk;
	// 提示语
	private TextView mText;
	// 用户名
	private String username;
	private String pass;
	private String companyid;
	// 传给下一页面的标记
	private int sign;
	// 输入的属性为空的个数
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adduserinfo);
		initView();
	}

	private void initView() {
		username = getIntent().getStringExtra("username");
		pass = getIntent().getStringExtra("pass");
		// Defaults to -1 when the launching intent has no "sign" extra, and is passed on unchanged
		// to Get2DcodingActivity.
		sign = getIntent().getIntExtra("sign", -1);
		companyid = getIntent().getStringExtra("companyid");
		mName = (EditText)findViewById(R.id.name);
		mText = (TextView)findViewById(R.id.text);
		mAttributeOne = (EditText)findViewById(R.id.attribute_one);
		mAttributeThree = (EditText)findViewById(R.id.attribute_three);
		mAttributeTwo = (EditText)findViewById(R.id.attribute_two);
		mOk = (Button)findViewById(R.id.ok);
		mOk.setOnClickListener(this);
		String tip = "*个人用户注册需要添加一至三个与自己行业相关的行业名词，例如运维、安卓开发等，以便其他用户能够快速、精确联系到您";
		SpannableString wholeStr = new SpannableString(tip);
		// Only the leading "*" (index 0 up to 1) is colored red; the rest of the tip keeps the
		// view's default color.
		wholeStr.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.red)),
				0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mText.setText(wholeStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			commitData();
			break;
		}
	}

	/**
	 * 点击完成按钮时提交所有数据，校验三项属性是否都为空。
	 */
	private void commitData() {
		// 用户昵称
		String name = mName.getText().toString().trim();
		// 属性1
		String attributeone = mAttributeOne.getText().toString().trim();
		// 属性2
		String attributetwo = mAttributeTwo.getText().toString().trim();
		// 属性3
		String attributethree = mAttributeThree.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.getToast("请输入昵称");
		} else {
			// count is a field, so it is reset before each tally; without the reset, repeated taps
			// would keep adding to it.
			count = 0;
			if (TextUtils.isEmpty(attributeone)) {
				count += 1;
			}
			if (TextUtils.isEmpty(attributetwo)) {
				count += 1;
			}
			if (TextUtils.isEmpty(attributethree)) {
				count += 1;
			}

			// All three trimmed terms empty gives count 3 and nothing is sent; a single filled
			// term is enough for the request.
			if (count == 3) {
				ToastUtils.getToast("请至少输入一个行业名词");
			} else {
				// 调用API添加属性
				WebApi_User.UpdateRegisterUserInfo(username, pass, name, addStr(attributeone, attributetwo, attributethree),
						new netcallback<opresponse>() {
							@Override
							public void OnResult(int errorcode, String message,
									opresponse response) {
								// With a transport success and a body, errorcode 0 opens the next
								// screen and -1 shows the server message, and in every such case
								// this screen closes; otherwise it stays open so the user can
								// retry.
								if (errorcode == 0 && response != null) {
									if (response.errorcode == 0) {
										Intent intentc = new Intent(
												RegisterComManagerInfoActivity.this,
												Get2DcodingActivity.class);
										intentc.putExtra("sign", sign);
										intentc.putExtra("companyid", companyid);
										startActivity(intentc);
									}
									if (response.errorcode == -1) {
										ToastUtils.getToast(response.message);
									}
									finish();
								} else {
									ToastUtils.getToast("提交失败，请检查网络后重试");
								}
							}
						});
			}
		}
	}

	// 禁止点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a reminder and returns false without calling super.onKeyDown; every other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ToastUtils.getToast("请务必填写完全，点击提交按钮");
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 为服务器拼接数据
	private String addStr(String... parms) {
		// Each value, empty ones included, is followed by "-#", so ("运维", "安卓开发", "") yields
		// "运维-#安卓开发-#-#", with the separator also at the end.
		String str = "";
		for (int i = 0; i < parms.length; i++) {
			str += parms[i] + "-#";
		}
		return str;
	}
}
