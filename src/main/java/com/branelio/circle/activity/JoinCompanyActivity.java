/*
 * Lets the user ask to join a company whose id arrives as the companyid intent extra. onCreate
 * must run initView before initData. initView reads the id and binds the views, and initData's
 * callback then fills them with the manager's head image, the manager name and the company name.
 * Tapping join sends the trimmed remark, or a default request message when it is blank, and each
 * recognised reply code shows a toast and closes the screen. The remark field warns past 15
 * characters but does not cut the text.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;

public class JoinCompanyActivity extends Activity implements OnClickListener {
    private TextView head_name;
    private ImageView back_image;
    private TextView join;
    private TextView managername;
    private TextView companyname;
    private EditText remark;
    private CircleImageView2 headimage;
    /**
     * Read from the intent in initView and parsed with UUID.fromString in both requests. A null or
     * malformed value makes fromString throw before any request is sent.
     */
    private String companyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_joincompany);
        initView();
        initData();
    }

    private void initData() {
        WebApi_User.GetInfoForCompanyid(UserManager.getToken(), UUID.fromString(companyid), new netcallback<WebApi_User.usercompanyresult>() {
            @Override
            public void OnResult(int resultCode, String error, WebApi_User.usercompanyresult companyResult) {
                // A transport failure or a null result does nothing, so the labels keep their
                // layout values.
                if (resultCode == 0&&companyResult!=null) {
                    switch(companyResult.response.errorcode){
                        case 0:
                            // Only the first entry of infos is shown.
                            ImageUILUtil.initImageLoader(headimage, companyResult.infos[0].managerheadimage, R.drawable.headimg);
                            managername.setText("公司管理员："+companyResult.infos[0].manager);
                            companyname.setText(companyResult.infos[0].companyname);
                            break;
                        // Codes 2 and -1 close the screen after a toast. Any other nonzero code
                        // leaves it open and unfilled.
                        case 2:
                            ToastUtils.getToast("用户信息有误，请稍后重试");
                            JoinCompanyActivity.this.finish();
                            break;
                        case -1:
                            ToastUtils.getToast("扫描结果有误，请先进行公司管理员确认");
                            JoinCompanyActivity.this.finish();
                            break;
                    }
                }
            }
        });
    }

    private void initView() {
        companyid = this.getIntent().getStringExtra("companyid");
        RelativeLayout relative = (RelativeLayout) findViewById(R.id.head);
        back_image = (ImageView) relative.findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        head_name = (TextView) relative.findViewById(R.id.head_name);
        managername = (TextView) findViewById(R.id.managername);
        companyname = (TextView) findViewById(R.id.companyname);
        join = (TextView) findViewById(R.id.join);
        remark = (EditText) findViewById(R.id.remark);
        headimage = (CircleImageView2) findViewById(R.id.headimage);
        join.setOnClickListener(this);
        head_name.setText("申请加入公司");
        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns on every edit while the text exceeds 15 characters, so typing a 16th and a
                // 17th character shows the toast twice. The text itself is kept.
                if (s.toString().length() > 15) {
                    ToastUtils.getToast("申请信息字数限制在15字以内哦！");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.join://申请加入公司
                // A blank or whitespace-only remark falls back to a default message. Otherwise the
                // trimmed text is sent, so "  hi " becomes "hi".
                WebApi_User.UserJoinCompany(UserManager.getToken(), UUID.fromString(companyid), TextUtils.isEmpty(remark.getText().toString().trim()) ? "申请加入公司" : remark.getText().toString().trim(), new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int resultCode, String error, opresponse opResult) {
                        if (resultCode == 0&&opResult!=null) {
                            // Codes 0, 1001, 1002 and 2 each show their own toast and finish. Any
                            // other code keeps the screen open with the join button still usable.
                            switch(opResult.errorcode){
                                case 0:
                                    ToastUtils.getToast("申请成功，请等待管理员审核");
                                    JoinCompanyActivity.this.finish();
                                    break;
                                case 1001:
                                    ToastUtils.getToast("您已经申请过了，请等待管理员审核");
                                    JoinCompanyActivity.this.finish();
                                    break;
                                case 1002:
                                    ToastUtils.getToast("服务器去月球了，请稍后重试");
                                    JoinCompanyActivity.this.finish();
                                    break;
                                case 2:
                                    ToastUtils.getToast("用户信息有误，请稍后重试");
                                    JoinCompanyActivity.this.finish();
                                    break;
                            }
                        }
                    }
                });
                break;
            case R.id.back_image://返回
                JoinCompanyActivity.this.finish();
                break;


            default:
                break;
        }

    }

}
