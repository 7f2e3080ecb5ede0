/*
 * Lets the user change the payment password. onCreate builds the layout and initViews wires the
 * back arrow and the OK button to onClick. On OK, the three fields are validated and the old and
 * new passwords are sent with the session token through WebApi_Money.setPayPass. The callback
 * turns the server's errorcode into a toast. It closes the screen on every code except the
 * wrong-original-password case.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;

/**
 * 修改支付密码
 *
 */

public class EditPayPassActivity extends Activity implements View.OnClickListener {

	private ImageView back_image;
	private TextView head_name;
	private EditText oldPass, newPass, sureNewPass;
	private TextView ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_pass);
		initViews();
	}

	/**
	 * The back arrow and title are looked up inside the personnews_head header layout, so those
	 * ids resolve within the header rather than the whole window.
	 */
	private void initViews() {
		RelativeLayout relative = (RelativeLayout) findViewById(R.id.personnews_head);
		back_image = (ImageView) relative.findViewById(R.id.back_image);
		oldPass = (EditText) findViewById(R.id.old_pass);
		newPass = (EditText) findViewById(R.id.new_pass);
		sureNewPass = (EditText) findViewById(R.id.sure_new_pass);
		ok = (TextView) findViewById(R.id.ok);
		back_image.setOnClickListener(this);
		ok.setOnClickListener(this);

		head_name = (TextView) relative.findViewById(R.id.head_name);
		head_name.setText("修改支付密码");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.ok:
			// Each value is trimmed, so whitespace-only input counts as empty and the new password
			// is sent without surrounding spaces.
			String str_old = oldPass.getText().toString().trim();
			String str_new = newPass.getText().toString().trim();
			String str_sure = sureNewPass.getText().toString().trim();

			// Checks run in field order and return at the first failure, so only one problem is
			// reported per tap.
			if (TextUtils.isEmpty(str_old)) {
				ToastUtils.getToast("请填写原支付密码");
				return;
			}
			if (TextUtils.isEmpty(str_new)) {
				ToastUtils.getToast("请填写新的支付密码");
				return;
			}
			if (TextUtils.isEmpty(str_sure)) {
				ToastUtils.getToast("请确认新的支付密码");
				return;
			}

			// Exact, case-sensitive comparison of the trimmed strings; a mismatch stops before any
			// network call.
			if (!str_new.equals(str_sure)) {
				ToastUtils.getToast("两次输入的密码不一致");
				return;
			}

			WebApi_Money.setPayPass(UserManager.getToken(), str_old, str_new,
					new netcallback<opresponse>() {

						@Override
						public void OnResult(int resultCode, String error,
								opresponse response) {
							// Only the errorcode -1 branch leaves the screen open so the user can
							// retype the original password; every other code finishes the activity
							// after its toast.
							if (resultCode == 0 && response != null) {
								switch (response.errorcode) {
								case -3:
									ToastUtils.getToast("神秘力量导致获取失败，请稍后再试");
									finish();
									break;
								case 0:
									ToastUtils.getToast("修改成功，请您牢记支付密码");
									finish();
									break;
								case -1:
									ToastUtils.getToast("请您输入正确的的原密码");
									break;
								case 2:
									ToastUtils.getToast("请重新登录");
									finish();
									break;
								default:
									ToastUtils.getToast("神秘力量导致设置失败，请稍后重试");
									finish();
									break;

								}
							} else {
								// When the call itself failed or returned no body, the screen
								// stays open and shows the callback's error text, or the generic
								// retry message if that text is empty.
								ToastUtils.getToast(TextUtils.isEmpty(error) ? "神秘力量导致设置失败，请稍后重试" : error);
							}

						}

					});
			break;

		default:
			break;
		}

	}

}
