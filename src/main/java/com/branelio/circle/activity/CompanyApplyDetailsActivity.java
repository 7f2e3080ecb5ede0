/*
 * Shows one company membership application passed in the intent's "details" bundle and lets the
 * viewer accept or reject it. initData copies the bundle strings into fields and fills the views.
 * handleApply sends the decision and, on acceptance, chains a second request that assigns the
 * applicant to the company before closing the screen. Both requests parse the stored user and
 * company id strings as UUIDs at call time.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_ApplyCompany;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;

public class CompanyApplyDetailsActivity extends Activity implements View.OnClickListener {
    private TextView applyname;
    private TextView remark;
    private CircleImageView2 headimage;
    private ImageView back_image;
    private TextView head_name;
    private Button agree;
    private Button refuse;

    private String intentUserid;
    private String intentName;
    private String intentHeadimage;
    private String intentRemark;
    private String intentCompanyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_company_apply_details);
        initView();//初始化控件
        // initData fills views looked up in initView, so the order matters.
        initData(); //绑定数据
    }


    //   绑定数据
    private void initData() {
        // The "details" bundle is required; if it is absent, getBundleExtra returns null and the
        // getString calls that follow throw.
        Bundle bundle=getIntent().getBundleExtra("details");
        intentUserid=bundle.getString("userid");
        intentName=bundle.getString("name");
        intentHeadimage=bundle.getString("headimage");
        intentRemark=bundle.getString("remark");
        intentCompanyid=bundle.getString("companyid");

        //头部图片的显示
        ImageUILUtil.initImageLoader(headimage, intentHeadimage, R.drawable.headimg);
        applyname.setText(intentName); //用户名称
        // Only a non-empty remark replaces the text, so an empty or null remark keeps what the
        // layout shows.
        if (!TextUtils.isEmpty(intentRemark)){
            remark.setText(intentRemark); //申请内容
        }
    }

    //初始化控件
    private void initView() {
        RelativeLayout relative= (RelativeLayout) findViewById(R.id.head);
        back_image = (ImageView) relative.findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        head_name = (TextView) relative.findViewById(R.id.head_name);
        applyname = (TextView) findViewById(R.id.applyname);
        remark = (TextView) findViewById(R.id.remark);
        headimage = (CircleImageView2) findViewById(R.id.headimage);
        head_name.setText("申请成员详情");

        refuse = (Button) findViewById(R.id.refuse); //拒绝
        agree = (Button) findViewById(R.id.agree);  //同意
        refuse.setOnClickListener(this);
        agree.setOnClickListener(this);
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refuse:  //拒绝
                handleApply(false);
                break;
            case R.id.agree:   //同意
                handleApply(true);
                break;
            case R.id.back_image:
                finish();
                break;
        }
    }

    /**
     * 网络请求  处理申请
     * @param sign
     */
    private void handleApply(final boolean sign) {
        // sign is true for accept and false for reject; intentUserid must be a valid UUID string,
        // or UUID.fromString throws before any request is sent.
        WebApi_ApplyCompany.updateAuthority(UserManager.getToken(), UUID.fromString(intentUserid), sign, new netcallback<opresponse>() {
            @Override
            public void OnResult(int i, String s, opresponse opresponse) {
                // Success needs both transport code 0 and errorcode 0. A rejection closes the
                // screen here, while an acceptance closes it only after the company update
                // succeeds or reports code 1.
                if (i==0&&opresponse.errorcode==0){
                    // 这里走更新公司ID的接口
                    if (sign){
                        WebApi_User.UpdateCompanyId(UUID.fromString(intentUserid), UUID.fromString(intentCompanyid), new netcallback<opresponse>() {
                            @Override
                            public void OnResult(int i, String s, opresponse opresponse) {
                                if (i==0&&opresponse.errorcode==0){
                                    ToastUtils.getToast("操作成功");
                                    finish();
                                }else if (opresponse.errorcode == 1){
                                    ToastUtils.getToast("该用户已有归属公司，不能重复添加");
                                    finish();
                                }else {
                                    ToastUtils.getToast("系统繁忙，请稍后重试");
                                }
                            }
                        });
                    }else {
                        ToastUtils.getToast("操作成功");
                        finish();
                    }
                }else if (opresponse.errorcode==5){
                    ToastUtils.getToast("此用户验证过公司，不能重复验证，现将该条请求删除");
                    finish();
                }else {
                    ToastUtils.getToast("系统繁忙，请稍后重试");
                }
            }
        });
    }
}
