/*
 * Shows the user's account, with avatar and point count, and lets them buy points out of their
 * account balance after a pay-password check. initView wires the buttons and calls getAccount,
 * whose success stores the account in info; the recharge dialog refuses to go on while info is
 * null. A confirmed amount leads to getPayPassword, then payVerify, then handleIntegralData, which
 * chains three server calls that each run only when the previous one reports success. The points
 * amount is not stored: each step parses it again from the integral field.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.FastBlur;
import com.branelio.gamecicles.util.ToastUtils;
import com.zaldeLix.DialogWidget;
import com.zaldeLix.PayPasswordView;

import java.util.UUID;

/**
 * 个人中心我的经验值等操作
 * 
 *
 */
public class PersonCenterIntegralActivity extends Activity implements
		OnClickListener {
	private ImageView back_image;
	private Button insertMoney, outputMoney;
	private ImageView headimage;
	private TextView money;
	private RelativeLayout head;
	/**
	 * Account loaded by getAccount; stays null until that call succeeds with error code 0, and the
	 * recharge path checks it before comparing against the balance.
	 */
	private WebApi_Money.info info;
	private AlertDialog.Builder dialog;
	private EditText pw, confirm_pw;
	private Button ok, cancel;
	private Context mContext = null;
	/**
	 * Holds the pay-password dialog while it is open; both pay callbacks dismiss it and set it to
	 * null.
	 */
	private DialogWidget mDialogWidget;
	/**
	 * Points input of the recharge dialog; getDecorViewDialog and handleIntegralData parse it
	 * again, so it is the only source of the recharge amount.
	 */
	private EditText integral;
	private Button integralok;
	private AlertDialog.Builder integralDialog;
	public static UUID operationid;
	private String body;
	private String subject;
	private double price;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_myintegral_activity);
		mContext = this;
		initView();
	}

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
		headimage = (ImageView) findViewById(R.id.headimage);
		money = (TextView) findViewById(R.id.money);
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);

		insertMoney = (Button) findViewById(R.id.persondetails_insert_money);
		insertMoney.setOnClickListener(this);

		outputMoney = (Button) findViewById(R.id.persondetails_output_money);
		outputMoney.setOnClickListener(this);
		getAccount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.persondetails_insert_money:
			// A new dialog view and builder are made on each tap, replacing the integral and
			// integralok fields.
			final View view = getLayoutInflater().inflate(R.layout.dialog_integralrecharge, null);
			integral = (EditText) view.findViewById(R.id.price);
			integralok = (Button) view.findViewById(R.id.ok);
			integralDialog = new AlertDialog.Builder(PersonCenterIntegralActivity.this);
			integralDialog.setMessage("积分充值（1元可兑换5积分）");
			integralDialog.setView(view);
			final AlertDialog inDialog = integralDialog.show();
			
			integralok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(integral.getText().toString().trim())){
						ToastUtils.getToast("请填写充值积分额");
					}else{
						// Parsed as a double and scaled by 100 only to reject zero; for example
						// "0" gives 0 and is refused.
						int priceint = (int) (Double.valueOf(integral.getText().toString().trim())*100);
						// The pattern accepts 1 to 7 digits, so later Integer.parseInt calls get
						// at most 9999999, and that value times 100 stays within int range.
						if(priceint==0 || !integral.getText().toString().trim().matches("\\d{1,7}")){
							ToastUtils.getToast("您填写的积分额格式不正确");
						}
						else{
							if(info==null){
								ToastUtils.getToast("神秘力量导致获取失败，请稍后再试");
							}else if(Integer.parseInt(integral.getText().toString().trim())*100/5>info.money){
								ToastUtils.getToast("您的账户余额不足");
								integral.setText("");
							}else{
								// The recharge dialog closes before the password dialog opens; the
								// entered text stays in the integral field for the later steps.
								inDialog.dismiss();
								getPayPassword();
						}
					}
				}
				}
			});			
			break;
		case R.id.persondetails_output_money:
			ToastUtils.getToast("暂不支持提现，提现功能正在完善");
			break;
		}
	}
	
	/***
	 * 密码验证界面
	 * */
	private void getPayPassword() {
		mDialogWidget = new DialogWidget(PersonCenterIntegralActivity.this,	getDecorViewDialog());
		mDialogWidget.show();
	}

	protected View getDecorViewDialog() {
		// The amount shown is points*100/5/100.0, so 50 points shows "10.0" and 7 points gives
		// 700/5=140, shown as 1.4.
		PayPasswordView mPayPasswordView = PayPasswordView.getInstance(
				(Integer.parseInt(integral.getText().toString().trim())*100)/5/100.0+"", this,
				new PayPasswordView.OnPayListener() {
					@Override
					public void onSurePay(String password) {
						// The password dialog closes before the server answers; a failed check
						// only shows a toast, and the user must start again from the recharge
						// button.
						mDialogWidget.dismiss();
						mDialogWidget = null;
						// Without a token the user is sent to LoginActivity instead of verifying.
						if (UserManager.getToken() != null) {
							WebApi_Money.payVerify(UserManager.getToken(), password,
									new netcallback<opresponse>() {
										@Override
										public void OnResult(int resultCode,
												String resultMsg, opresponse opresponse) {
											// Only a fully successful check goes on to the
											// recharge; error codes -1 and 1 get their own
											// messages and other codes show nothing.
											if (resultCode == 0&& opresponse.errorcode == 0) {
												handleIntegralData();
											} else if (opresponse != null) {
												if (opresponse.errorcode == -1) {
													ToastUtils.getToast("密码输入错误");
													
												} else if (opresponse.errorcode == 1) {
													ToastUtils.getToast("您还没有账户，请前往个人中心设置");
													
												}
											}
										}
									});
						} else {
							startActivity(new Intent(
									PersonCenterIntegralActivity.this,
									LoginActivity.class));
						}
					}
					@Override
					public void onCancelPay() {
						mDialogWidget.dismiss();
						mDialogWidget = null;
						Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
					}
				});
		return mPayPasswordView.getView();
	}
	
	private void handleIntegralData() {
		// Record describing this recharge; its type and operationid are reused by the two
		// follow-up calls, so they match what addmoneyoperation was given.
		final WebApi_Money.moneyopinfo opinfo = new WebApi_Money.moneyopinfo();
		opinfo.type = 5;
		opinfo.status = 0;
		opinfo.descriptions = "充值--积分"; // 对该操作的描述
		opinfo.fromuserid = UserManager.getUserinfo().userid;// 操作发起方用户id
		opinfo.touserid = UserManager.getUserinfo().userid;// 操作对象所属用户id
		// Same formula as the amount shown in the password dialog, so the recorded amount matches
		// what the user confirmed.
		opinfo.amount = (Integer.parseInt(integral.getText().toString().trim())*100)/5/100.0;// 该操作所涉及的余额数（积分充值时为了兑换，以元为单位）
		// A fresh random id ties together the record, the account update and the final status
		// update.
		opinfo.operationid = UUID.randomUUID(); // 给操作编号
		Log.e("opinfo.fromuserid", opinfo.fromuserid + "");
		WebApi_Money.addmoneyoperation(opinfo,
				new netcallback<opresponse>() {
					@Override
					public void OnResult(int resultCode, String resultMsg,
							opresponse opresponse) {
						// Once the record write succeeds, the account is updated next, referring
						// to the record by type and operationid.
						if (resultCode == 0 && opresponse.errorcode == 0) {
							WebApi_Money.updateUserAccount(UserManager.getToken(),opinfo.type,opinfo.operationid,
									new netcallback<opresponse>() {
										@Override
										public void OnResult(
												int resultCode,
												String resultMsg,
												opresponse opresponse) {
									if (resultCode == 0&& opresponse.errorcode == 0) {
										// The third step marks the record with true after the
										// account change succeeds; only then does the activity
										// finish.
										WebApi_Money.updateMoneyOperation(opinfo.operationid, true, new netcallback<opresponse>() {
											@Override
											public void OnResult(int resultCode,String resultMsg,opresponse opresponse) {
												if(resultCode==0&&opresponse.errorcode==0){
													ToastUtils
													.getToast("积分充值成功");
													    finish();
													}else{
													ToastUtils.getToast("积分流水状态修改失败");
												}
											}
										});
									} else {
										ToastUtils.getToast("积分扣款失败");
										Log.e("resultcode", resultCode + "");
										Log.e("opresponse.errorcode",
												opresponse.errorcode + "");
										Log.e("opresponse.msg",
												opresponse.message + "");
									}
								}
							});
						} else if (opresponse != null && opresponse.errorcode == -2000) {
							ToastUtils.getToast("账户余额不足，请充值");
							Log.e("resultcode", resultCode + "");
							Log.e("opresponse.errorcode", opresponse.errorcode
									+ "");
							Log.e("opresponse.msg", opresponse.message + "");
							ToastUtils.getToast("积分总流水写入失败");
						} else {
							ToastUtils.getToast("积分总流水写入失败");
						}
					}
				});
	}

	/**
	 * Loads the account and branches on the response error code: 0 stores and shows it, -2 asks
	 * the user to set a pay password, and 2, -3 and -1 show a message and close the activity;
	 * other codes do nothing.
	 */
	public void getAccount() {
		WebApi_Money.getAccount(UserManager.getToken(),
				new netcallback<WebApi_Money.accountresponse>() {
					@Override
					public void OnResult(int resultCode, String resultMsg,
							WebApi_Money.accountresponse opresponse) {
						if (resultCode == 0 && opresponse != null) {
							switch (opresponse.response.errorcode) {
							case 2:// 用户令牌验证失败
								ToastUtils.getToast("账户过期，请重新登录");
								finish();
								break;
							case -3:
								ToastUtils.getToast("神秘力量导致获取失败，请稍后再试");
								finish();
								break;
							case -1:// 未知错误
								ToastUtils.getToast("神秘力量导致获取失败，请稍后再试");
								finish();
								break;
							case -2: //没有账户
								if(opresponse!=null){
									LayoutInflater	inflater= getLayoutInflater();
									final View v = inflater
											.inflate(R.layout.dialog_setpaypass, null);
									pw = (EditText) v.findViewById(R.id.pw);
									confirm_pw = (EditText) v.findViewById(R.id.confirm_pw);

									ok = (Button) v.findViewById(R.id.ok);
									cancel = (Button) v.findViewById(R.id.cancel);

									// The dialog has no buttons of its own; the ok and cancel
									// buttons inside the inflated view drive it.
									new AlertDialog.Builder(
											PersonCenterIntegralActivity.this)
											.setMessage("设置登录密码").setView(v).show();

									ok.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											String str_pw = pw.getText()
													.toString().trim();
											String str_cpw = confirm_pw
													.getText().toString().trim();
											// Checks run in order: both fields filled, then equal,
											// then exactly six characters long, each failing check
											// with its own toast.
											if (TextUtils.isEmpty(str_pw) == false
													&& TextUtils
															.isEmpty(str_cpw) == false) {
												if (str_pw.equals(str_cpw)) {
													if (str_pw.length() == 6
															&& str_cpw.length() == 6) {
														// The "0" argument is sent unchanged with the token
														// and the new password.
														WebApi_Money.setPayPass(
																UserManager
																		.getToken(),
																"0",
																str_pw,
																new netcallback<opresponse>() {
																	@Override
																	public void OnResult(
																			int resultCode,
																			String resultMsg,
																			opresponse opresponse) {
																		if (resultCode == 0&&
																				opresponse!=null) {
																			switch (opresponse.errorcode) {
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
																			// Any response that reaches this switch closes the
																			// activity, success included, so the account is
																			// loaded again only when the activity is next
																			// created.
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
													ToastUtils.getToast("两次密码不一致");
												}
											} else {
												ToastUtils.getToast("请填写完全");
											}
										}
									});
									cancel.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											finish();
										}
									});
								}
								break;
							case 0:// 获取成功
								// Only the first entry of the returned array is used, both for the
								// balance check and for display.
								info = opresponse.info[0];
								setUserAccount(opresponse.info[0]);
								break;
							}
						}
					}
				});
	}

	private void setUserAccount(WebApi_Money.info info) {
		// Hands the avatar URL from info, the avatar and head views, R.drawable.headimg and
		// FastBlur.headRadiusTwo to ImageUILUtil.
		ImageUILUtil.initImageLoader(this, headimage, info.headimage,
				R.drawable.headimg, head, 0, 250, FastBlur.headRadiusTwo);
		// Shows integralcount as points; the money balance used by the recharge check is not shown
		// on this screen.
		money.setText(info.integralcount + " 分");
		
	}
}
