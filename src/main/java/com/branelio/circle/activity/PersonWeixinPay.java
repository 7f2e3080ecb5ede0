/*
 * Tops up the account through WeChat Pay for the amount in "weixinmoney", in yuan, parsed to a
 * double. Tapping pay shows the loading dialog and runs three steps in order. getSign asks the
 * server for the order data, addPrePaymentOrder records that order under the user's token, and
 * sendPayReq hands a PayReq to the WeChat SDK only after both calls succeed. A failed step
 * dismisses the dialog and shows a toast. Outside touches cannot cancel the dialog, so it stays
 * until a callback closes it.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_WechatPay;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;

/**
 * 微信充值：金额来自账户页的"weixinmoney"（单位元）。点击支付后先向服务器取签名，
 * 再登记预支付订单，最后调起微信支付。
 */
public class PersonWeixinPay extends Activity implements OnClickListener {

	// 微信开放平台的AppID，与AppRegister中的一致
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 微信支付商户号
	private final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

	private ImageView back_image;
	private TextView weixin_price;
	private Button pay;
	private LoadingDialog dialog;
	private IWXAPI msgApi;

	private String weixinmoney;
	private double total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weixin_pay);
		msgApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		// The app is registered under the same APP_ID that sendPayReq puts into the request.
		msgApi.registerApp(APP_ID);
		weixinmoney = getIntent().getStringExtra("weixinmoney");
		total = Double.valueOf(weixinmoney);
		initView();
	}

	private void initView() {
		back_image = (ImageView) findViewById(R.id.weixinpay_back_image);
		back_image.setOnClickListener(this);
		weixin_price = (TextView) findViewById(R.id.weixin_price);
		// Shown with two decimals, so 12.5 appears as "¥12.50".
		weixin_price.setText("¥" + String.format("%.2f", total));
		pay = (Button) findViewById(R.id.pay);
		pay.setOnClickListener(this);
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixinpay_back_image:
			finish();
			break;
		case R.id.pay:
			dialog.show();
			getSign();
			break;
		default:
			break;
		}
	}

	/**
	 * 向服务器获取预支付信息及签名
	 */
	private void getSign() {
		WebApi_WechatPay.getSign(total, new netcallback<opresponse>() {
			@Override
			public void OnResult(int resultCode, String error,
					opresponse response) {
				if (resultCode == 0 && response != null
						&& response.errorcode == 0) {
					// The server's response carries out_trade_no, nonce_str, prepay_pay, timestamp
					// and appsign, which the next two steps reuse.
					addPrePaymentOrder(response);
				} else {
					dialog.dismiss();
					ToastUtils.getToast("生成订单失败，请稍后重试");
				}
			}
		});
	}

	/**
	 * 把预支付订单记到服务器，成功后调起微信支付
	 */
	private void addPrePaymentOrder(final opresponse sign) {
		WebApi_WechatPay.weixininfo wxinfo = new WebApi_WechatPay.weixininfo();
		// Each payment attempt gets a new random id.
		wxinfo.id = UUID.randomUUID();
		wxinfo.out_trade_no = sign.out_trade_no;
		wxinfo.nonce_str = sign.nonce_str;
		// Rounding before the cast matters: 0.29 * 100 is 28.999999999999996 as a double, which
		// Math.round turns into 29 fen, where a plain cast would give 28.
		wxinfo.totle_fee = (int) Math.round(total * 100);// 金额单位为分
		wxinfo.status = 0;
		WebApi_WechatPay.addPrePaymentOrder(UserManager.getToken(), wxinfo,
				new netcallback<opresponse>() {
					@Override
					public void OnResult(int resultCode, String error,
							opresponse response) {
						// The dialog is dismissed before the outcome is checked, so it closes on
						// both success and failure.
						dialog.dismiss();
						if (resultCode == 0 && response != null
								&& response.errorcode == 0) {
							sendPayReq(sign);
						} else {
							ToastUtils.getToast("生成订单失败，请稍后重试");
						}
					}
				});
	}

	/**
	 * 调起微信支付，微信没有接受这笔支付时提示未完成
	 */
	private void sendPayReq(opresponse sign) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = sign.prepay_pay;
		req.nonceStr = sign.nonce_str;
		req.timeStamp = sign.timestamp;
		req.packageValue = "Sign=WXPay";
		req.sign = sign.appsign;
		// Only a false return from sendReq, meaning the request was not handed over, is reported
		// here.
		if (!msgApi.sendReq(req)) {
			ToastUtils.getToast("支付未完成");
		}
	}
}
