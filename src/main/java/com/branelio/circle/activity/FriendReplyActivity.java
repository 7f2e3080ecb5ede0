package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.FastBlur;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;

/**
 * Shows the sender of a friend request and lets the user accept or refuse it with an optional
 * reply. The sender's id, names, company and avatar URL arrive as intent extras and are displayed
 * in initViews. Agree and refuse set status to 1 or 2 and then call friendreply. friendreply sends
 * the session token, the requester id, status and reply text to WebApi_User.user_friendreply. Only
 * errorcode 0 shows the given success toast and closes the screen; -1 shows a server-error toast.
 */
public class FriendReplyActivity extends Activity implements View.OnClickListener {

	private String userid;// 请求方id
	private String username;
	private String name;
	private String companyname;
	private String headimage;
	private int status;// 1 同意 2 拒绝
	
	private ImageView back;
	private TextView mUsername, mName, mCompanyname, mRefuse, mAgree;
	private RelativeLayout head;
	private CircleImageView2 headimages;
	private EditText replycontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_frienddetails_activity);

		initViews();

	}

	private void initViews() {
		
		Intent in=getIntent();
		// 获取传过来的userid
		userid = in.getStringExtra("userid");
		username=in.getStringExtra("username");
		name=in.getStringExtra("name");
		companyname=in.getStringExtra("companyname");
		headimage=in.getStringExtra("headimage");
		
		back = (ImageView) findViewById(R.id.frienddetail_back_imge);
		mUsername = (TextView) findViewById(R.id.frienddetail_username_tv);
		mName = (TextView) findViewById(R.id.frienddetail_name);
		mCompanyname = (TextView) findViewById(R.id.frienddetail_companyname);
		mAgree = (TextView) findViewById(R.id.frienddetail_agree);
		mRefuse = (TextView) findViewById(R.id.frienddetail_refuse);
		head = (RelativeLayout) findViewById(R.id.frienddetail_head);
		headimages = (CircleImageView2) findViewById(R.id.frienddetail_headimage);
		replycontent=(EditText) findViewById(R.id.frienddetail_reply);
		
		back.setOnClickListener(this);
		mAgree.setOnClickListener(this);
		mRefuse.setOnClickListener(this);
		
		// Concatenating with "" means a missing extra is displayed as the text null instead of
		// throwing.
		mUsername.setText("" + username);
		mName.setText("" + name);
		mCompanyname.setText("" + companyname);
		
		// The avatar loader runs only when a URL was supplied. Otherwise the views keep their
		// layout defaults.
		if (!TextUtils.isEmpty(headimage)) {
			ImageUILUtil.initImageLoader(FriendReplyActivity.this, headimages, headimage, R.drawable.headimg, head, 0, 220, FastBlur.headRadiusTwo);// 人物头像
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frienddetail_back_imge:
			finish();
			break;
		case R.id.frienddetail_agree:
			// status must be set before friendreply, because the request reads the field.
			status=1;
			friendreply("添加成功");
			break;
		case R.id.frienddetail_refuse:
			status=2;
			friendreply("拒绝成功");
			break;
		default:
			break;
		}

	}
	
	// 回复好友请求
	private void friendreply(final String con){
		// A blank or whitespace-only reply is sent as null rather than as an empty string.
		String s=replycontent.getText().toString().trim().isEmpty()? null:replycontent.getText().toString().trim();
		// UUID.fromString throws if the "userid" extra is missing or is not in UUID form.
		WebApi_User.user_friendreply(UserManager.getToken(), UUID.fromString(userid), status, s, new netcallback<opresponse>() {
			@Override
			public void OnResult(int resultCode, String error, opresponse result) {
				if (resultCode == 0) {
					if (result != null) {
						// A non-zero resultCode, a null result and error codes other than -1 and 0
						// all end without any feedback.
						switch (result.errorcode) {
						case -1:
							ToastUtils.getToast("抱歉，服务器抽风了，请稍后再试");
							break;
						case 0:
							ToastUtils.getToast(con);
							finish();
							break;
						default:
							break;
						}
					}
				}
			}
		});
	}
}
