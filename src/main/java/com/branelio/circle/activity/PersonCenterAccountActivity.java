/*
 * Shows the signed-in user's wallet balance and lets the user start a recharge or change the
 * payment password. On creation it binds the views and calls getAccount. The server's reply then
 * either fills in the avatar and balance, asks for a new six-character payment password, or closes
 * the screen. The recharge button opens a bottom sheet with two routes. The WeChat route validates
 * an amount and hands the raw text to PersonWeixinPay. The Alipay route first registers a money
 * operation on the server and opens AliPayActivity only once the server accepts it.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aLiPay.AliPayActivity;
import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.common;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.FastBlur;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;

public class PersonCenterAccountActivity extends Activity implements OnClickListener {
	private Context mContext = null;
	private TextView countlist;// 账单明细
	private PopupWindow mPopWindow;
	private RelativeLayout head;
	private ImageView headimage;
	private TextView money;
	private ImageView back_image;
	/**
	 * insertMoney opens the payment chooser; outputMoney only shows a not-supported toast.
	 */
	private Button insertMoney, outputMoney;
	/**
	 * Builder and inputs of the Alipay amount dialog, recreated each time that route is chosen.
	 */
	private AlertDialog.Builder dialog;
	private EditText mPrice;
	/**
	 * ok is shared: the Alipay dialog and the set-password dialog each reassign it to the button
	 * in the view they just inflated.
	 */
	private Button ok;
	/**
	 * WeChat counterparts of dialog, mPrice and ok, likewise recreated on each use.
	 */
	private AlertDialog.Builder weixinDialog;
	private Button weixinok;
	private EditText wPrice;
	private TextView editpass;// 修改支付密码
	/**
	 * Inputs of the set-password dialog shown when getAccount reports errorcode -2.
	 */
	private EditText pw, confirm_pw;
	private Button cancel;

	/**
	 * Amount in yuan as typed, kept for the Alipay route; subject and body are the order texts
	 * passed on to AliPayActivity.
	 */
	private double price;
	private String subject;
	private String body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_myaccount_activity);
		mContext = this;
		initView();
	}

	/**
	 * Static, so it outlives this activity; each accepted Alipay submission replaces it with a
	 * fresh random UUID that is sent as the operation id.
	 */
	public static UUID operationid;

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
		headimage = (ImageView) findViewById(R.id.headimage);
		money = (TextView) findViewById(R.id.money);
		editpass = (TextView) findViewById(R.id.edit_paypass);
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		insertMoney = (Button) findViewById(R.id.persondetails_insert_money);
		insertMoney.setOnClickListener(this);
		outputMoney = (Button) findViewById(R.id.persondetails_output_money);
		outputMoney.setOnClickListener(this);
		countlist = (TextView) findViewById(R.id.personal_details_set);
		countlist.setOnClickListener(this);
		editpass.setOnClickListener(this);
		// The balance is requested only after every view is bound, so setUserAccount and the
		// dialogs can rely on head, headimage and money being set.
		getAccount();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.personal_details_set:
			ToastUtils.getToast("点我就是账单明细哦~");
			break;
		case R.id.persondetails_insert_money:
			showPopupWindow(v);
			break;
		case R.id.persondetails_output_money:
			ToastUtils.getToast("暂不支持提现，提现功能正在完善");
			break;
		case R.id.edit_paypass:
			startActivity(new Intent(PersonCenterAccountActivity.this,
					EditPayPassActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new full-screen popup with a transparent background on every call, anchored at the
	 * bottom, and wires its three rows; nothing is sent to the server until an amount is
	 * confirmed.
	 */
	private void showPopupWindow(View view) {
		// 1.加载布局
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popuo_window_pay, null);
		// 2.设置宽度，高度
		// 内容超出区域，会有一个背景，所以要设置为透明
		mPopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mPopWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		mPopWindow.setFocusable(false);
		mPopWindow.setAnimationStyle(R.style.upload_photos_popwin_anim_style);

		RelativeLayout wechat = (RelativeLayout) contentView
				.findViewById(R.id.weixin_pay);
		RelativeLayout ali = (RelativeLayout) contentView
				.findViewById(R.id.ali_pay);
		TextView cancle = (TextView) contentView.findViewById(R.id.cancle);

		// 设置位置
		mPopWindow.showAtLocation(view, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

		wechat.setOnClickListener(new OnClickListener() {// 微信支付

					@Override
					public void onClick(View v) {
						// The chooser is closed before the amount dialog opens, so only one of
						// them is on screen at a time.
						mPopWindow.dismiss();
						View view = getLayoutInflater().inflate(
								R.layout.dialog_moneyrecharge, null);
						wPrice = (EditText) view.findViewById(R.id.price);
						weixinok = (Button) view.findViewById(R.id.ok);
						weixinDialog = new AlertDialog.Builder(
								PersonCenterAccountActivity.this);
						weixinDialog.setMessage("账户充值");
						weixinDialog.setView(view);
						// show() returns the dialog itself, kept so the OK handler can dismiss it
						// only once the input passes the checks.
						final AlertDialog wxDialog = weixinDialog.show();
						weixinok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (TextUtils.isEmpty(wPrice.getText()
										.toString().trim())) {
									ToastUtils.getToast("请填写充值金额");
								} else if ((int) (parseAmount(wPrice
										.getText().toString().trim()) * 100) == 0) {
									ToastUtils.getToast("您填写的金额格式不正确");
								} else {
									wxDialog.dismiss();
									Intent intent = new Intent(
											PersonCenterAccountActivity.this,
											PersonWeixinPay.class);
									// PersonWeixinPay receives the trimmed text as typed, not a
									// cents value.
									intent.putExtra("weixinmoney",
											wPrice.getText().toString().trim());
									startActivity(intent);
								}
							}
						});
					}
				});

		ali.setOnClickListener(new OnClickListener() {// 支付宝支付

					@Override
					public void onClick(View v) {
						mPopWindow.dismiss();
						subject = "游戏商圈(账户充值)";
						body = "账户充值";
						View view = getLayoutInflater().inflate(
								R.layout.dialog_moneyrecharge, null);
						mPrice = (EditText) view.findViewById(R.id.price);
						ok = (Button) view.findViewById(R.id.ok);
						dialog = new AlertDialog.Builder(
								PersonCenterAccountActivity.this);
						dialog.setMessage("账户充值");
						dialog.setView(view);
						final AlertDialog aliDialog = dialog.show();
						ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (TextUtils.isEmpty(mPrice.getText()
										.toString().trim())) {
									ToastUtils.getToast("请填写充值金额");
								} else if ((int) (parseAmount(mPrice
										.getText().toString().trim()) * 100) == 0) {
									ToastUtils.getToast("您填写的金额格式不正确");
								} else {
									// This parse cannot throw, because parseAmount already
									// returned a nonzero value for the same text in the check
									// above.
									price = Double.valueOf(mPrice.getText()
											.toString().trim());
									operationid = UUID.randomUUID();
									final WebApi_Money.moneyopinfo opinfo = new WebApi_Money.moneyopinfo();
									opinfo.operationid = operationid;
									opinfo.type = 1;// 枚举类别
									opinfo.descriptions = UserManager
											.getUserinfo().name + "-支付宝充值";// 描述，直接写名字
									// Amounts go to the server in cents and are rounded here
									// rather than truncated: 12.5 yuan → 1250.
									opinfo.amount = (int) Math.round(price * 100);// 金额单位为分
									// The payer id comes from entry 1 of common.payaccountinfo,
									// and the payee is the signed-in user.
									opinfo.fromuserid = common.payaccountinfo[1].payid;
									opinfo.touserid = UserManager.getUserinfo().userid;// 客户
									WebApi_Money.addmoneyoperation(opinfo,
											new netcallback<opresponse>() {

												@Override
												public void OnResult(
														int resultCode,
														String error,
														opresponse opresponse) {

													// Only a transport success with a body is handled;
													// otherwise, and for error codes not listed below,
													// nothing happens and the amount dialog stays open
													// for another try.
													if (resultCode == 0
															&& opresponse != null) {
														switch (opresponse.errorcode) {
														case -1:// 生成订单失败,请重新操作
															ToastUtils
																	.getToast("生成订单失败，请重新操作");
															break;
														case 0:// 充值开始执行
															// On acceptance, opinfo.amount in cents is forwarded
															// as "price" and this screen finishes, so the
															// balance is fetched again only when the account
															// screen is next created.
															aliDialog.dismiss();
															startActivity(new Intent(
																	PersonCenterAccountActivity.this,
																	AliPayActivity.class)
																	.putExtra(
																			"subject",
																			subject)
																	.putExtra(
																			"body",
																			body)
																	.putExtra(
																			"price",
																			opinfo.amount));
															finish();
															break;
														case 1002:
															ToastUtils
																	.getToast("生成订单失败，请重新操作");
															break;
														case 3:
															ToastUtils
																	.getToast("生成订单失败，请重新操作");
															break;
														}

													}

												}
											});
								}
							}
						});
					}
				});

		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});
	}

	/**
	 * Fetches the account for the current token and branches on the server errorcode: -3, -1 and 2
	 * show a message and close the screen, -2 prompts for a payment password, and 0 displays
	 * info[0]; any other code leaves the screen unchanged.
	 */
	public void getAccount() {
		WebApi_Money.getAccount(UserManager.getToken(),
				new netcallback<WebApi_Money.accountresponse>() {

					@Override
					public void OnResult(int resultCode, String error,
							WebApi_Money.accountresponse opresponse) {
						if (resultCode == 0 && opresponse != null) {
							switch (opresponse.response.errorcode) {
							case -3:
								ToastUtils.getToast("神秘力量导致获取失败，请稍后再试");
								finish();
								break;
							case -2:
								View view = getLayoutInflater().inflate(
										R.layout.dialog_setpaypass, null);
								pw = (EditText) view.findViewById(R.id.pw);
								confirm_pw = (EditText) view
										.findViewById(R.id.confirm_pw);
								ok = (Button) view.findViewById(R.id.ok);
								cancel = (Button) view.findViewById(R.id.cancel);
								// No reference to this dialog is kept; it stays open until the
								// activity finishes.
								new AlertDialog.Builder(
										PersonCenterAccountActivity.this)
										.setMessage("设置登录密码").setView(view).show();
								ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String str_pw = pw.getText().toString()
												.trim();// 支付密码
										String str_cpw = confirm_pw.getText()
												.toString().trim();
										// Both entries must be non-empty, equal and exactly six
										// characters long before setPayPass is called with "0" as
										// its second argument.
										if (!TextUtils.isEmpty(str_pw)
												&& !TextUtils.isEmpty(str_cpw)) {
											if (!str_pw.equals(str_cpw)) {
												ToastUtils.getToast("两次密码不一致");
											} else if (str_pw.length() == 6
													&& str_cpw.length() == 6) {
												WebApi_Money.setPayPass(UserManager
																.getToken(),
														"0", str_pw,
														new netcallback<opresponse>() {
															@Override
															public void OnResult(
																	int resultCode,
																	String error,
																	opresponse response) {
																if (resultCode == 0
																		&& response != null) {
																	switch (response.errorcode) {
																	case -3:
																		ToastUtils
																				.getToast("神秘力量导致获取失败，请稍后再试");
																		break;
																	case -1:
																		ToastUtils
																				.getToast("神秘力量导致设置失败，请稍后重试");
																		break;
																	case 0:
																		ToastUtils
																				.getToast("设置成功，请牢记支付密码");
																		break;
																	case 2:
																		ToastUtils
																				.getToast("请重新登录");
																		break;

																	default:
																		ToastUtils
																				.getToast("神秘力量导致设置失败");
																		break;
																	}
																	// Every server reply, whatever its code, ends with
																	// finish(), while a transport failure keeps the
																	// dialog open for a retry.
																	finish();
																} else {
																	ToastUtils
																			.getToast("神秘力量导致设置失败，请稍后重试");
																}

															}
														});
											} else {
												ToastUtils
														.getToast("支付密码为六位纯数字");
											}
										} else {
											ToastUtils.getToast("请填写完全");
										}

									}
								});
								cancel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Cancelling closes the whole account screen, since no
										// balance has been shown yet in this case.
										finish();

									}
								});
								break;
							case -1:
								ToastUtils.getToast("神秘力量导致获取失败，请稍后再试");
								finish();
								break;
							case 0:
								setUserAccount(opresponse.info[0]);
								break;
							case 2:
								ToastUtils.getToast("账户过期，请重新登录");
								finish();
								break;
							}
						}

					}
				});

	}

	/**
	 * Returns 0 instead of throwing for text Double.valueOf can't read, so callers treat "abc" the
	 * same as a zero amount.
	 */
	private static double parseAmount(String s) {
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void setUserAccount(
			com.branelio.circle.webapi.WebApi_Money.info info) {
		// The avatar URL is handed to ImageUILUtil together with the head layout and a FastBlur
		// radius, with headimg as the default drawable.
		ImageUILUtil.initImageLoader(this, headimage, info.headimage,
				R.drawable.headimg, head, 0, 250, FastBlur.headRadiusTwo);
		// info.money is in cents and is shown in yuan with two decimals: 12345 becomes "¥123.45".
		money.setText("¥" + String.format("%.2f", info.money / 100.0));

	}

}
