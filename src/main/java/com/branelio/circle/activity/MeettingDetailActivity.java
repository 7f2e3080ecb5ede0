/*
 * Shows one meeting's details, loaded by the "id" intent extra, and lets the user sign up or
 * cancel, share, favorite or forward it. onCreate binds the views and then starts loading: a
 * loading dialog covers the screen while getDetailsInfos runs, and its callback fills the views
 * and stores the result in meetingsDetailsinfo. Every action handler, and the onPause timing
 * report, returns early while that field is null. Forwarding posts a contact item, then asks the
 * server whether this was a first forward; if so, a red-packet dialog opens, and tapping it
 * requests a random amount and opens RedPocketActivity. onResume and onPause share rsecs to
 * measure how long each visible stretch lasts.
 */
package com.branelio.circle.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.common;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi;
import com.branelio.circle.webapi.WebApi_Contacts;
import com.branelio.circle.webapi.WebApi_Contacts.addinfo;
import com.branelio.circle.webapi.WebApi_Meeting;
import com.branelio.circle.webapi.WebApi_Meeting.detailsinfo;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.webapi.type_define;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.DefaultDisplay;
import com.branelio.gamecicles.util.ShareOnClickListener;
import com.branelio.gamecicles.util.TimeReversal;
import com.branelio.gamecicles.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * One onClick switch serves the back, share, favorite, forward, gift-icon and sign-up views that
 * initView registers with this activity.
 */
public class MeettingDetailActivity extends Activity implements OnClickListener {

	private RelativeLayout relativeLayout;

	private ImageView back_imge;// 返回

	private ImageView share_imge;// 分享

	private ImageView collect_imge;// 收藏

	private TextView title_tv;// 活动标题

	private TextView type_tv;// 类型

	private CircleImageView2 conpanyImg_img;// 公司logo

	private TextView from;// 来源

	private TextView time;// 日期

	private TextView content;// 内容

	private TextView contactPhone_tv;// 联系电话

	private TextView contact_tv;// 联系人

	private TextView meettingTime_tv;// 会议时间

	private TextView meettingAddress_tv;// 会议地址

	private LinearLayout baoming_num_ll;

	private TextView baoming_num_tv;// 报名人数

	private ImageView transpond; // 转发

	/**
	 * Expected to be a UUID string. addReadCount parses it with UUID.fromString during initData,
	 * and UUID.fromString throws on null or malformed text.
	 */
	private String meetingid;

	/**
	 * Null until the detail request succeeds. Share, favorite, forward, sign-up and the onPause
	 * report all check it before reading fields.
	 */
	private WebApi_Meeting.detailsinfo meetingsDetailsinfo;

	/**
	 * Topic types read from common.type_defines. The detail callback matches them against
	 * topictype to label type_tv.
	 */
	private type_define.typeiteminfo typePlatforms[];

	private LoadingDialog dialog;

	/**
	 * Holds the resume timestamp in milliseconds until onPause replaces it with the elapsed time.
	 * For example, resuming at 10000 and pausing at 25000 leaves 15000.
	 */
	private long rsecs;

	/**
	 * True when the current user counts as signed up. It is set from mzc on load, flipped by
	 * successful sign-up and cancel callbacks, and decides which request the sign-up tap sends.
	 */
	private boolean isJoin = false;

	private TextView giftmoney;

	private ImageView imgGift;

