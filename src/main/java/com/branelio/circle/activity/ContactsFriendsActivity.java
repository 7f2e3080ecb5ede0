/*
 * Shows the signed-in user's friends and opens a friend's page when a row is tapped. onResume
 * reloads through WebApi_User.user_getfeiendlist with the token from UserManager. The callback
 * copies the returned array into userinfos, the same list FriendAdapter reads, and then notifies
 * the adapter. A tap passes that friend's token, userid and headimage to PersonFriendActivity. Any
 * failure only shows a toast and leaves the current rows as they were.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.FriendAdapter;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;

/**
 * 通讯录：列出我的好友，点击好友查看详细信息
 */
public class ContactsFriendsActivity extends Activity implements View.OnClickListener {

	private ImageView back_image;
	private TextView head_name;
	private ListView listView;
	private FriendAdapter adapter;
	/**
	 * Handed to FriendAdapter in initView and changed only in place, so the adapter always reads
	 * this same list.
	 */
	private ArrayList<WebApi_User.userinfo> userinfos = new ArrayList<WebApi_User.userinfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friend);
		initView();
	}

	/**
	 * 每次回到本页都重新加载，删除好友后列表随之更新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void initView() {
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		head_name = (TextView) findViewById(R.id.head_name);
		head_name.setText("通讯录");
		listView = (ListView) findViewById(R.id.friend_lv);
		adapter = new FriendAdapter(this, userinfos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes userinfos directly because the adapter's rows are this list
				// in order.
				WebApi_User.userinfo info = userinfos.get(position);
				startActivity(new Intent(ContactsFriendsActivity.this,
						PersonFriendActivity.class)
						.putExtra("usertoken", info.token.toString())
						.putExtra("userid", info.userid.toString())
						.putExtra("headimage", info.headimage));
			}
		});
	}

	private void loadData() {
		WebApi_User.user_getfeiendlist(UserManager.getToken(), "",
				new netcallback<WebApi_User.userforesults>() {
					@Override
					public void OnResult(int resultCode, String error,
							WebApi_User.userforesults result) {
						if (resultCode == 0 && result != null) {
							// Server errorcode 0 means success and 2 asks the user to log in
							// again. Any other code, like a call failure (resultCode not 0 or a
							// null result), gives the generic failure toast.
							switch (result.response.errorcode) {
							case 0:
								setFriends(result.info);
								break;
							case 2:
								ToastUtils.getToast("请重新登录");
								break;
							default:
								ToastUtils.getToast("获取好友失败，请稍后再试");
								break;
							}
						} else {
							ToastUtils.getToast("获取好友失败，请稍后再试");
						}
					}
				});
	}

	private void setFriends(WebApi_User.userinfo[] infos) {
		// Clearing first makes each resume replace the rows instead of appending them; an empty
		// array leaves an empty list.
		userinfos.clear();
		for (WebApi_User.userinfo info : infos) {
			userinfos.add(info);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		default:
			break;
		}
	}
}
