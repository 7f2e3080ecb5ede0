/*
 * Fetches and shows an association member's profile. initView fills two parallel lists of area
 * names and area type codes from common.type_defines, then looks up every text view. initData
 * reads the "id" extra and requests the member's details through WebApi_User.getContactDeails. Its
 * callback writes each field, resolves the area code to a name and loads the head image over a
 * blurred background; any failure shows a toast and closes the screen. initView must run first
 * because the callback uses both the views and the area lists.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.common;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.type_define;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.FastBlur;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 获取协会会员详细信息Activity
 */
public class AssociationContactDetailsActivity extends Activity implements
		OnClickListener {

	private ImageView back;
	private RelativeLayout bgImage;
	private CircleImageView2 headImage;
	private TextView username, name, companyname, contactname, tele, QQ,
			wechat, job, area;
	private String userid;
	/**
	 * list_area and list_type stay index-aligned: entry i of each comes from the same type_area
	 * element.
	 */
	private ArrayList<String> list_area = new ArrayList<String>();
	private ArrayList<Long> list_type = new ArrayList<Long>();
	private type_define.typeiteminfo[] type_area;
	private WebApi_User.usercominfo info;
	/**
	 * Stays 0 unless a match in the callback sets it, and 0 is displayed as "no information".
	 */
	private int areaPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assiciation_contacts);
		initView();
		initData();
	}

	/**
	 * 初始化数据，网络获取用户详细信息
	 */
	private void initData() {
		userid = getIntent().getStringExtra("id");

		WebApi_User.getContactDeails(UUID.fromString(userid),
				new netcallback<WebApi_User.userforesult>() {
					@Override
					public void OnResult(int resultCode, String error,
							WebApi_User.userforesult result) {

						if (resultCode == 0 && result.response.errorcode == 0) {
							info = result.info;

							// Null fields show as empty text rather than the string "null".
							username.setText(info.username == null ? ""
									: "" + info.username);
							name.setText(info.name == null ? "" : ""
									+ info.name);
							// Prefers companyname. If it is null, comname is shown marked as
							// unverified, so companyname null and comname "X" gives "X(未认证)". Both
							// null gives empty text.
							companyname
									.setText(info.companyname == null ? (info.comname == null ? ""
											: info.comname + "(未认证)")
											: "" + info.companyname);
							contactname.setText(info.contact == null ? ""
									: "" + info.contact);
							tele.setText(info.telephone == null ? ""
									: "" + info.telephone);
							QQ.setText(info.QQ == null ? "" : "" + info.QQ);
							wechat.setText(info.weixin == null ? ""
									: "" + info.weixin);
							job.setText(info.job == null ? "" : "" + info.job);
							// 筛选地区索引
							for (int i = 0; i < list_area.size(); i++) {
								// Every index is scanned, so the last matching index wins; with no
								// match, areaPosition keeps its earlier value.
								if (info.area == list_type.get(i)) {
									areaPosition = i;
								}
							}
							// Index 0 is shown as "暂无信息", so both a missing match and a match on
							// the first area entry display that text.
							area.setText(areaPosition == 0 ? "暂无信息"
									: "" + list_area.get(areaPosition));

							// Without a head image URL, the layout's default head image and
							// background remain.
							if (!TextUtils.isEmpty(info.headimage)) {
								ImageUILUtil.initImageLoader(
										AssociationContactDetailsActivity.this,
										headImage, info.headimage,
										R.drawable.headimg, bgImage, 0, 220,
										FastBlur.headRadiusTwo);
							}

						} else {
							ToastUtils.getToast("暂无该用户相关信息");
							finish();
						}
					}
				});
	}

	private void initView() {

		// If type definitions are not loaded, both lists stay empty, no area can match, and the
		// area always shows "暂无信息".
		if (common.type_defines != null) {
			type_area = common.type_defines.gettypeiteminfo("areas");

			for (int i = 0; type_area != null && i < type_area.length; i++) {
				if (type_area != null) {
					list_area.add(type_area[i].name);
					list_type.add(Long.valueOf(type_area[i].type));
				}
			}
		}

		back = (ImageView) findViewById(R.id.personfriend_back);
		back.setOnClickListener(this);
		bgImage = (RelativeLayout) findViewById(R.id.personfriend_head);
		headImage = (CircleImageView2) findViewById(R.id.personfriend_headimage);
		username = (TextView) findViewById(R.id.personfriend_username);
		name = (TextView) findViewById(R.id.personfriend_name);
		companyname = (TextView) findViewById(R.id.personfriend_companyname);
		contactname = (TextView) findViewById(R.id.personfriend_contactsname);
		tele = (TextView) findViewById(R.id.personfriend_contactstel);
		QQ = (TextView) findViewById(R.id.personfriend_qq);
		wechat = (TextView) findViewById(R.id.personfriend_wechat);
		job = (TextView) findViewById(R.id.personfriend_job);
		area = (TextView) findViewById(R.id.personfriend_area);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personfriend_back:
			finish();
			break;
		default:
			break;
		}
	}

}