	/**
	 * The server's sign-up flag for this user. 0 means not signed up; any other value makes the
	 * page treat the user as signed up.
	 */
	private int mzc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_meettingdetail_activity);
		// initView must run first, because the detail callback started by initData writes into the
		// views it finds.
		initView();
		initData();
	}

	private void initData() {
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The id has to be read before addReadCount, which parses it.
		meetingid = getIntent().getStringExtra("id");
		// The read-count request runs alongside the detail request. Its result is only logged and
		// never affects the page.
		addReadCount();
		WebApi_Meeting.getDetailsInfos(UserManager.getToken(), meetingid,
				new netcallback<WebApi_Meeting.detailsinfo>() {

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void OnResult(int resultCode, String error,
							detailsinfo detailsinfo1) {
						// The loading dialog is dismissed on every result. A nonzero transport
						// code or server errorcode also shows a toast.
						if (resultCode == 0) {
							// A transport code of 0 can still carry a server error. Only errorcode
							// 0 fills the page.
							if (detailsinfo1.response.errorcode == 0) {
								meetingsDetailsinfo = detailsinfo1;
								// 给界面赋值
								title_tv.setText(meetingsDetailsinfo.title);
								// The same image view is loaded again from headimage further down,
								// with avator_default as the fallback.
								if (meetingsDetailsinfo.headImage != null) {
									ImageLoader
											.getInstance()
											.displayImage(
													meetingsDetailsinfo.headImage,
													conpanyImg_img,
													MyApplication.getOptions());
								} else {
									conpanyImg_img
											.setImageResource(R.drawable.big_pic);
								}
								// 根据金钱类型是货币还是积分来设置求拾起界面的金钱数量
								switch (meetingsDetailsinfo.moneytype) {
								case 1:
									imgGift.setImageResource(R.drawable.giftmoney);
									// A string built by adding a number to "" is never empty, so
									// only the nonzero test decides. A giftmoney of 1250 in
									// hundredths shows "¥12.5", and 0 shows "¥0.00".
									if (!TextUtils.isEmpty(""
											+ meetingsDetailsinfo.giftmoney)
											&& meetingsDetailsinfo.giftmoney != 0) {
										giftmoney
												.setText("¥"
														+ meetingsDetailsinfo.giftmoney
														/ 100.0);
									} else {
										giftmoney.setText("¥0.00");
									}
									break;
								case 2:
									imgGift.setImageResource(R.drawable.integral_icon);
									// Shifts the points text relative to the integral icon.
									giftmoney
											.setPaddingRelative(15, 20, 0, 0);
									if (!TextUtils.isEmpty(""
											+ meetingsDetailsinfo.integralcount)
											&& meetingsDetailsinfo.integralcount != 0) {
										// An integralcount of 30 shows "30分", and 0 shows "0分".
										giftmoney
												.setText(meetingsDetailsinfo.integralcount
														+ "分");
									} else {
										giftmoney.setText("0分");
									}
									break;

								default:
									break;
								}
								// A title of 15 or more characters hides the type label; a title
								// of 14 or fewer shows it.
								if (meetingsDetailsinfo.title.length() >= 15) {
									type_tv.setVisibility(View.GONE);
								} else {
									type_tv.setVisibility(View.VISIBLE);
								}
								from.setText(meetingsDetailsinfo.companyname
										+ " " + meetingsDetailsinfo.userjob);
								// pdate is passed to TimeReversal as its epoch milliseconds in
								// decimal text.
								time.setText(TimeReversal
										.getStandardDate(""
												+ meetingsDetailsinfo.pdate
														.getTime()));
								content
										.setText(meetingsDetailsinfo.contentdetails);
								contact_tv.setText("联系人："
										+ meetingsDetailsinfo.connect);
								contactPhone_tv.setText("联系电话："
										+ meetingsDetailsinfo.tele);
								meettingAddress_tv.setText("会议地址："
										+ meetingsDetailsinfo.address);
								meettingTime_tv.setText("会议时间："
										+ getMeetingsTime());
								// This count may be replaced below, once mzc shows the user is
								// already signed up.
								baoming_num_tv.setText("报名("
										+ meetingsDetailsinfo.zcount + ")");
								// Each match overwrites the label, so the last matching entry
								// wins. When typePlatforms is null, the label keeps its layout
								// text.
								for (int i = 0; typePlatforms != null && i < typePlatforms.length; i++) {
									if (meetingsDetailsinfo.topictype == typePlatforms[i].type) {
										type_tv.setText(typePlatforms[i].name);
									}
								}
								// 界面赋值结束

								ImageUILUtil.initImageLoader(conpanyImg_img,
										meetingsDetailsinfo.headimage,
										R.drawable.avator_default);

								// Dismissed only after every view is filled, so the user never
								// sees a half-filled page.
								dialog.dismiss();

								// 判断报名状态
								mzc = meetingsDetailsinfo.mzc;
								Log.e("mzc","" + mzc);
								// For example, with mzc 0 and zcount 8 the button reads "报名(8)".
								// With mzc 1 it reads "取消报名", and the next tap cancels.
								if (mzc == 0) {
									isJoin = false;
									int count ;
									count = meetingsDetailsinfo.zcount;
									baoming_num_tv.setText("报名(" + count + ")");

								} else {
									isJoin = true;
									baoming_num_tv.setText("取消报名");
								}

							} else {
								dialog.dismiss();
								ToastUtils.getToast("系统繁忙，请稍后重试");
							}
						} else {
							dialog.dismiss();
							ToastUtils.getToast("系统繁忙，请稍后重试");
						}
					}
				});

	}

	private void addReadCount() {
		// Uses the tourist id when no user is logged in, so page views are counted for guests too.
		WebApi_Meeting
				.addReadInfo(
						UserManager.getToken() == null ? MyApplication
								.getTouristId() : UserManager.getToken(),
						UUID.fromString(meetingid),
						new netcallback<opresponse>() {

							@Override
							public void OnResult(int resultCode, String error,
									opresponse opresponse1) {
								if (resultCode == 0 && opresponse1.errorcode == 0) {
									Log.e("===", "会议浏览量+1");
								}else{
									Log.e("===", "会议"+ resultCode + opresponse1.errorcode);
								}
							}
						});
	}

	/**
	 * 获取会议时间
	 */
	private String getMeetingsTime() {

		// Formats both ends, then splits each string at the first '.', the last '.' and the first
		// space to get year, month and day. The time part uses ':' only, so these dots always fall
		// in the date. SimpleDateFormat uses the device's default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String startTime = sdf.format(meetingsDetailsinfo.startdate);
		String endTime = sdf.format(meetingsDetailsinfo.enddate);
		String startYear = startTime.substring(0, startTime.indexOf("."));
		String endYear = endTime.substring(0, endTime.indexOf("."));

		String startMonth = startTime.substring(
				startTime.indexOf(".") + 1, startTime.lastIndexOf("."));
		String endMonth = endTime.substring(endTime.indexOf(".") + 1,
				endTime.lastIndexOf("."));

		String startDay = startTime.substring(
				startTime.lastIndexOf(".") + 1, startTime.indexOf(" "));
		String endDay = endTime.substring(
				endTime.lastIndexOf(".") + 1, endTime.indexOf(" "));

		// If the years differ, both ends are shown in full.
		if (!startYear.equals(endYear)) {
			return startTime + "-" + endTime;
		} else {
			// If only the month differs, the end drops its year and keeps "MM.dd HH:mm:ss".
			if (!startMonth.equals(endMonth)) {
				return startTime
						+ "-"
						+ endTime.substring(endTime.indexOf(".") + 1,
								endTime.length());
			} else {
				// If only the day differs, the result matches the month branch: the end keeps
				// month, day and time.
				if (!startDay.equals(endDay)) {
					return startTime
							+ "-"
							+ endTime.substring(endTime.indexOf(".") + 1,
									endTime.length());
				} else {
					// On the same day, the end keeps only "HH:mm:ss", for example "….dd
					// 09:00:00-17:30:00".
					return startTime
							+ "-"
							+ endTime.substring(endTime.indexOf(" ") + 1,
									endTime.length());
				}
			}
		}
	}

	// 初始化控件
	private void initView() {
		// typePlatforms stays null while the type cache is not loaded; the type label then keeps
		// its layout text.
		if (common.type_defines != null) {
			// The key "meegings" must match the one used in the type cache.
			typePlatforms = common.type_defines.gettypeiteminfo("meegings");
		}
		relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout11);
		back_imge = (ImageView) findViewById(R.id.meettingdetail_back_imge);
		back_imge.setOnClickListener(this);
		share_imge = (ImageView) findViewById(R.id.meettingdetail_share_imge);
		share_imge.setOnClickListener(this);
		collect_imge = (ImageView) findViewById(R.id.meettingdetail_collect_imge);
		collect_imge.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.meettingdetail_title_tv);
		type_tv = (TextView) findViewById(R.id.meettingdetail_type_tv);
		conpanyImg_img = (CircleImageView2) findViewById(R.id.meettingdetail_conpanyImg_img);
		from = (TextView) findViewById(R.id.meettingdetail_from);
		time = (TextView) findViewById(R.id.meettingdetail_time);
		content = (TextView) findViewById(R.id.meettingdetail_content);
		contactPhone_tv = (TextView) findViewById(R.id.meettingdetail_contactPhone_tv);
		contact_tv = (TextView) findViewById(R.id.meettingdetail_contact_tv);
		meettingTime_tv = (TextView) findViewById(R.id.meettingdetail_meettingTime_tv);
		meettingAddress_tv = (TextView) findViewById(R.id.meettingdetail_meettingAddress_tv);
		baoming_num_ll = (LinearLayout) findViewById(R.id.meettingdetail_baoming_num_ll);
		baoming_num_ll.setOnClickListener(this);
		baoming_num_tv = (TextView) findViewById(R.id.meettingdetail_baoming_num_tv);
		baoming_num_tv.setOnClickListener(this);

		transpond = (ImageView) findViewById(R.id.meettingdetail_zhuanfa_imge);
		transpond.setOnClickListener(this);
		giftmoney = (TextView) findViewById(R.id.meetings_details_giftmoney_price);
		imgGift = (ImageView) findViewById(R.id.meetings_details_giftmoney);
		// A tap on the gift icon only shows a hint toast that forwarding or sharing earns the
		// reward.
		imgGift.setOnClickListener(this);
	}

	// 转发
	private void sendTranspond() {
		if (meetingsDetailsinfo == null) {
			return;
		}
		// The forward payload is built once here and captured by the OK handler. The value 6
		// recurs as the type in validationForwardOperation, addFavorite, the share listener and
		// the red-packet bundle.
		final addinfo addinfo1 = new addinfo();
		addinfo1.text = meetingsDetailsinfo.content;
		addinfo1.tjno = 1;
		addinfo1.transpondid = UUID.fromString(meetingid);
		addinfo1.transpondtype = 6;
		addinfo1.content = meetingsDetailsinfo.content;
		// authorid must also be a UUID string, or UUID.fromString throws before the dialog
		// appears.
		addinfo1.transponduser = UUID.fromString(meetingsDetailsinfo.authorid);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.transpond_dialog, null);
		dialog.setView(layout);
		dialog.setCancelable(false);// 点击空白不能取消对话框
		dialog.show();

		// This runs after show(), once AlertDialog has built its own content, so this call
		// replaces it. The lookups below search the dialog window and so find views from this
		// inflation, not from layout.
		dialog.getWindow().setContentView(R.layout.transpond_dialog);

		TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
		msg.setText("你确定要转发此条会议吗？");
		final EditText transpondtext = (EditText) dialog
				.findViewById(R.id.dialog_editxt);
		transpondtext.setFocusable(true);

		Button btnOK = (Button) dialog.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The optional message is attached only when it is non-blank after trimming;
				// otherwise transpondtext stays unset.
				if (!TextUtils.isEmpty(transpondtext.getText().toString()
						.trim())) {
					addinfo1.transpondtext = transpondtext.getText().toString()
							.trim();
				}
				WebApi_Contacts.addContactsInfo(UserManager.getToken(),
						addinfo1, new netcallback<opresponse>() {

							@Override
							public void OnResult(int resultCode, String error,
									opresponse opresponse1) {
								if (resultCode == 0 && opresponse1.errorcode == 0) {
									ToastUtils.getToast("转发成功,您的好友可在人脉中看到您的转发");
									dialog.dismiss();
									Log.e("meetingsDetailsinfo.id", ""
											+ meetingsDetailsinfo.id);
									Log.e("用户id", ""
											+ UserManager.getUserinfo().userid);
									// After a successful forward, asks the server whether this
									// user has forwarded this meeting before.
									WebApi.validationForwardOperation(
											UUID.fromString(meetingsDetailsinfo.id),
											UserManager.getUserinfo().userid,
											6, new netcallback<opresponse>() {

												@Override
												public void OnResult(
														int resultcode,
														String result,
														opresponse opressponse1) {
													Log.e("resultcode",
															"是否首次转发"
																	+ resultcode);
													Log.e("opressponse.erorcode",
															"是否首次转发"
																	+ opressponse1.errorcode);
													// Errorcode -1 means a first forward and opens the
													// red packet. Errorcode 0 means a repeat, which only
													// gets a toast. Any other result is only logged.
													if (resultcode == 0
															&& opressponse1.errorcode == -1) {
														getMyRedPocket();
													} else if (resultcode == 0
															&& opressponse1.errorcode == 0) {// 二次转发无红包
															ToastUtils
																	.getToast("二次转发没有奖励了哦~");
													}else{
														Log.e("resultcode",
																"是否首次转发"
																		+ resultcode);
														Log.e("opressponse.erorcode",
																"是否首次转发"
																		+ opressponse1.errorcode);
													}
												}
											});

								} else {
									ToastUtils.getToast("系统繁忙，请稍后重试");
								}
							}
						});
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/*********************** 转发红包 *****************************/
	private void getMyRedPocket() {
		// Builds the red-packet dialog showing the author's name and avatar. The reward is
		// requested only when the packet image is tapped.
		View view = getLayoutInflater().inflate(R.layout.dialog_giftmoney,
				null);
		Builder giftDialog = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = giftDialog.create();
		alertDialog.setView(view);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

		// The window attributes can only be adjusted after show(). DefaultDisplay.setRedW_H
		// resizes them for this screen.
		LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
		alertDialog.getWindow().setAttributes(
				DefaultDisplay.setRedW_H(layoutParams,
						MeettingDetailActivity.this));

		ImageView imgMoney = (ImageView) view.findViewById(R.id.red_pocket);
		CircleImageView2 headimage = (CircleImageView2) view
				.findViewById(R.id.headimage);
		TextView author = (TextView) view.findViewById(R.id.red_author);
		author.setText(meetingsDetailsinfo.author);
		ImageUILUtil.initImageLoader(headimage,
				meetingsDetailsinfo.headimage, R.drawable.headimg);
		imgMoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Moneytype 1 draws from giftmoney and remainSize, and moneytype 2 from
				// integralcount and integralsize. Any other type sends 0 and 0.
				int randomMoney = 0;
				int randomSize = 0;
				if (meetingsDetailsinfo.moneytype == 1) {
					randomMoney = meetingsDetailsinfo.giftmoney;
					randomSize =meetingsDetailsinfo.remainSize;
					// An empty pool ends here with a toast, and no request is sent.
					if (meetingsDetailsinfo.giftmoney == 0) {
						ToastUtils.getToast("红包已经被抢光了");
						return;
					}
				} else if (meetingsDetailsinfo.moneytype == 2) {
					randomMoney = meetingsDetailsinfo.integralcount;
					randomSize =meetingsDetailsinfo.integralsize;
					if (meetingsDetailsinfo.integralcount == 0) {
						ToastUtils.getToast("积分已经被抢光了");
						return;
					}
				}

				// The server picks the award. The amount shown next comes from the response's
				// giftmoney, not from the local pool values.
				WebApi_Money.randomGiftMoney(randomMoney,randomSize,
						new netcallback<opresponse>() {
							@Override
							public void OnResult(int resultcode, String result,
									opresponse opressponse1) {
								if (resultcode == 0
										&& opressponse1.errorcode == 0) {
									Intent intent = new Intent(MeettingDetailActivity.this, RedPocketActivity.class);
									Bundle bundle = new Bundle();
									// RedPocketActivity reads these values from the Bundle stored
									// under the "giftmoney" extra, so the keys, including
									// "auhthorImage", must match its reads exactly.
									bundle.putString("auhthorImage", meetingsDetailsinfo.headimage);
									bundle.putString("authorName", meetingsDetailsinfo.author);
									bundle.putString("authorid", meetingsDetailsinfo.authorid);
									bundle.putString("id", meetingsDetailsinfo.id);
									bundle.putInt("moneytype", meetingsDetailsinfo.moneytype);
									bundle.putInt("type", 6);
									bundle.putInt("giftmoney",opressponse1.giftmoney);
									intent.putExtra("giftmoney", bundle);
									startActivity(intent);
									// Called right after startActivity, so the custom enter and
									// exit animations replace the default transition.
									MeettingDetailActivity.this.overridePendingTransition(R.anim.popupanimation_enter, R.anim.activity_exit);
								} else {
									ToastUtils
											.getToast("手气不好，再接再厉哦~");
								}
							}
						});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meettingdetail_back_imge:
			finish();
			break;
		case R.id.meettingdetail_share_imge:
			showNewsSharePop();
			break;
		case R.id.meettingdetail_collect_imge:
			getColleection();
			break;
		case R.id.meettingdetail_zhuanfa_imge:
			sendTranspond();
			break;
		case R.id.meetings_details_giftmoney:
			ToastUtils.getToast("转发、分享我才会到你的碗里去哦~");
			break;
		case R.id.meettingdetail_baoming_num_tv:
			// Sign-up needs the loaded details, so taps before the load succeeds do nothing.
			if (meetingsDetailsinfo == null) {
				break;
			}
			// 已登录则报名或取消报名，未登录跳转登录界面
			if(UserManager.getToken() != null){
				if (isJoin) {
					// Passing false cancels the sign-up. This request parses meetingid, while the
					// sign-up request below parses meetingsDetailsinfo.id.
					WebApi_Meeting.addMeetingInfo(
							UserManager.getToken(),
							UUID.fromString(meetingid),
							false,
							new netcallback<opresponse>() {

								@Override
								public void OnResult(int resultCode,
										String error,
										opresponse opresponse1) {
									if (resultCode == 0 && opresponse1.errorcode == 0) {
										ToastUtils.getToast("取消报名成功");
										int count;
										// zcount from the load already includes the user only when
										// mzc was 1. For example, zcount 8 with mzc 1 shows
										// "报名(7)"; otherwise it shows zcount unchanged.
										if(mzc == 1){
											count = meetingsDetailsinfo.zcount - 1;
										}else{
											count = meetingsDetailsinfo.zcount;
										}
										baoming_num_tv.setText("报名("+count +")");
										isJoin = false;
									}else{
										Log.e("===", "" + resultCode + opresponse1.errorcode);
									}
								}
							});
				} else {
					WebApi_Meeting.addMeetingInfo(
							UserManager.getToken(),
							UUID.fromString(meetingsDetailsinfo.id),
							true, new netcallback<opresponse>() {

								@Override
								public void OnResult(int resultCode,
										String error,
										opresponse opresponse1) {
									if (resultCode == 0 && opresponse1.errorcode == 0) {
										ToastUtils.getToast("报名成功");
										// After signing up, the button shows the cancel label
										// instead of a count, so no count is recomputed here.
										baoming_num_tv.setText("取消报名");
										isJoin = true;
									}else{
										Log.e("===", "" + resultCode + opresponse1.errorcode);
									}
								}
							});
				}
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	// 收藏
	public void getColleection() {
		if (meetingsDetailsinfo == null) {
			return;
		}
		// Saves the meeting id, title and content as a favorite with type 6.
		UserManager.addFavorite(this, UUID.fromString(meetingid),
				6, meetingsDetailsinfo.title,
				meetingsDetailsinfo.content);
	}

	// 分享弹出框
	private void showNewsSharePop() {
		if (meetingsDetailsinfo == null) {
			return;
		}

		View more_itemView = getLayoutInflater().inflate(
				R.layout.pop_newsdetail_share, null);

		final PopupWindow morePopWindow = new PopupWindow(more_itemView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		morePopWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.white));
		// 设置点击窗口外边窗口消失

		morePopWindow.setOutsideTouchable(true);
		morePopWindow.setFocusable(false);

		// For a moneytype other than 1 or 2, this stays null, and the five share entries get no
		// listener.
		OnClickListener clickListener = null;
		if (meetingsDetailsinfo.moneytype == 1) {
			// The only difference between the two branches is the amount passed: giftmoney for
			// cash, integralcount for points.
			clickListener = new ShareOnClickListener(this, morePopWindow,
					meetingsDetailsinfo.content,
					meetingsDetailsinfo.headImage, meetingsDetailsinfo.title,
					meetingid, 6, meetingsDetailsinfo.headimage,
					meetingsDetailsinfo.author, meetingsDetailsinfo.giftmoney,
					meetingsDetailsinfo.moneytype);
		} else if (meetingsDetailsinfo.moneytype == 2) {
			clickListener = new ShareOnClickListener(this, morePopWindow,
					meetingsDetailsinfo.content,
					meetingsDetailsinfo.headImage, meetingsDetailsinfo.title,
					meetingid, 6, meetingsDetailsinfo.headimage,
					meetingsDetailsinfo.author,
					meetingsDetailsinfo.integralcount,
					meetingsDetailsinfo.moneytype);
		}

		LinearLayout ll_weixin = (LinearLayout) more_itemView
				.findViewById(R.id.ll_weixin);
		LinearLayout ll_friend = (LinearLayout) more_itemView
				.findViewById(R.id.ll_friend);

		LinearLayout ll_weibo = (LinearLayout) more_itemView
				.findViewById(R.id.ll_weibo);

		LinearLayout ll_zong = (LinearLayout) more_itemView
				.findViewById(R.id.ll_zong);

		LinearLayout ll_QQ = (LinearLayout) more_itemView
				.findViewById(R.id.ll_QQ);

		ll_weixin.setOnClickListener(clickListener);
		ll_friend.setOnClickListener(clickListener);
		ll_weibo.setOnClickListener(clickListener);
		ll_zong.setOnClickListener(clickListener);
		ll_QQ.setOnClickListener(clickListener);

		// 设置好参数之后再show
		morePopWindow.showAsDropDown(relativeLayout);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a new timing stretch each time the page becomes visible.
		rsecs = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This runs before the null check, so rsecs holds a duration even when nothing is
		// reported.
		rsecs = System.currentTimeMillis() - rsecs;
		if (meetingsDetailsinfo == null) {
			return;
		}
		// Reports the stretch under the tourist id when no user is logged in. The success callback
		// only logs the duration.
		WebApi_User.updateRtsecs(UserManager.getToken() == null ? MyApplication
				.getTouristId() : UserManager.getToken(), UUID
				.fromString(meetingsDetailsinfo.id), 1, rsecs,
				new netcallback<opresponse>() {

					@Override
					public void OnResult(int resultCode, String error,
							opresponse opresponse1) {
						if (resultCode == 0) {
							if (opresponse1.errorcode == 0) {
								Log.e("浏览时间长度", "" + rsecs);
							}
						}
					}
				});
	}

}
