/*
 * Shows a friend's profile as read-only text and lets the user remove that friend. onCreate reads
 * the friend's token, head-image URL and user id from the intent. initView then loads the "areas"
 * type list into two parallel lists and wires the views. initData fetches the friend's details
 * with that token, fills the text views and turns the numeric area code into its name through
 * those lists. Tapping the head image opens ShowBigPicActivity with the URL. The setting icon
 * opens a confirm dialog whose positive button asks the server to delete the friend, using the
 * current user's token and the friend's id.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.common;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.webapi.type_define;
import com.branelio.gamecicles.util.FastBlur;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 
 * @description : 查看好友的详细信息，可删除好友
 */
public class PersonFriendActivity extends Activity implements View.OnClickListener {

	/**
	 * headimage is the avatar ImageView; headImage is the RelativeLayout header around it.
	 */
	private ImageView back, headimage;
	private RelativeLayout headImage;
	private TextView username, name, companyname, contactsname, contactstel, qq,
			wechat, job, area;
	private String headimagestr;
	private ImageView setting;

	private WebApi_User.usercominfo usercominfo;
	private UUID usertoken;
	private UUID userid;
	/**
	 * list_area and list_type are parallel: the same index holds an area's name and its type code.
	 * Both are filled in initView before initData reads them.
	 */
	private ArrayList<String> list_area = new ArrayList<String>();
	private ArrayList<Long> list_type = new ArrayList<Long>();
	private type_define.typeiteminfo[] typeAreas;

	/**
	 * Index into list_area; it stays 0 when no code matches, so the first area name is shown in
	 * that case.
	 */
	private int areaPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_personfriend_activity);
		// UUID.fromString throws if the extra is absent or not a valid UUID, so the caller must
		// pass both usertoken and userid.
		usertoken = UUID.fromString(getIntent().getStringExtra("usertoken"));
		headimagestr = getIntent().getStringExtra("headimage");
		userid = UUID.fromString(getIntent().getStringExtra("userid"));
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 依据用户token获取用户的信息
		WebApi_User.user_getDeatilsInfo(usertoken,
				new netcallback<WebApi_User.userforesult>() {
					@Override
					public void OnResult(int resultCode, String error,
							WebApi_User.userforesult result) {
						// Any non-zero code, a null result or a server error code ends in the
						// generic error toast.
						if (resultCode == 0 && result != null
								&& result.response.errorcode == 0L) {
							if (result.info != null) {
								usercominfo = result.info;
								// 用户名
								username.setText((usercominfo.username == null ? ""
										: ("" + usercominfo.username)));
								// 姓名
								name.setText((usercominfo.name == null ? ""
										: ("" + usercominfo.name)));
								// 所在单位
								companyname.setText((usercominfo.companyname == null ? ""
										: ("" + usercominfo.companyname)));
								// 联系人
								contactsname.setText((usercominfo.contact == null ? ""
										: ("" + usercominfo.contact)));
								// 联系方式
								contactstel.setText((usercominfo.telephone == null ? ""
										: ("" + usercominfo.telephone)));
								// QQ
								qq.setText((usercominfo.QQ == null ? ""
										: ("" + usercominfo.QQ)));
								// 微信
								wechat.setText((usercominfo.weixin == null ? ""
										: ("" + usercominfo.weixin)));
								// 职务
								job.setText((usercominfo.job == null ? ""
										: ("" + usercominfo.job)));
								// 所在地区
								for (int i = 0; i < list_area.size(); i++) {
									// Scans every entry, so the last match wins; with list_type
									// [1, 2, 3] and area 2, areaPosition becomes 1 and
									// list_area.get(1) is shown.
									if (usercominfo.area == list_type.get(i).longValue()) {
										areaPosition = i;
									}
								}
								// An empty area list, which happens when no type definitions were
								// loaded, leaves the area text blank.
								area.setText(list_area.isEmpty() ? "" : ("" + list_area.get(areaPosition)));
							}
						} else {
							ToastUtils.getToast("发生未知错误了，请稍后再试");
						}
					}

				});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// When common.type_defines or its "areas" entry is null, both lists stay empty.
		if (common.type_defines != null) {
			typeAreas = common.type_defines.gettypeiteminfo("areas");
			if (typeAreas != null) {
				for (int i = 0; i < typeAreas.length; i++) {
					list_area.add(typeAreas[i].name);
					list_type.add(Long.valueOf(typeAreas[i].type));
				}
			}
		}
		headImage = (RelativeLayout) findViewById(R.id.personfriend_head);
		headimage = (ImageView) findViewById(R.id.personfriend_headimage);
		headImage.setOnClickListener(this);
		headimage.setOnClickListener(this);
		setting = (ImageView) findViewById(R.id.saysomething_setting);
		setting.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.personfriend_back);
		back.setOnClickListener(this);
		username = (TextView) findViewById(R.id.personfriend_username);
		name = (TextView) findViewById(R.id.personfriend_name);
		companyname = (TextView) findViewById(R.id.personfriend_companyname);
		contactsname = (TextView) findViewById(R.id.personfriend_contactsname);
		contactstel = (TextView) findViewById(R.id.personfriend_contactstel);
		qq = (TextView) findViewById(R.id.personfriend_qq);
		wechat = (TextView) findViewById(R.id.personfriend_wechat);
		job = (TextView) findViewById(R.id.personfriend_job);
		area = (TextView) findViewById(R.id.personfriend_area);
		// 展示图片
		if (!TextUtils.isEmpty(headimagestr)) {
			// The image is loaded only when a URL was passed; otherwise the layout's default
			// avatar stays.
			ImageUILUtil.initImageLoader(this, headimage, headimagestr,
					R.drawable.headimg, headImage, 0, 220, FastBlur.headRadiusTwo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personfriend_back:
			finish();
			break;
		case R.id.personfriend_headimage:
			try {
				if (!TextUtils.isEmpty(headimagestr)) {
					// The viewer receives a list holding just this one URL.
					ArrayList<String> list = new ArrayList<>();
					list.add(headimagestr);
					startActivity(new Intent(this, ShowBigPicActivity.class)
							.putStringArrayListExtra("imageList", list));
					this.overridePendingTransition(R.anim.activity_zoomout,
							R.anim.activity_exit);
				}
			} catch (NullPointerException e) {
			}
			break;
		case R.id.saysomething_setting:
			deleteFriend();// 出现删除弹框
			break;
		default:
			break;
		}
	}

	// 删除好友
	private void deleteFriend() {
		new AlertDialog.Builder(this)
				.setTitle("消息提醒")
				.setMessage("确定删除好友吗？")
				.setPositiveButton("我意已决",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The delete request pairs the current user's token from
								// UserManager with the friend's userid, not the friend's
								// usertoken.
								WebApi_User.userDeletefriend(
										UserManager.getToken(), userid,
										new netcallback<opresponse>() {
											@Override
											public void OnResult(int resultCode,
													String error,
													opresponse response) {
												if (resultCode == 0
														&& response != null) {
													// Errorcode 0 toasts success and closes the screen,
													// and -1, 2 and 3 toast a failure. Any other code, a
													// non-zero resultCode or a null response shows
													// nothing.
													switch (response.errorcode) {
													case 0:
														ToastUtils
																.getToast("删除成功");
														finish();
														break;
													case -1:
													case 2:
													case 3:
														ToastUtils
																.getToast("删除失败了，请稍后再试吧！");
														break;
													default:
														break;
													}
												}
											}
										});
							}
						})
				.setNegativeButton("暂不删除",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}
}
