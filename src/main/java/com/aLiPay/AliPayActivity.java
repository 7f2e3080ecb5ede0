/*
 * Shows an order's subject, body and price from the launching Intent, registers a recharge order
 * with the server as soon as the screen opens, and when pay is pressed asks the server to sign the
 * order and hands the signed string to the Alipay SDK. The aliinfo object filled in init() is the
 * shared state: its out_trade_no, copied from PersonCenterAccountActivity.operationid, is also the
 * trade number sent for signing, so init() must run before pay(). The SDK call blocks, so it runs
 * on a worker thread and its result comes back through mHandler, which toasts the outcome and
 * closes the screen on success.
 */
package com.aLiPay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.PersonCenterAccountActivity;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.HashMap;
import java.util.UUID;

public class AliPayActivity extends FragmentActivity {

    // 商户PID
    private final String PARTNER = "YOUR_PARTNER_ID";
    // 商户收款账号
    private final String SELLER = "seller@shop.example";

    private final int SDK_PAY_FLAG = 1;

    /**
     * Modal spinner shown from the start of pay() until the signing request answers.
     */
    private LoadingDialog dialog;

    private TextView mSubject, mBody, mPrice;
    private int price;
    private String subject;
    private String body;
    public static String outTradeNo;
    private String sign = "";
    private String[] resultinfo;
    private String resinfo[];

    private String isSuccess;
    /**
     * Recharge order built in init() and sent to accountRecharge; pay() reuses its out_trade_no,
     * so both server calls refer to the same trade.
     */
    WebApi_Money.alipayinfo aliinfo=new WebApi_Money.alipayinfo();
    private HashMap<String, String> resultMap = new HashMap<String, String>() ;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may show toasts and call finish().
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the raw string returned by PayTask.pay(); PayResult splits it so
                    // its status code can be compared below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.getToast("支付成功");
                        // Closes only on status 9000; on 8000 or any other status the screen stays
                        // open and pay() can be pressed again.
                        finish();
                        }
                     else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认，其他值不做处理
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.getToast("支付结果确认中");

                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main);
        init();
    }

    private void init() {
        dialog=new LoadingDialog(this);
        mSubject = (TextView) findViewById(R.id.subject);
        mBody = (TextView) findViewById(R.id.body);
        mPrice = (TextView) findViewById(R.id.price);
        Intent intent = getIntent();
        subject = intent.getStringExtra("subject");
        body = intent.getStringExtra("body");
        // The extra is a double amount in hundredths of a yuan, truncated to int: 1999.7 becomes
        // 1999, which the next lines show as 19.99元 because dividing by a double literal keeps the
        // fraction.
        price = (int) intent.getDoubleExtra("price", 0);
        mSubject.setText("" + subject.toString());//设置文本
        mBody.setText("" + body.toString());
        mPrice.setText(price / 100.000 + "元");
        aliinfo.operationid=PersonCenterAccountActivity.operationid;
        aliinfo.partner=PARTNER;
        aliinfo.out_trade_no = aliinfo.operationid.toString();
        aliinfo.seller_id=SELLER;
        aliinfo.subject=subject;
        aliinfo.body=body;
        aliinfo.total_fee=price;
        // Runs asynchronously, so the pay button can be pressed before it answers. Any failure
        // closes the activity.
        WebApi_Money.accountRecharge(UserManager.getToken(), aliinfo, new netcallback<opresponse>() {
            @Override
            public void OnResult(int i, String s, opresponse opresponse) {
                // A non-zero code or a missing body means the request itself failed, so the screen
                // is closed before payment is possible.
                if(i==0&&opresponse!=null)
                {
                    if(opresponse.errorcode==2){
                        ToastUtils.getToast("用户存在异常，请重新登录在进行充值");
                        finish();
                    }
                    if(opresponse.errorcode==-1|| opresponse.errorcode==1002){
                        ToastUtils.getToast("生成订单失败，请稍后重试");
                        finish();
                    }
                    // The else-if only catches codes not handled above, so codes 2, -1 and 1002
                    // get one toast and one finish() each, any other non-zero code also closes the
                    // screen, and code 0 alone keeps it open.
                    if(opresponse.errorcode==0){
                        ToastUtils.getToast("生成订单成功");
                    } else if(opresponse.errorcode!=2&&opresponse.errorcode!=-1&&opresponse.errorcode!=1002){
                        ToastUtils.getToast("生成订单失败，请稍后重试");
                        finish();
                    }
                }
                else
                {
                    ToastUtils.getToast("生成订单失败，请稍后重试");
                    finish();
                }
            }
        });
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(View v) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The amount is sent as yuan text, e.g. price 1250 gives "12.5"; the server answers with
        // the signed order string that PayTask uses below.
        WebApi_Money.makeAlipayInfo(PARTNER, "mobile.securitypay.pay", body, aliinfo.out_trade_no, price / 100.00 + "", new netcallback<WebApi_Money.signresponse>() {

            @Override
            public void OnResult(int i, String s, final WebApi_Money.signresponse res) {
                // Dismissed before the result is checked, so the spinner also closes on failure.
                dialog.dismiss();
                if (i != 0 || res == null) {
                    ToastUtils.getToast("生成订单失败，请稍后重试");
                    return;
                }
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // PayTask.pay blocks until the Alipay flow returns, which is why this runs
                        // on payThread rather than the main thread.
                        PayTask alipay = new PayTask(AliPayActivity.this);
                        // 调用支付接口
                        String result = alipay.pay(res.signStr, true);
                        // Posting through mHandler moves the result back to the main thread, where
                        // case SDK_PAY_FLAG handles it.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }


    /**
     * get the sdk version. 获取SDK版本号
     *
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 生成随机订单号
     *
     */
    private String getOutTradeNo() {
        return UUID.randomUUID().toString();
    }



    public void back(View view){
        finish();
    }

}
