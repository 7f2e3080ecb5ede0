/*
 * Lets the user edit their own profile details (name, QQ, WeChat, job, company name and three tag
 * fields) and send them back to the server. onCreate runs initView first, which reads the token
 * from UserManager, then initData, which requests the current details and fills the fields in the
 * callback. The finish button requires all three tags to be filled and the QQ text to pass
 * getQQNum. It then joins the tags with Attribute and sends everything with the token to
 * updateUserPersonSet; a successful reply closes the screen. The back image and the hardware back
 * key both go through isExit, which asks before leaving without saving.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置人脉信息
 */
public class PersonDetailsSetActivity extends Activity implements
		View.OnClickListener {

	private ImageView back;
	private Button finish;
	// 初始化用户信息
	private EditText name;
	private EditText QQ;
	private EditText weixin;
	private EditText job;
	private EditText attribute_one;
	private EditText attribute_two;
	private EditText attribute_three;
	private EditText companyName;
	private LinearLayout llComVisible;
	/**
	 * Set in initView; initData must run after it, or it sees null and shows the "no user" toast
	 * instead of loading.
	 */
	private UUID token = null;
	/**
	 * Five slots, reset to the same placeholder text in initData; parsed tags overwrite them from
	 * slot 0 upward, and only slots 0 to 2 reach the screen.
	 */
	private String[] st;
	/**
	 * Next free slot of st while copying parsed tags in.
	 */
	private int attributeIndex = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_details_set);
		initView();
		initData();
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		st = new String[] { "暂无", "暂无", "暂无", "暂无", "暂无" };
		if (token != null) {
			final LoadingDialog dialog = new LoadingDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			WebApi_User.user_getDeatilsInfo(token,
					new netcallback<WebApi_User.userforesult>() {
						@Override
						public void OnResult(int resultCode, String error,
								WebApi_User.userforesult result) {
							// Fields are filled only when both the transport code and the server
							// errorcode are zero; otherwise they stay as the layout left them.
							if (resultCode == 0 && result.response.errorcode == 0L) {
								name.setText(result.info.name);
								QQ.setText(result.info.QQ);
								weixin.setText(result.info.weixin);
								job.setText(result.info.job);
								// The editable company-name row is shown only when the user has no
								// companyid.
								if(result.info.companyid == null){
									llComVisible.setVisibility(View.VISIBLE);
									companyName.setText(result.info.comname);
								}else{
									llComVisible.setVisibility(View.GONE);
								}
								
								// Tags arrive as one string joined by "-#", the same form
								// Attribute builds; for example "a-#b-#c-#" splits into a, b, c
								// because split drops trailing empty pieces, and empty pieces in
								// between are skipped.
								if (!TextUtils.isEmpty(result.info.personnelattribute)) {
									String[] str = result.info.personnelattribute
											.split("-#");
									for (int i = 0; i < str.length; i++) {
										if (!TextUtils.isEmpty(str[i])) {
											st[attributeIndex++] = str[i];
										}
									}
									for (int j = 0; j < st.length; j++) {
										// Unfilled slots still hold the non-empty placeholder, so
										// a tag field with no parsed tag shows the placeholder
										// text.
										if (!TextUtils.isEmpty(st[0])) {
											attribute_one.setText(st[0]);
										}
										if (!TextUtils.isEmpty(st[1])) {
											attribute_two.setText(st[1]);
										}
										if (!TextUtils.isEmpty(st[2])) {
											attribute_three.setText(st[2]);
										}
									}
								}
							}
						}

					});
			dialog.dismiss();
		} else {
			ToastUtils.getToast("未匹配当前用户信息");
		}
	}

	/**
	 * 判断qq账号格式
	 */
	private boolean getQQNum() {
		boolean qqNum = true;
		String QQnum = QQ.getText().toString().trim();
		// First digit 1 to 9 followed by 4 to 9 digits, so 5 to 10 digits in all; "12345" matches,
		// "01234" and "1234" do not.
		String regexQQ = "[1-9]{1}[0-9]{4,9}";
		// An empty QQ is accepted, so the QQ field is optional.
		if (!TextUtils.isEmpty(QQnum)) {
			Pattern p = Pattern.compile(regexQQ);
			Matcher m = p.matcher(QQnum);
			if (!m.matches()) {
				// On a mismatch this toast is shown here, and the caller then shows its own toast
				// as well.
				ToastUtils.getToast("输入的QQ号码格式有误，请检查");
				qqNum = false;
			}
		}
		return qqNum;
	}

	private void initView() {
		token = UserManager.getToken();
		back = (ImageView) findViewById(R.id.person_set_back_imge);
		back.setOnClickListener(this);
		finish = (Button) findViewById(R.id.person_set_finish);
		finish.setOnClickListener(this);
		name = (EditText) findViewById(R.id.person_set_name);
		attribute_one = (EditText) findViewById(R.id.attribute_one);
		attribute_two = (EditText) findViewById(R.id.attribute_two);
		attribute_three = (EditText) findViewById(R.id.attribute_three);
		QQ = (EditText) findViewById(R.id.person_set_QQ);
		weixin = (EditText) findViewById(R.id.person_set_weixin);
		job = (EditText) findViewById(R.id.person_set_job);
		llComVisible = (LinearLayout) findViewById(R.id.ll_company_visible);
		companyName = (EditText) findViewById(R.id.person_set_companyname);
	}

	/** 退出处理 **/
	private void isExit() {
		new AlertDialog.Builder(this)
				.setTitle("真的要取消吗？")
				.setMessage("取消不会保存当前编辑的用户信息")
				.setPositiveButton("确定取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Closes the screen without sending anything.
								PersonDetailsSetActivity.this.finish();
							}
						})
				.setNegativeButton("继续编辑",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_set_back_imge:
			isExit();
			break;
		case R.id.person_set_finish:
			// The check uses the raw text, so a tag of only spaces passes here but is sent trimmed
			// to an empty string.
			if (!TextUtils.isEmpty(attribute_one.getText())
					&& !TextUtils.isEmpty(attribute_two.getText())
					&& !TextUtils.isEmpty(attribute_three.getText())) {
				boolean d = getQQNum();
				if (d) {
					WebApi_User.updateUserPersonSet(token,
							Attribute(
									attribute_one.getText().toString().trim(),
									attribute_two.getText().toString().trim(),
									attribute_three.getText().toString().trim()),
									name.getText().toString().trim(),
									QQ.getText().toString().trim(), weixin
											.getText().toString().trim(),
									job.getText().toString().trim(),
									companyName.getText().toString(),
									new netcallback<opresponse>() {
								@Override
								public void OnResult(int resultCode, String error,
										opresponse response) {
									// On failure only the server errorcode and message are logged,
									// and the screen stays open.
									if (resultCode == 0 && response.errorcode == 0L) {
										ToastUtils.getToast("修改成功");
										PersonDetailsSetActivity.this.finish();
									} else {
										Log.e("errorcode",
												"" + response.errorcode);
										Log.e("msg", "" + response.message);
									}
								}
							});
				} else {
					ToastUtils.getToast("QQ号码格式不正确，请核实");
				}
			} else {
				ToastUtils.getToast("请补全标签信息");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 把获取到的Attr拼接到一起
	 */
	private String Attribute(String... parms) {
		// Appends "-#" after every part, including the last; ("a", "b", "c") gives "a-#b-#c-#",
		// which initData's split turns back into three tags.
		String str = "";
		for (int i = 0; i < parms.length; i++) {
			str += parms[i] + "-#";
		}
		return str.toString();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isExit();
			// Back skips super.onKeyDown, so the default close does not run; the screen closes
			// only through the isExit dialog.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
