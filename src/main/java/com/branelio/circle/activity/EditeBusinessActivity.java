/*
 * A form screen for publishing a business post that carries a reward for people who forward it.
 * The user picks a category and a reward kind (cash or points), types an amount and a count, and
 * gets the article body from CreatetAllContextDetailActivity, which is previewed in a WebView.
 * Publishing is a chain of calls: deleteBusiness checks the form and fills addinfo through
 * getInfo, then opens a pay-password dialog. A confirmed password goes to payVerify, then
 * operationGiftMoney writes a ledger entry and debits the account, and finally addInfo uploads the
 * post. The sign flag guards this chain against overlapping runs, and paid lets later taps skip
 * straight to the upload.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriRo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.IssueTalkGridViewAdapter;
import com.branelio.circle.bean.CameraImage;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Business;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.ToastUtils;
import com.zaldeLix.DialogWidget;
import com.zaldeLix.PayPasswordView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EditeBusinessActivity extends Activity implements View.OnClickListener {
	/**
	 * Set while a publish attempt is in flight, from the password dialog through the upload. Every
	 * failure, cancel or login-redirect path sets it back to false. While it is true, the publish
	 * handler does not start another payment.
	 */
	private boolean sign = false;
	/**
	 * True once the account has been debited for this post, so the charge is not taken again.
	 */
	private boolean paid = false;
	@ViewInject(R.id.editebusiness_report_edt)
	private EditText report_edt;

	@ViewInject(R.id.editebusiness_type_sn)
	private RadioGroup type_sn;
	@ViewInject(R.id.editbusiness_all)
	private RadioButton type_all;
	@ViewInject(R.id.editbusiness_show)
	private RadioButton type_show;
	@ViewInject(R.id.editbusiness_ad)
	private RadioButton tyoe_ad;
	@ViewInject(R.id.editbusiness_cloud)
	private RadioButton type_cloud;
	@ViewInject(R.id.editbusiness_road)
	private RadioButton type_road;
	@ViewInject(R.id.editbusiness_cp)
	private RadioButton type_cp;
	@ViewInject(R.id.editbusiness_rg_moneytype)
	private RadioGroup moneytype_rg;
	@ViewInject(R.id.editbusiness_tv_jiangli)
	private TextView gifttype;
	/**
	 * Looked up by hand in initViews rather than injected. It holds the reward amount in yuan or
	 * in points, depending on moneytype.
	 */
	private EditText giftmoney;
	private EditText remainSize;
	@ViewInject(R.id.editbusiness_moneybeizhu)
	private TextView giftbeizhu;
	@ViewInject(R.id.editbusiness_moneydanwei)
	private TextView giftdanwei;
	@ViewInject(R.id.editbusiness_numbeizhu)
	private TextView numberbeizhu;
	@ViewInject(R.id.addbusiness)
	private TextView addbusiness;
	@ViewInject(R.id.contentwv)
	private WebView contentwv;
	/**
	 * 1 means cash and 2 means points, as set by the reward radio group. The switches below also
	 * handle 0, but no listener here sets that value.
	 */
	private int moneytype = 1;
	/**
	 * Sent to the editor both as the request code and as an extra, and checked again in
	 * onActivityResult.
	 */
	public static final int REQUESTCODE_CONTENT = 10007;
	/**
	 * Request body built up across getInfo and onActivityResult. It is reused across attempts, so
	 * fields that a later pass does not assign keep their earlier values.
	 */
	private WebApi_Business.addinfo addinfo = new WebApi_Business.addinfo();
	private ArrayAdapter adapter = null;
	/**
	 * -1 means no category is selected yet, and the publish handler refuses to go on while it
	 * stays -1.
	 */
	private int type = -1;
	 public static final int CameraRequestCode = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_editebusiness_activity);
		// xUtils fills the @ViewInject fields and binds the @OnClick methods from the inflated
		// layout, so this must run after setContentView.
		ViewUtils.inject(this);
		// 初始化组件
		initViews();
		// 初始化数据
		initData();
	}


	private void initViews() {
		giftmoney = (EditText) findViewById(R.id.editebusiness_giftmoney);
		remainSize = (EditText) findViewById(R.id.editebusiness_giftmoney_number);
	}

	private List<CameraImage> images = new ArrayList<>();
	private IssueTalkGridViewAdapter adapter2 = null;
	private DialogWidget mDialogWidget;
	private void initData() {
		// Maps each category radio button to a numeric category code stored in type. The all and
		// road buttons both give 2.
		type_sn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.editbusiness_all:
					type = 2;
					break;
				case R.id.editbusiness_show:
					type = 3;
					break;
				case R.id.editbusiness_ad:
					type = 5;
					break;
				case R.id.editbusiness_road:
					type = 2;
					break;
				case R.id.editbusiness_cp:
					type = 4;
					break;
				case R.id.editbusiness_cloud:
					type = 6;
					break;
				}

			}
		});
		// Switching the reward kind only updates moneytype and the labels. The amount field is not
		// cleared, so the same number is read as yuan in one mode and as points in the other.
		moneytype_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.editbussiness_counttype_integral:
					moneytype = 2;
					gifttype.setText("积分金额：");
					giftdanwei.setText("分");
					giftbeizhu.setText("(下限100分，上限200分)");
					numberbeizhu.setText("(下限20个，上限50个)");
					break;

				case R.id.editbussiness_counttype_money:
					moneytype = 1;
					gifttype.setText("红包金额：");
					giftdanwei.setText("元");
					giftbeizhu.setText("(下限100元，上限200元)");
					numberbeizhu.setText("(下限20个，上限50个)");
					break;
				}
			}
		});
		adapter2 = new IssueTalkGridViewAdapter(EditeBusinessActivity.this, images);
	}

	@OnClick(R.id.editebusiness_back)
	private void back_iv(View v) {
		isExit();
	}

	@OnClick(R.id.addbusiness)
	private void business(View v) {
		// Hidden while the editor is open. onActivityResult shows it again if the editor returns
		// without content.
		addbusiness.setVisibility(View.GONE);
		// The editor starts with empty content and is told which request code to answer with.
		startActivityForResult(new Intent(EditeBusinessActivity.this, CreatetAllContextDetailActivity.class).putExtra("content", "").putExtra("REQUESTCODE", REQUESTCODE_CONTENT), REQUESTCODE_CONTENT);
	}

	private void isExit() {
		// Only the positive button finishes the activity. The negative button does nothing, which
		// leaves the user editing.
		new AlertDialog.Builder(this).setTitle("真的要取消吗？").setMessage("取消不会保存已经写好的商机").setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called for the back key, so the default finish never happens and the
		// confirmation dialog decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isExit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 发布商机
	@OnClick(R.id.editebusiness_deletesource)
	private void deleteBusiness(View v) {
		// Once the debit has gone through, a later tap only retries the upload.
		if (paid) {
			// After payment a tap only uploads, and sign stops a second upload while one is
			// pending.
			if (!sign) {
				sign = true;
				addInfo();
			}
			return;
		}
		// Only the category and the two number fields are checked here. Content and title are
		// checked later, after getInfo has copied them into addinfo.
		if (type == -1 || TextUtils.isEmpty(giftmoney.getText().toString()) || TextUtils.isEmpty(remainSize.getText().toString()) || report_edt.getText().toString() == null) {
		    ToastUtils.getToast("请将发布信息完善");
		    return;
        } else {
			getInfo();
		}
		Log.e("===", "" + addinfo.content);
		Log.e("===", "" + addinfo.contentdetails);
		if (!sign) {
			// For cash, getInfo stores giftmoney in fen (yuan × 100). A value of 0 therefore means
			// the amount typed was rejected as out of range.
			if (moneytype == 1) {
				if (addinfo.giftmoney == 0 || TextUtils.isEmpty("" + addinfo.giftmoney)) {
					ToastUtils.getToast("您当前的文章没有给转发分享者奖励，还不能发布哦");
				} else if (!TextUtils.isEmpty(addinfo.content) && !TextUtils.isEmpty(addinfo.title) && addinfo.type != -1 && !TextUtils.isEmpty(giftmoney.getText().toString())) {
					// sign is set before the count check so that a second tap cannot open another
					// dialog. It is cleared again when the count is too low.
					if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
						sign = true;
						if (addinfo.remainSize >= 20) {
							getPayPassword();
						} else {
							ToastUtils.getToast("红包不得少于20个");
							sign = false;
						}

					} else {
						ToastUtils.getToast("请不要频繁操作");
					}
				} else {
					ToastUtils.getToast("请完善发布信息，若完善，请再发布一次试试");
				}
			} else if (moneytype == 2) {
				// The points path mirrors the cash path but reads integralcount and integralsize.
				// The points amount is stored as whole points, not scaled by 100.
				if (addinfo.integralcount == 0 || TextUtils.isEmpty("" + addinfo.integralcount)) {
					ToastUtils.getToast("您当前的文章没有给转发分享者奖励，还不能发布哦");
				} else if (!TextUtils.isEmpty(addinfo.content) && !TextUtils.isEmpty(addinfo.title) && addinfo.type != -1 && !TextUtils.isEmpty(giftmoney.getText().toString())) {
					if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
						sign = true;
						if (addinfo.integralsize >= 20) {
							getPayPassword();
						} else {
							ToastUtils.getToast("积分包不得少于20个");
							sign = false;
						}

					} else {
						ToastUtils.getToast("请不要频繁操作");
					}
				} else {
					ToastUtils.getToast("请完善发布信息，若完善，请再发布一次试试");
				}
			}
		}
	}

	private void getPayPassword() {
		// The dialog wraps the password view built below. The listener dismisses it and clears
		// mDialogWidget on both confirm and cancel.
		mDialogWidget = new DialogWidget(EditeBusinessActivity.this, getDecorViewDialog());
		mDialogWidget.show();
	}

	/**
	 * 显示密码支付框功能
	 */
	protected View getDecorViewDialog() {
		// Amount text shown in the dialog. For example, cash with giftmoney 15000 gives "150.0",
		// and points with integralcount 150 gives "150".
		String money = "";

		switch (moneytype) {
			case 0:
				money = "0";
				break;
			case 1:
				money = ""+addinfo.giftmoney/100.0;
				break;
			case 2:
				money = ""+addinfo.integralcount;
				break;
		}
		// Reward kind is taken from addinfo.moneytype, which getInfo copied from moneytype.
		PayPasswordView pwdView = PayPasswordView.getInstanceIntegral(money, EditeBusinessActivity.this, addinfo.moneytype,
				new PayPasswordView.OnPayListener() {

					@Override
					public void onSurePay(String password) {
                        // The dialog is closed before the network call, so the user cannot confirm
                        // twice with the same dialog.
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                        // Without a token the user is sent to log in, and sign is released so they
                        // can publish again afterwards.
                        if (UserManager.getToken() != null) {
                            WebApi_Money.payVerify(UserManager.getToken(), password, new netcallback<opresponse>() {
                                @Override
                                public void OnResult(int resultcode, String error, opresponse opresponse) {
                                    // Error code 0 moves on to the charge, -1 means a wrong
                                    // password and 1 means no account exists. Anything else is
                                    // reported as busy. Every path except success resets sign.
                                    if (resultcode == 0 && opresponse != null && opresponse.errorcode == 0) {
                                        operationGiftMoney();

                                    } else if (opresponse != null && opresponse.errorcode == -1) {
                                        ToastUtils.getToast("密码输入错误");
                                        sign = false;
                                    } else if (opresponse != null && opresponse.errorcode == 1) {
                                        ToastUtils.getToast("您还没有账户，请前往个人中心设置");
                                        sign = false;
                                    } else {
                                        ToastUtils.getToast("系统繁忙，请稍后重试");
                                        sign = false;
                                    }
                                }
                            });
                        } else {
                            startActivity(new Intent(EditeBusinessActivity.this, LoginActivity.class));
                            sign = false;
                        }
					}

					@Override
					public void onCancelPay() {
						mDialogWidget.dismiss();
						mDialogWidget = null;
						sign = false;
						Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
					}
				});
		return pwdView.getView();
	}

	// 提交信息
	private void addInfo() {
		Log.e("=!=!0", "" + addinfo.integralcount);
		Log.e("=!=!0", "" + addinfo.integralsize);
		// Runs after a successful debit, and again on retry taps once paid is true. It rechecks
		// content, title, category and amount text, then uploads addinfo. Success finishes the
		// activity. Any failure only clears sign and leaves paid true, so the next publish tap
		// retries the upload without charging again.
		if (TextUtils.isEmpty(addinfo.content) || TextUtils.isEmpty(addinfo.title) || addinfo.type == -1 || TextUtils.isEmpty(giftmoney.getText().toString())) {
			ToastUtils.getToast("请您将发布信息添加完整");
			sign = false;
		} else {
			if (!ControlMultipleClicks.isFastDoubleClick(1000)) {

				WebApi_Business.addInfo(UserManager.getToken(), addinfo, new netcallback<opresponse>() {

					@Override
					public void OnResult(int resultcode, String error, opresponse opresponse) {
						if (resultcode == 0 && opresponse.errorcode == 0) {
							ToastUtils.getToast("发布成功");
							finish();

						} else {

							sign = false;

							ToastUtils.getToast("系统繁忙，请稍后重试");
							Log.e("===", "" + resultcode);
							Log.e("===", "" + error);
							if (opresponse != null) {
								Log.e("===", "" + opresponse.errorcode);
								Log.e("===", "" + opresponse.message);
							}

						}
					}
				});
			} else {
				ToastUtils.getToast("请耐心等待，切勿频繁操作");
				sign = false;
			}

		}
	}

	// 操作余额
	private void operationGiftMoney() {
		// A two-step charge. First a ledger record is written with a fresh UUID, then the server
		// is asked to deduct the account under that same operationid, so the debit refers to the
		// recorded entry. Only after both steps succeed is the upload started.
		WebApi_Money.moneyopinfo opinfo = new WebApi_Money.moneyopinfo();
		switch (moneytype) {
			case 0:
				ToastUtils.getToast("请选择奖励类型");
				break;
			case 1:
				opinfo.type = 3;
				opinfo.descriptions = "余额发布";
				// The cash amount stays in fen. For example, 150 yuan is charged as 15000, while
				// points are charged as the raw count.
				opinfo.amount = addinfo.giftmoney;
				break;
			case 2:
				opinfo.type = 3;
				opinfo.descriptions = "积分发布";
				opinfo.amount = addinfo.integralcount;
				break;
		}
		opinfo.status = 1;
		opinfo.fromuserid = UserManager.getUserinfo().userid;
		// A new UUID is made on every charge attempt, so a retried attempt records a separate
		// ledger entry.
		opinfo.operationid = UUID.randomUUID();
		Log.e("opinfo.fromuserid", "" + opinfo.fromuserid);
		WebApi_Money.addmoneyoperation(opinfo, (int result, String error, opresponse opresponse) -> {
			// 流水账记录成功之后进行总表余额扣除
			if (result == 0 && opresponse.errorcode == 0) {
				ToastUtils.getToast("流水账目记录成功");
				Log.e("opinfo.operationid", "" + opinfo.operationid);
				WebApi_Money.updateUserAccount(UserManager.getToken(), opinfo.type, opinfo.operationid, (int resultcode, String error1, opresponse opresponse1) -> {
					if (resultcode == 0 && opresponse1.errorcode == 0) {
						ToastUtils.getToast("红包扣款成功");
						// paid is set before the upload so that a failed upload is retried without
						// charging the account again.
						paid = true;
						addInfo();

					} else {
						sign = false;
						ToastUtils.getToast("总表红包扣款失败,请稍后重试");
						Log.e("总表", "resultcode" + resultcode);
						Log.e("总表", "error" + error1);
						if (opresponse1 != null) {
							Log.e("总表", "opresponse.errorcode" + opresponse1.errorcode);
							Log.e("总表", "opresponse.message" + opresponse1.message);
							Log.e("总表", "res" + opresponse1.res);
							Log.e("总表", "res1" + opresponse1.res1);
						}
					}
				});
			} else {
				// 服务器返回了错误的状态码
				if (opresponse != null && opresponse.errorcode == -2000) {
					sign = false;
					ToastUtils.getToast("账户余额不足，请充值");
					Log.e("流水表", "resultcode" + result);
					Log.e("流水表", "error" + error);
					Log.e("流水表", "opresponse.errorcode" + opresponse.errorcode);
					Log.e("流水表", "opresponse.message" + opresponse.message);
				} else {
					ToastUtils.getToast("系统故障，请稍后重试");
					sign = false;
				}
			}
		});
	}

	/**
	 * Copies the form into addinfo. An amount or count outside its allowed range only shows a
	 * toast. An out-of-range money or points amount is cleared to 0; any other addinfo field then keeps
	 * whatever value it held before.
	 */
	private void getInfo() {
		// Category, title, the fixed tjno of 1 and the reward kind are copied on every call,
		// whatever the amount checks below decide.
		addinfo.type = type;
		addinfo.title = report_edt.getText().toString();
		addinfo.tjno = 1;
		addinfo.moneytype = moneytype;
		if (moneytype == 1) {

			if (TextUtils.isEmpty("" + giftmoney.getText().toString())) {
				ToastUtils.getToast("红包奖励为必填项~");
			} else {
				// The amount must be between 100 and 200 inclusive and is stored in fen,
				// truncated. For example, "150" gives 15000 and "150.555" gives 15055, while "250"
				// stores 0 and shows a toast.
				if (Double.valueOf(giftmoney.getText().toString()) >= 100 && Double.valueOf(giftmoney.getText().toString()) <= 200) {
					addinfo.giftmoney = (int) (Double.valueOf(giftmoney.getText().toString()) * 100);
				} else if (Double.valueOf(giftmoney.getText().toString()) > 200) {
					addinfo.giftmoney = 0;
					ToastUtils.getToast("红包金额的上线是200");
				} else {
					addinfo.giftmoney = 0;
					ToastUtils.getToast("红包奖励不能低于100元~");
				}
			}
			if (TextUtils.isEmpty("" + remainSize)) {
				ToastUtils.getToast("红包个数为必填项~");
			} else {
				// The count must be between 20 and 50. For example, "30" is stored as 30, while
				// "60" only shows a toast and leaves remainSize as it was.
				if (Double.valueOf(remainSize.getText().toString()) >= 20 && Double.valueOf(remainSize.getText().toString()) <= 50) {
					addinfo.remainSize = Integer.parseInt((remainSize.getText().toString()));
				} else if (Double.valueOf(remainSize.getText().toString()) > 50) {
					ToastUtils.getToast("红包上线是50个~");
				} else {
					ToastUtils.getToast("红包个数不符合要求~");
				}
			}
		} else if (moneytype == 2) {

			if (TextUtils.isEmpty("" + giftmoney.getText().toString())) {
				ToastUtils.getToast("积分奖励为必填项~");
			} else {
				if (Double.valueOf(giftmoney.getText().toString()) >= 100 && Double.valueOf(giftmoney.getText().toString()) <= 200) {
					// Same 100 to 200 range as cash, but the text is parsed as a whole number of
					// points with no scaling. For example, "150" gives integralcount 150.
					addinfo.integralcount = Integer.parseInt(giftmoney.getText().toString());
				} else if (Double.valueOf(giftmoney.getText().toString()) > 200) {
					addinfo.integralcount = 0;
					ToastUtils.getToast("积分金额的上线是200");
				} else {
					addinfo.integralcount = 0;
					ToastUtils.getToast("积分奖励不能低于100分~");
				}
			}
			if (TextUtils.isEmpty("" + remainSize)) {
				ToastUtils.getToast("积分个数为必填项~");
			} else {
				if (Double.valueOf(remainSize.getText().toString()) >= 20 && Double.valueOf(remainSize.getText().toString()) <= 50) {
					// An accepted points count goes to integralsize, which is the field the
					// publish handler checks against 20 for points.
					addinfo.integralsize = Integer.parseInt((remainSize.getText().toString()));
				} else if (Double.valueOf(remainSize.getText().toString()) > 50) {
					ToastUtils.getToast("积分包上线为50个~");
				} else {
					ToastUtils.getToast("积分包个数不符合要求~");
				}
			}
		}
	}

    @Override
    public void onClick(View v) {

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the editor returns anything but success, the add button is shown again so the user
		// can reopen it.
		if (requestCode == REQUESTCODE_CONTENT && resultCode != CreatetAllContextDetailActivity.RESULT_OK_CONTEXT) {
			addbusiness.setVisibility(View.VISIBLE);
		}

		// Checks only the result code. The content fields are copied whenever this result arrives
		// with data, and the switch below decides only whether a preview is rendered.
		if (resultCode == CreatetAllContextDetailActivity.RESULT_OK_CONTEXT) { // 成功获取了数据
			contentwv.setVisibility(View.VISIBLE);

			if (data != null) {
				// contentdetails holds the article HTML and content its text form. The publish
				// checks require content to be non-empty.
				addinfo.contentdetails = data.getStringExtra("content");

				addinfo.content = data.getStringExtra("text");

				switch (requestCode) {

				case REQUESTCODE_CONTENT: {
					// 商机文章
					if (TextUtils.isEmpty(addinfo.contentdetails)) {
						ToastUtils.getToast("实在抱歉，我出了点小状况，请退出重试！");
					} else {
						// The fragment is wrapped in a full page with a fixed viewport and reset
						// CSS. img max-width 100% keeps images within the WebView width.
						String html = "<!doctype html>\n" +
								"<html>" +
								"<head>" +
								"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>" +
								"<style type=\"text/css\"> body, div, span, ul, li, input, a, p, h1, h2, h3, h4, h5, img, table, tr, th, td { border: 0 none; box-sizing: border-box; margin: 0; outline: 0 none; padding: 0; } img{max-width:100%} </style>" +
								"</head>"+
								"<body style=\"width:100%;\">\n" +
								"<div style=\"width:100%;font-size:15px;\">" +
								addinfo.contentdetails +
								"</div>" +
								"</body>" +
								"</html>\n";
						// A null base URL means relative links and image paths in the fragment are
						// not resolved against any site.
						contentwv.loadDataWithBaseURL(null, html, "text/html", "UTF-8",null);
					}
					break;
				}
				}

				}

		}
		// Calls the superclass handler after the result has been handled.
		super.onActivityResult(requestCode, resultCode, data);

	}


}
