/*
 * Shows the red pocket a user can claim after sharing an item, then credits the claimed amount to
 * them. onCreate runs initView and then initData. initView reads the shared item id, author, head
 * image, share type and money type from the Intent. initData fetches that item's details by share
 * type and asks WebApi_Money.randomGiftMoney for a drawn amount, which is displayed. Tapping
 * intoAmount shows the loading dialog and calls addCount. addCount records a money operation and
 * then calls the type-specific updateGiftMoney to charge the sender's pool. The fields authorid,
 * id, type, money and moneytype are written by these asynchronous callbacks and read by addCount,
 * so claiming before loading has finished finds them unset.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_AssociationNews;
import com.branelio.circle.webapi.WebApi_Business;
import com.branelio.circle.webapi.WebApi_Meeting;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.WebApi_News;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;

/**
 * 分享之后在返回群圈的红包界面
 */

public class RedPocketSharedActivity extends Activity implements
		View.OnClickListener {
	/**
	 * authorid stays null until a detail request succeeds, and addCount treats null as "nothing
	 * loaded"; id starts as the "share" extra and is then replaced by the server's id string.
	 */
	private String authorid, id;
	private CircleImageView2 authorImg;
	private TextView authorName,intoAmount,giftmoney;
	private ImageView back;
	private String author,authorimg;
	/**
	 * Share type chooses the branch in both initData and addCount; only 1, 2, 4, 5 and 6 have
	 * branches, so the default 0 loads nothing and authorid stays null.
	 */
	private int type=0;
	/**
	 * Drawn amount: shown as money/100.0 with "¥" for cash (250 shows "¥ 2.5") and as a raw count
	 * with "分" for points; 0 means nothing was drawn and blocks addCount.
	 */
	private int money;
	/**
	 * 1 selects cash and 2 selects points, but initData only consults it for types 4 and 6, which
	 * also pass it to their updateGiftMoney.
	 */
	private int moneytype;
	
	/**
	 * Shown by onClick before addCount; every exit path of addCount dismisses it.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_redpocket);
		// initView must run first, because initData reads id, type and moneytype from the extras
		// that initView stores and writes to the giftmoney view that it binds.
		initView();
		initData();
	}

	/**
	 * Every branch follows the same pattern: a detail request, then a draw from the pocket's total
	 * and remaining count only if that count is non-zero, then the result is stored in money and
	 * shown.
	 */
	private void initData() {
		// There is no default branch, so an unknown type leaves the screen showing no amount and
		// makes addCount report a load failure.
		switch (type) {
		case 1:
			WebApi_News.getNewsDetailsInfos(
					UserManager.getToken(), id,
					new netcallback<WebApi_News.detailsinfo>() {

						@Override
						public void OnResult(int resultCode, String resultData,
								WebApi_News.detailsinfo data) {
							// Both resultCode (transport) and data.response.errorcode (server)
							// must be 0; for this type, failure is silent.
							if (resultCode == 0 && data.response.errorcode == 0) {
								authorid = data.authorid.toString();
								id = data.id.toString();
								type = 1;
								// A remaining count of 0 skips the draw, so money stays 0 and
								// addCount answers "暂无可领取的红包".
								if (data.remainSize!=0) {
									// The draw takes the pocket's total giftmoney and its
									// remaining count and returns one share in data.giftmoney.
									WebApi_Money.randomGiftMoney(
															data.giftmoney,
															data.remainSize,
															new netcallback<opresponse>() {

																@Override
																public void OnResult(
																		int resultCode,
																		String resultData,
																		opresponse data) {
																	if (resultCode == 0
																			&& data.errorcode == 0) {
																		money = data.giftmoney;
																		// Cash amounts are held as an int in hundredths and
																		// divided by 100.0 only for display, so money itself
																		// stays unscaled for addCount.
																		giftmoney
																				.setText("¥ "
																						+ money/100.0);
																	} else {
																		ToastUtils.getToast("获取红包金额失败~");
																	}
																}
															});
								}
							}
						}
					});
			break;
		case 2:
			// Only this branch parses id with UUID.fromString before the request, so a missing or
			// malformed "share" extra throws here instead of failing on the server.
			WebApi_Product.getProductDetailsInfos(
					UserManager.getToken(), UUID.fromString(id),
					new netcallback<WebApi_Product.detailsinfo>() {

						@Override
						public void OnResult(int resultCode, String resultData,
								WebApi_Product.detailsinfo data) {
							if (resultCode == 0 && data.response.errorcode == 0) {
								authorid = data.authorid.toString();
								id = data.id.toString();
								type = 2;
								if (data.remainSize!=0) {
									WebApi_Money.randomGiftMoney(data.giftmoney,data.remainSize,
											new netcallback<opresponse>() {

												@Override
												public void OnResult(
														int resultCode,
														String resultData,
														opresponse data) {
													if (resultCode == 0
															&& data.errorcode == 0) {
														money = data.giftmoney;
														giftmoney
																.setText("¥ "
																		+ money/100.0);
													} else {
														ToastUtils.getToast("获取红包金额失败~");
													}
												}
											});
								}
							}
						}
					});
			break;
		case 4:
			WebApi_Business.getDetailsInfos(
					UserManager.getToken(), id,
					new netcallback<WebApi_Business.detailsinfo>() {

						@Override
						public void OnResult(int resultCode, String resultData,
								WebApi_Business.detailsinfo data) {
							if (resultCode == 0 && data.response.errorcode == 0) {
								authorid = data.authorid.toString();
								id = data.id.toString();
								type = 4;
								// For cash (1) the draw uses giftmoney and remainSize; for points
								// (2) it uses integralcount and integralsize; any other moneytype
								// draws nothing.
								if (moneytype==1) {
									if (data.remainSize!=0) {
										WebApi_Money.randomGiftMoney(data.giftmoney,data.remainSize,
												new netcallback<opresponse>() {

											@Override
											public void OnResult(
													int resultCode,
													String resultData,
													opresponse data) {
												if (resultCode == 0
														&& data.errorcode == 0) {
													money = data.giftmoney;
													giftmoney.setText("¥ "+ money/100.0);
												} else {
													ToastUtils.getToast("获取红包金额失败~");
												}
											}
											});
									}
								}else if (moneytype==2) {
									if (data.integralsize!=0) {
										WebApi_Money.randomGiftMoney(data.integralcount,data.integralsize, new netcallback<opresponse>() {
											@Override
											public void OnResult(
													int resultCode,
													String resultData,
													opresponse data) {
												if (resultCode == 0
														&& data.errorcode == 0) {
													money = data.giftmoney;
													// Points are shown as the raw count with no division
													// by 100.
													giftmoney.setText(money+"分");
												} else {
													ToastUtils.getToast("获取积分金额失败~");
												}
											}
										});
									}
								}
							}else {
								// Only types 4 and 5 tell the user when the detail request fails.
								ToastUtils.getToast("获取商机失败，请稍后重试");
							}
						}
					});
			break;
		case 5:
			WebApi_AssociationNews.getDetailsInfos(
							UserManager.getToken(), id,
							new netcallback<WebApi_AssociationNews.detailsinfo>() {
								

								@Override
								public void OnResult(int resultCode,
										String resultData,
										WebApi_AssociationNews.detailsinfo data) {
									if (resultCode == 0 && data.response.errorcode == 0) {
										authorid = data.authorid.toString();
										id = data.id.toString();
										type = 5;
										if (data.remainSize!=0) {
											// Logs the total and the remaining count before
											// drawing, for debugging.
											Log.e("giftmoney", data.giftmoney+"");
											Log.e("remainSize", data.remainSize+"");
											WebApi_Money.randomGiftMoney(
													data.giftmoney,
													data.remainSize,
													new netcallback<opresponse>() {

														@Override
														public void OnResult(
																int resultCode,
																String resultData,
																opresponse data) {
															if (resultCode == 0
																	&& data.errorcode == 0) {
																money = data.giftmoney;
																Log.e("随机红包金额", data.giftmoney+"");
																giftmoney
																		.setText("¥ "
																				+ money/100.0);
															} else {
																ToastUtils.getToast("获取红包金额失败~");
															}
														}
													});
										}
									}else {
										ToastUtils.getToast("获取社群新闻失败，请稍后重试");
									}
								}
							});
			break;
		case 6:
			// Same cash/points split as type 4, but a failed detail request shows no message.
			WebApi_Meeting.getDetailsInfos(
					UserManager.getToken(), id,
					new netcallback<WebApi_Meeting.detailsinfo>() {

						@Override
						public void OnResult(int resultCode, String resultData,
								WebApi_Meeting.detailsinfo data) {
							if (resultCode == 0 && data.response.errorcode == 0) {
								authorid = data.authorid.toString();
								id = data.id.toString();
								type = 6;
								if (moneytype==1) {
									if (data.remainSize!=0) {
										WebApi_Money.randomGiftMoney(data.giftmoney,data.remainSize,
												new netcallback<opresponse>() {

											@Override
											public void OnResult(
													int resultCode,
													String resultData,
													opresponse data) {
												if (resultCode == 0
														&& data.errorcode == 0) {
													money = data.giftmoney;
													giftmoney.setText("¥ "+ money/100.0);
												} else {
													ToastUtils.getToast("获取红包金额失败~");
												}
											}
											});
									}
								}else if (moneytype==2) {
									if (data.integralsize!=0) {
										WebApi_Money.randomGiftMoney(data.integralcount,data.integralsize, new netcallback<opresponse>() {
											@Override
											public void OnResult(
													int resultCode,
													String resultData,
													opresponse data) {
												if (resultCode == 0
														&& data.errorcode == 0) {
													money = data.giftmoney;
													giftmoney.setText(money+"分");
												} else {
													ToastUtils.getToast("获取积分金额失败~");
												}
											}
										});
									}
								}
							}
						}
					});
			break;
		}
	}

	/**
	 * Binds the views and wires both clickable views to onClick. It creates the loading dialog,
	 * reads the launch extras into fields and shows the author's name and head image.
	 */
	private void initView() {
		authorImg = (CircleImageView2) findViewById(R.id.headimage);
		authorName = (TextView) findViewById(R.id.red_pocket_authorname);
		intoAmount=(TextView)findViewById(R.id.intoAmount);
		back=(ImageView)findViewById(R.id.giftmoney_back);
		back.setOnClickListener(this);
		intoAmount.setOnClickListener(this);
		giftmoney=(TextView)findViewById(R.id.get_red_pocket);
		dialog=LoadingDialog.getDialog(this);
		
		Intent intent = getIntent();
		id = intent.getStringExtra("share");
		author = intent.getStringExtra("author");
		authorimg=intent.getStringExtra("headimage");
		type=intent.getIntExtra("sharetype", 0);
		// A missing "moneytype" extra defaults to cash (1); a missing "sharetype" extra defaults
		// to 0, which matches no branch.
		moneytype=intent.getIntExtra("moneytype", 1);
		
		// Falls back to R.drawable.headimg for the head image.
		ImageUILUtil.initImageLoader(authorImg, authorimg, R.drawable.headimg);
		authorName.setText(author);
	}
	

	/**
	 * 增加账户红包记录
	 * 
	 * @param view
	 */
	public void addCount(View view) {

		// A null authorid means the detail request failed or has not returned yet.
		if (authorid == null) {
			dialog.dismiss();
			ToastUtils.getToast("获取红包信息失败，请稍后重试");
			return;
		}
		if (money == 0) {
			dialog.dismiss();
			ToastUtils.getToast("暂无可领取的红包");
			return;
		}
		// Builds a transfer from the author to the current user for the drawn amount. A fresh
		// random operationid is used on each attempt, so a repeated tap sends a new id. status 1
		// and type 4 are sent as fixed values.
		WebApi_Money.moneyopinfo opinfo = new WebApi_Money.moneyopinfo();
		opinfo.fromuserid = UUID.fromString(authorid);
		opinfo.touserid = UserManager.getUserinfo().userid;
		opinfo.operationid = UUID.randomUUID();
		opinfo.amount = money;
		opinfo.descriptions = "转发、分享红包";
		opinfo.status = 1;
		opinfo.type = 4;
		WebApi_Money.addmoneyoperation(opinfo,
				new netcallback<opresponse>() {

					@Override
					public void OnResult(int resultCode, String resultData,
							opresponse data) {
						// The sender's pool is charged only after the operation record succeeds;
						// if recording fails, no update call is made.
						if (resultCode == 0 && data.errorcode == 0) {
							// 明细记录生成之后在记录对应的发出红包那个人的总额度里面
							switch (type) {
							case 1:
								// Types 1 and 2 call WebApi_Money.updateGiftMoney with the token
								// as a string and the type code. Any non-null response closes the
								// screen, including errorcode 2, which shows no message. A
								// transport failure leaves the screen open.
								WebApi_Money.updateGiftMoney(UserManager
										.getToken().toString(), id, 1,
										opinfo.amount,
										new netcallback<opresponse>() {

											@Override
											public void OnResult(int resultCode,
													String resultData, opresponse response) {
												dialog.dismiss();
												if (resultCode == 0 && response != null) {
													switch (response.errorcode) {
													case 0:
														ToastUtils.getToast("红包已经存入您的账户中");
														break;
													case 1:
														ToastUtils.getToast("未知错误导致红包获取失败");
														break;
													case 2:
														break;
													case 3:
														ToastUtils.getToast("红包已经被人抢光了");
														break;
													default:
														ToastUtils.getToast("未知错误导致红包获取失败");
														break;
													}
													finish();
												}

											}
										});
								break;
							case 2:
								WebApi_Money.updateGiftMoney(UserManager
										.getToken().toString(), id, 2,
										opinfo.amount,
										new netcallback<opresponse>() {

											@Override
											public void OnResult(int resultCode,
													String resultData, opresponse response) {
												dialog.dismiss();
												if (resultCode == 0 && response != null) {
													switch (response.errorcode) {
													case 0:
														ToastUtils.getToast("红包已经存入您的账户中");
														break;
													case 1:
														ToastUtils.getToast("未知错误导致红包获取失败");
														break;
													case 2:
														break;
													case 3:
														ToastUtils.getToast("红包已经被人抢光了");
														break;
													default:
														ToastUtils.getToast("未知错误导致红包获取失败");
														break;
													}
													finish();
												}
											}
										});
								break;
							case 4:
								// Types 4 and 6 pass moneytype so the update matches the cash or
								// points draw. errorcode 5 means the pocket is used up and closes
								// the screen; any other failure keeps it open so the user can tap
								// again.
								WebApi_Business.updateGiftMoney(UserManager
										.getToken(), UUID.fromString(id), money,moneytype,
										new netcallback<opresponse>() {

											@Override
											public void OnResult(int resultCode,
													String resultData, opresponse response) {
												dialog.dismiss();
												if (resultCode == 0
														&& response.errorcode == 0) {
													dialog.dismiss();
													ToastUtils.getToast("红包已收入囊中~");
													finish();
												} else if (resultCode == 0
														&& response.errorcode == 5) {
													ToastUtils
															.getToast("您晚了一步，红包已被抢光");

													finish();
												} else {
													ToastUtils
															.getToast("系统问题导致红包不翼而飞了");
												}
											}
										});
								break;
							case 5:
								// Type 5 sends no moneytype and handles results the same way as
								// types 4 and 6.
								WebApi_AssociationNews.updateGiftMoney(UserManager.getToken(), UUID.fromString(id), money, new netcallback<opresponse>() {
									
									@Override
									public void OnResult(int resultCode, String resultData, opresponse response) {
										dialog.dismiss();
										if (resultCode==0 && response.errorcode==0) {
											dialog.dismiss();
											ToastUtils.getToast("红包已收入囊中~");
											finish();
										}else if (resultCode==0 && response.errorcode==5) {
											ToastUtils
											.getToast("您晚了一步，红包已被抢光");
									finish();
										}else {
											ToastUtils
											.getToast("系统问题导致红包不翼而飞了");
										}
									}
								});
								break;
							case 6:
								WebApi_Meeting.updateGiftMoney(UserManager
										.getToken(), UUID.fromString(id), money,moneytype,
										new netcallback<opresponse>() {

											@Override
											public void OnResult(int resultCode,
													String resultData, opresponse response) {
												dialog.dismiss();
												if (resultCode == 0
														&& response.errorcode == 0) {
													dialog.dismiss();
													ToastUtils.getToast("红包已收入囊中~");
													finish();
												} else if (resultCode == 0
														&& response.errorcode == 5) {
													ToastUtils
															.getToast("您晚了一步，红包已被抢光");

													finish();
												} else {
													ToastUtils
															.getToast("系统问题导致红包不翼而飞了");
												}
											}
										});
								break;
							}
						} else {
							// Recording failed, so the user sees a generic message, and the
							// server's code and message are logged when a response exists.
							dialog.dismiss();
							ToastUtils.getToast("红包领取失败，请稍后重试");
							if (data != null) {
								Log.e("opresponse.errorcode", data.errorcode + "");
								Log.e("opresponse.message", data.message + "");
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The back image asks for confirmation; intoAmount starts a claim.
		switch (v.getId()) {
		case R.id.giftmoney_back:
			isExit();
			break;
		case R.id.intoAmount:
			// The dialog is shown before addCount, which owns dismissing it on every path.
			dialog.show();
			addCount(v);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super is not called, so the default back handling does not close the
		// screen; the confirmation dialog decides instead.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isExit();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * isExit:是否退出当前. <br/>
	 */
	private void isExit() {
		// Only the positive button finishes the screen; the negative button just closes the dialog
		// and the unclaimed amount remains on screen.
		new AlertDialog.Builder(RedPocketSharedActivity.this)
				.setTitle("真的要退出当前界面吗？")
				.setMessage("退出后红包不会存入您的账户")
				.setPositiveButton("不差钱儿",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击“确定”按钮的操作
								// 点击不差钱儿
								finish();
							}
						})
				.setNegativeButton("考虑考虑",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击“返回”后的操作,这里不设置没有任何操作
							}
						}).show();
	}
}
