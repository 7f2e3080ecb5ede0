/*
 * Shows a user's name, username and head image, all passed in by the launching intent, and sends
 * that user a friend request. The send text reads the typed message, or a fixed default if none is
 * typed. It then calls WebApi_User.user_addfriend with the current token and the target id parsed
 * as a UUID. The network callback maps the response error code to toasts and closes the screen. It
 * opens LoginActivity when the server reports that no user is logged in.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;

public class AddFriendRequestActivity extends Activity implements
		View.OnClickListener {

	private ImageView addfriend_back, addfriend_headimage;
	/**
	 * Copied from the "authorid", "headimage", "author" and "username" extras in initView.
	 * friendid must hold a UUID string for addFriend to build its request.
	 */
	private String friendid, friendname, friendusername, friendheadimage;
	private TextView addfriend_name, addfriend_username;
	private TextView addfriend_send;
	private EditText addfriend_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_friend);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		friendid = intent.getStringExtra("authorid");
		friendheadimage = intent.getStringExtra("headimage");
		friendname = intent.getStringExtra("author");
		friendusername = intent.getStringExtra("username");

		addfriend_back = (ImageView) findViewById(R.id.addfriend_back);
		addfriend_back.setOnClickListener(this);

		addfriend_headimage = (ImageView) findViewById(R.id.addfriend_headimage);

		addfriend_send = (TextView) findViewById(R.id.addfriend_send);
		addfriend_send.setOnClickListener(this);
		addfriend_name = (TextView) findViewById(R.id.addfriend_name);
		addfriend_username = (TextView) findViewById(R.id.addfriend_username);
		addfriend_edit = (EditText) findViewById(R.id.addfriend_edit);
		// An empty or missing name or username leaves the layout's own text in place.
		if (!TextUtils.isEmpty(friendname)) {
			addfriend_name.setText(friendname);
		}
		if (!TextUtils.isEmpty(friendusername)) {
			addfriend_username.setText(friendusername);
		}
		ImageUILUtil.initImageLoader(addfriend_headimage, friendheadimage,
				R.drawable.headimg);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addfriend_back:
			finish();
			break;
		case R.id.addfriend_send:
			addFriend();
			break;

		default:
			break;
		}
	}

	private void addFriend() {
		String requestcontent;
		// Input is trimmed before the check, so whitespace-only text such as "  " is sent as
		// "please!".
		if (TextUtils.isEmpty(addfriend_edit.getText().toString().trim())) {
			requestcontent = "please!";
		} else {
			requestcontent = addfriend_edit.getText().toString().trim();
		}

		WebApi_User.user_addfriend(UserManager.getToken(),
				UUID.fromString(friendid), requestcontent,
				new netcallback<opresponse>() {

					@Override
					public void OnResult(int resultCode, String error,
							opresponse result) {
						if (resultCode == 0 && result != null) {
							if (result.errorcode == 0) {
								ToastUtils.getToast("请求已发送，请等待好友审核");
							}

							// Any non-null result with resultCode 0 closes the screen here,
							// whatever its errorcode. The toasts below still appear after finish
							// has been called.
							AddFriendRequestActivity.this.finish();

							if (result.errorcode == -1) {
								ToastUtils.getToast("神秘力量导致添加失败，请稍后再试");
							}

							if (result.errorcode == 2) {// 未登录状态
								ToastUtils.getToast("要添加对方请先登录");
								AddFriendRequestActivity.this.finish();
								// The login screen is started after finish, so returning from
								// login does not come back to this request form.
								AddFriendRequestActivity.this.startActivity(new Intent(
										AddFriendRequestActivity.this,
										LoginActivity.class));
							}

						} else {
							// A nonzero resultCode or a null result means the call itself failed,
							// so only a generic retry toast is shown and the screen stays open.
							ToastUtils.getToast("暂时无法添加，请稍后再试");
						}
					}
				});

	}

}
