/*
 * Shows a red-packet screen built from the intent's "giftmoney" bundle, then claims the packet
 * when the intoAmount view is tapped. addCount first posts a money operation from the packet's
 * author to the current user. Only when that succeeds does it report the claim through the
 * updateGiftMoney variant chosen by type. Those callbacks dismiss the loading dialog created in
 * onClick, show a toast for the outcome and usually finish the activity. The back key is
 * intercepted and answered with a confirmation dialog.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;

public class RedPocketActivity extends Activity implements View.OnClickListener {

	private CircleImageView2 authorImg;
	private TextView authorName;
	private TextView intoAmount;
	private TextView giftmoney;
	private ImageView back;
	private String authorid;
	private String id;
	private int type = 0;//4 商家红包，5 协会信息，6 会议抽奖。
	/**
	 * Amount taken from the bundle; it is shown according to moneytype and sent unchanged as the
	 * operation amount.
	 */
	private int money;
	private int moneytype;
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_redpocket);
		initView();
		initData();
	}

	/**
	 * Fills the header from the bundle; id, authorid, type and money are kept in fields for
	 * addCount.
	 */
	private void initData() {
		Bundle bundle = getIntent().getBundleExtra("giftmoney");
		String authorimg = bundle.getString("auhthorImage");
		String authorname = bundle.getString("authorName");
		id = bundle.getString("id");
		authorid = bundle.getString("authorid");
        type = bundle.getInt("type",0);
		money = bundle.getInt("giftmoney",0);
		ImageUILUtil.initImageLoader(authorImg, authorimg, R.drawable.headimg);
		authorName.setText(authorname);
		
		// With moneytype 1, money is treated as hundredths, so 1250 shows as "¥ 12.5". With 2, the
		// raw number is shown with a unit suffix. Any other value leaves the text as laid out.
		moneytype = bundle.getInt("moneytype",1);

		switch (moneytype) {
		case 1:
			giftmoney.setText( "¥ " + money/100.0);
			break;
		case 2:
			giftmoney.setText(money + "分" );
			break;
		default:
			break;
		}
	}

	private void initView() { 
		authorImg = (CircleImageView2) findViewById(R.id.headimage);
		authorName = (TextView) findViewById(R.id.red_pocket_authorname);
		intoAmount = (TextView) findViewById(R.id.intoAmount);
		back = (ImageView) findViewById(R.id.giftmoney_back);
		back.setOnClickListener(this);

		intoAmount.setOnClickListener(this);

		giftmoney = (TextView) findViewById(R.id.get_red_pocket);
	}

	/**
	 * Credits the user first and reports the claim to the type-specific service only after that
	 * succeeds.
	 */
	public void addCount(View view) {
		final WebApi_Money.moneyopinfo opinfo = new WebApi_Money.moneyopinfo();

		//直接加钱
		opinfo.fromuserid = UUID.fromString(authorid);
		opinfo.touserid = UserManager.getUserinfo().userid;

		// A fresh random operation id is generated for every attempt.
		opinfo.operationid = UUID.randomUUID();

		opinfo.amount = money;
		opinfo.descriptions = "转发、分享红包";
		opinfo.status = 1;
		opinfo.type = 4;
		WebApi_Money.addmoneyoperation(opinfo, new netcallback<opresponse>() {

			@Override
			public void OnResult(int resultCode, String error, opresponse response) {

				// Both the transport result and the server's errorcode must be 0 before the claim
				// is reported.
				if (resultCode == 0 && response.errorcode == 0) {
					//根据红包类型，发送到后台修改已领取人员
					switch (type) {
					case 1:
						// Types 1 and 2 differ only in the number passed. The activity finishes
						// only when resultCode is 0 and a response arrived; errorcode 2 finishes
						// without a toast.
						WebApi_Money.updateGiftMoney(UserManager.getToken().toString(), id, 1,opinfo.amount,new netcallback<opresponse>() {
								@Override
								public void OnResult(int resultCode, String error, opresponse response) {
									dialog.dismiss(); 
									if (resultCode == 0 && response != null) {
										switch (response.errorcode) {
										case 0:
											ToastUtils.getToast("红包已经存入您的账户中");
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
						WebApi_Money.updateGiftMoney(UserManager.getToken().toString(), id, 2,opinfo.amount,new netcallback<opresponse>() {
							@Override
							public void OnResult(int resultCode, String error,opresponse response) {
								dialog.dismiss();
								if (resultCode == 0 && response != null) {
									switch (response.errorcode) {
									case 0:
										ToastUtils.getToast("红包已经存入您的账户中");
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
						// Types 4 and 6 also send moneytype, while type 5 does not. Errorcode 0 or
						// 5 finishes the activity; any other outcome shows a toast and keeps the
						// screen open.
						WebApi_Business.updateGiftMoney(UserManager.getToken(),
								UUID.fromString(id), money, moneytype, new netcallback<opresponse>() {

									@Override
									public void OnResult(int resultCode, String error,
											opresponse response) {
										dialog.dismiss();
										if (resultCode == 0 && response.errorcode == 0) {
											ToastUtils.getToast("红包已收入囊中~");
											finish();
										} else if (resultCode == 0 && response.errorcode == 5) {
											ToastUtils.getToast("您晚了一步，红包已被抢光");
											finish();
										} else {
											ToastUtils.getToast("系统问题导致红包不翼而飞了");
										}
									}
								});
						break;
                    case 5:
						WebApi_AssociationNews.updateGiftMoney(UserManager.getToken(),
								UUID.fromString(id), money, new netcallback<opresponse>() {
									@Override
									public void OnResult(int resultCode, String error, opresponse response) {
										dialog.dismiss();
										if (resultCode == 0 && response.errorcode == 0) {
											ToastUtils.getToast("红包已收入囊中~");
											finish();
										} else if (resultCode == 0 && response.errorcode == 5) {
											ToastUtils.getToast("您晚了一步，红包已被抢光");
											finish();
										} else {
											ToastUtils.getToast("系统问题导致红包不翼而飞了");
										}
									}
								});
						break;
                    case 6:
						WebApi_Meeting.updateGiftMoney(UserManager.getToken(),
								UUID.fromString(id), money, moneytype, new netcallback<opresponse>() {

									@Override
									public void OnResult(int resultCode, String error,
											opresponse response) {
										dialog.dismiss();
										if (resultCode == 0 && response.errorcode == 0) {
											ToastUtils.getToast("奖励已收入囊中~");
											finish();
										} else if (resultCode == 0 && response.errorcode == 5) {
											ToastUtils.getToast("您晚了一步，奖励已被抢光");
											finish();
										} else {
											ToastUtils.getToast("系统问题导致红包不翼而飞了");
										}
									}
								});
						break;
					default:
						break;
					}
				} else {
					// When the credit step fails, no claim is reported; the dialog is closed and
					// any server details are logged.
					dialog.dismiss();
					if (response != null) {
						Log.e("opresponse.errorcode", response.errorcode + "");
						Log.e("opresponse.message", response.message + "");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.giftmoney_back:
			finish();
			break;
		case R.id.intoAmount:
			// The dialog is created here, before addCount, because the callbacks inside addCount
			// dismiss it through this field.
			dialog = new LoadingDialog(RedPocketActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			addCount(v);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called for back, so the default close does not happen; leaving goes only
		// through the confirmation dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isExit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void isExit() {
		// The positive button finishes the activity without claiming; the negative button does
		// nothing, so the dialog closes and the screen stays.
		new AlertDialog.Builder(RedPocketActivity.this).setTitle("确定退出吗？")
				.setMessage("退出后红包不会存入您的账户").setPositiveButton("不差钱儿",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RedPocketActivity.this.finish();
					}
				}).setNegativeButton("我差钱儿", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();

	}

}
