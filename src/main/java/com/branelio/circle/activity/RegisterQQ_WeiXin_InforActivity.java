/*
 * Collects QQ, WeChat, position and address into the shared registration info from UserManager and
 * submits it with user_register. The token from a successful registration is passed straight to
 * WebApi_Money.createUserAccount, so the account is only opened after registration has succeeded.
 * That call's errorcode picks the toast, and on 0 it opens LoginActivity. Registration stands even
 * when opening the account fails; the message then tells the user to open it later from the money
 * page.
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

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterQQ_WeiXin_InforActivity extends Activity implements View.OnClickListener {
	private ImageView back_imge;
	private EditText QQ_edt, WeiXin_edt, Position_edt, Address_edt;
	private Button finish_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_registerqq_weixin_activity);
		initView();
	}

	private void initView() {
		back_imge = (ImageView) findViewById(R.id.registerqq_weixin_back_imge);
		back_imge.setOnClickListener(this);
		QQ_edt = (EditText) findViewById(R.id.registerqq_weixin_QQ_edt);
		WeiXin_edt = (EditText) findViewById(R.id.registerqq_weixin_WeiXin_edt);
		Position_edt = (EditText) findViewById(R.id.registerqq_weixin_Position_edt);
		Address_edt = (EditText) findViewById(R.id.registerqq_weixin_Adress_edt);
		finish_btn = (Button) findViewById(R.id.registerqq_weixin_finish_btn);
		finish_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.registerqq_weixin_back_imge:
			finish();
			break;
		case R.id.registerqq_weixin_finish_btn:
			isRegister();
			break;
		}
	}

	private void isRegister() {
		// Position is the only optional field; QQ, WeChat and address must be non-blank after
		// trimming.
		if (TextUtils.isEmpty(QQ_edt.getText().toString().trim())
				|| TextUtils.isEmpty(WeiXin_edt.getText().toString().trim())
				|| TextUtils.isEmpty(Address_edt.getText().toString().trim())) {
			ToastUtils.getToast("请补全个人信息");
		} else {// 验证QQ号码是否有误
			if (getQQNum()) {
				// These values are added to the same object that earlier screens write into, so
				// fields set there, such as username and pass, go in the same request.
				WebApi_User.userreginfo userreginfo = UserManager.getUsserreginfo();
				userreginfo.QQ = QQ_edt.getText().toString().trim();
				userreginfo.weixin = WeiXin_edt.getText().toString().trim();
				userreginfo.job = Position_edt.getText().toString().trim();
				userreginfo.address = Address_edt.getText().toString().trim();
				Log.e("===", "username:" + userreginfo.username
						+ "QQ:" + userreginfo.QQ);
				// 注册接口
				WebApi_User.user_register(  userreginfo, new netcallback<WebApi_User.userresponse>() {

							@Override
							public void OnResult(int resultCode, String error,
									WebApi_User.userresponse userresponse) {
								if (resultCode == 0) {
									if (userresponse.errorcode == 0) {
										// 注册成功后进行开户，开户成功后跳转登录页面
										WebApi_Money.createUserAccount(userresponse.token, new netcallback<opresponse>() {
													@Override
													public void OnResult(
															int resultCode,
															String error,
															opresponse opresponse) {
														// A non-zero resultCode or a null body is handled
														// like a failed opening: the user is told that
														// registration succeeded and the account can be
														// opened later.
														if (resultCode == 0 && opresponse != null) {
														//0	开户成功
														   // 	-1	用户已存在
														   //  2、-3	开户失败
															switch (opresponse.errorcode) {
															case 0:
																ToastUtils.getToast("注册成功");
                                                                Intent intent=new Intent(RegisterQQ_WeiXin_InforActivity.this,LoginActivity.class);
                                                                startActivity(intent);

																break;
                                                            case -1:
                                                                ToastUtils.getToast("已经注册过了");
                                                                break;
                                                            case 2:
                                                            // Codes 2, -3 and any unlisted code share the same
                                                            // message as the null-body case.
                                                            case -3:
                                                            default:
                                                                ToastUtils.getToast("注册成功，但是无法完成开户，请登录后进入我的金额进行开户");
                                                                break;
                                                            }
														} else {
															ToastUtils.getToast("注册成功，但是无法完成开户，请登录后进入我的金额进行开户");
														}
													}
												});
									} else if (userresponse.errorcode == 1001) {
										// Only 1001 and 1002 show a toast here; any other non-zero
										// errorcode gives the user no message.
										ToastUtils.getToast("该手机号已经注册过,请直接登录");
									} else if (userresponse.errorcode == 1002) {
										ToastUtils.getToast("系统繁忙，请稍后重试");
									}
								} else {
									ToastUtils.getToast("系统繁忙，请稍后重试");
								}
							}
						});
			}
		}
	}

	private boolean getQQNum() {
		String QQNum = QQ_edt.getText().toString().trim();
		if (TextUtils.isEmpty(QQNum)) {
			ToastUtils.getToast("请输入您的QQ号码");
		} else {

			// A first digit of 1-9 followed by 4 to 9 digits, so 5 to 10 digits in all: "12345"
			// passes, while "01234" and "12345678901" fail.
			Pattern pattern = Pattern.compile("[1-9]{1}[0-9]{4,9}");
			Matcher m = pattern.matcher(QQNum);
			if (m.matches()) {
				return true;
			} else {
				ToastUtils.getToast("输入的QQ号码格式有误，请检查");
			}
		}
		return false;
	}
}
