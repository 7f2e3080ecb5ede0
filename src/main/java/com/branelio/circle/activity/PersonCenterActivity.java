/*
 * Shows the signed-in user's personal center. It fills the header with the cached name, username
 * and head image, and re-reads the user from the server on every start to show or hide the
 * company-management row. Taps on the rows open other screens. Most rows first check for a network
 * connection, the QR code row checks for a login token instead, and the logout button clears the
 * stored login entries after the user confirms.
 */
package com.branelio.circle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.FastBlur;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;

/**
 * 模块:个人中心
 */
public class PersonCenterActivity extends Activity implements OnClickListener {

    private ImageView back_imge;
    private RelativeLayout persondetail_rl, mynews_rl, myproducts_rl, myBusiness_rl, mymeetting_rl, myaccount_rl, myIntegral_rl,
            changepassword_rl, Contacts_rl, qrcode_rl;
    private RelativeLayout myCollect_rl, association_rl, myContactsTalk_rl, myCoupon_rl, rlManageCompany;
    private CircleImageView2 headimg_civ;
    private TextView name_tv, userId_tv;
    private Button outLogin_btn;
    private RelativeLayout center;
    /**
     * Set from UserManager's cached user info when the activity object is built. A successful
     * fetch in onStart replaces it with the server copy, and the QR code case reads companyid from
     * it.
     */
    private WebApi_User.userinfo userinfo = UserManager.getUserinfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because Android rejects a
        // feature request made after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_personcentre_activity);
        // initView both looks up views and fills the header, so it has to run after setContentView
        // has inflated the layout.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including each return from a screen opened here, so the manager row
        // follows the latest server state.
        WebApi_User.user_getinfos(UserManager.getToken(), new netcallback<WebApi_User.userinforesult>() {
            @Override
            public void OnResult(int resultCode, String error, WebApi_User.userinforesult result) {
                // Both the transport result code and the response errorcode must be 0. In any
                // other case the user only gets a toast, and userinfo and the row's visibility
                // stay as they were.
                if (resultCode == 0 && result.response.errorcode == 0) {
                    userinfo = result.info;
                    // An isManager of 0 hides the company applicant row; any other value, for
                    // example 1, shows it.
                    if (userinfo.isManager == 0) {
                        rlManageCompany.setVisibility(View.GONE);
                    } else {
                        rlManageCompany.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.getToast("拉取信息失败，请检查网络");
                }
            }
        });
    }


    @SuppressLint("NewApi")
    private void initView() {
        back_imge = (ImageView) findViewById(R.id.personcentre_back_imge);
        back_imge.setOnClickListener(this);
        headimg_civ = (CircleImageView2) findViewById(R.id.personcentre_headimg_civ);
        name_tv = (TextView) findViewById(R.id.personcentre_name_tv);
        userId_tv = (TextView) findViewById(R.id.personcentre_userId_tv);

        mynews_rl = (RelativeLayout) findViewById(R.id.personcentre_mynews_rl);
        mynews_rl.setOnClickListener(this);
        myproducts_rl = (RelativeLayout) findViewById(R.id.personcentre_myproduct_rl);
        myproducts_rl.setOnClickListener(this);
        persondetail_rl = (RelativeLayout) findViewById(R.id.personcentre_persondetail_rl);
        persondetail_rl.setOnClickListener(this);
        myContactsTalk_rl = (RelativeLayout) findViewById(R.id.personcentre_myContactsTalk_rl);
        myContactsTalk_rl.setOnClickListener(this);
        association_rl = (RelativeLayout) findViewById(R.id.personcentre_association_rl);
        association_rl.setOnClickListener(this);
        myBusiness_rl = (RelativeLayout) findViewById(R.id.personcentre_myBusiness_rl);
        myBusiness_rl.setOnClickListener(this);
        mymeetting_rl = (RelativeLayout) findViewById(R.id.personcentre_mymeetting_rl);
        mymeetting_rl.setOnClickListener(this);
        myaccount_rl = (RelativeLayout) findViewById(R.id.personcentre_myaccount_rl);
        myaccount_rl.setOnClickListener(this);
        myCollect_rl = (RelativeLayout) findViewById(R.id.personcentre_myCollect_rl);
        myCollect_rl.setOnClickListener(this);
        myCoupon_rl = (RelativeLayout) findViewById(R.id.personcentre_myCoupon_rl);
        myCoupon_rl.setOnClickListener(this);
        Contacts_rl = (RelativeLayout) findViewById(R.id.personcentre_Contacts_rl);
        Contacts_rl.setOnClickListener(this);
        qrcode_rl = (RelativeLayout) findViewById(R.id.personcentre_qrcode_rl);
        qrcode_rl.setOnClickListener(this);
        changepassword_rl = (RelativeLayout) findViewById(R.id.personcentre_changepassword_rl);
        changepassword_rl.setOnClickListener(this);
        outLogin_btn = (Button) findViewById(R.id.personcentre_outLogin_btn);
        outLogin_btn.setOnClickListener(this);
        center = (RelativeLayout) findViewById(R.id.center);

        myIntegral_rl = (RelativeLayout) findViewById(R.id.personcentre_myintegralcount_rl);
        myIntegral_rl.setOnClickListener(this);

        rlManageCompany = (RelativeLayout) findViewById(R.id.personcentre_managecompany_rl);
        rlManageCompany.setOnClickListener(this);

        // When UserManager reports stored user info, the name and username go to the two text
        // views. The head image URL goes to ImageUILUtil together with the default head drawable,
        // the detail row and the values 0, 200 and FastBlur.headRadiusTwo.
        WebApi_User.userinfo info = UserManager.getUserinfo();
        if (UserManager.isHaveUserInfo()) {
            name_tv.setText(info.name);
            userId_tv.setText(info.username);
            ImageUILUtil.initImageLoader(this, headimg_civ, info.headimage, R.drawable.headimg, persondetail_rl,
                    0, 200, FastBlur.headRadiusTwo);
        } else {
            // Without user info the default head drawable is shown, and the decoded app logo
            // bitmap goes to FastBlur.blur with the same row and values.
            headimg_civ.setImageResource(R.drawable.headimg);
            Bitmap obmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo);
            FastBlur.blur(this, obmp, persondetail_rl, 0, 200, FastBlur.headRadiusTwo);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WebApi_User.userinfo info = UserManager.getUserinfo();
        if (UserManager.isHaveUserInfo()) {
            name_tv.setText(info.name);
            userId_tv.setText(info.username);
            ImageUILUtil.initImageLoader(this, headimg_civ, info.headimage, R.drawable.headimg, persondetail_rl,
                    0, 200, FastBlur.headRadiusTwo);
        } else {
            headimg_civ.setImageResource(R.drawable.headimg);
            Bitmap obmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo);
            FastBlur.blur(this, obmp, persondetail_rl, 0, 200, FastBlur.headRadiusTwo);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personcentre_back_imge:
                this.finish();
                break;
            case R.id.personcentre_persondetail_rl:
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, PersonDetailActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;
            // 我的动态
            case R.id.personcentre_mynews_rl:
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, PersonCenterNewsActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;
            // 我的商品
            case R.id.personcentre_myproduct_rl:
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, PersonCenterProductsActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;
            // 我的好友
            case R.id.personcentre_myContactsTalk_rl:
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, PersonCenterContactsActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;
            // 我创建的社群
            case R.id.personcentre_association_rl:
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, PersonCenterAssociationsActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;
            // 我的商机
            case R.id.personcentre_myBusiness_rl:
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, PersonCenterBusinessActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;
            // 我的会议
            case R.id.personcentre_mymeetting_rl:
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, MyMeettingActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;
            // 我的收藏
            case R.id.personcentre_myCollect_rl:
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, MyCollectionActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;

            //我的账户
            case R.id.personcentre_myaccount_rl:
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, PersonCenterAccountActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;

            case R.id.personcentre_myintegralcount_rl://我的积分
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, PersonCenterIntegralActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }

                break;
            case R.id.personcentre_Contacts_rl: // 通讯录
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, ContactsFriendsActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;
            case R.id.personcentre_qrcode_rl: // 我的二维码
                // A null token means nobody is logged in, so the user gets a toast and is sent to
                // LoginActivity instead.
                if (UserManager.getToken() != null) {
                    Log.e("companyid===", "" + (userinfo.companyid.toString()));
                    // The company id's string form must be non-empty and differ from the literal
                    // below. Only then does the QR screen open with sign set to 1; otherwise
                    // AddCompanyActivity opens after a toast.
                    if (!TextUtils.isEmpty(userinfo.companyid.toString()) && !"00000000-0000-0000-0000-000000000000".equals(userinfo.companyid.toString())) {
                        Intent intent = new Intent(this, Get2DcodingActivity.class);
                        intent.putExtra("sign", 1);
                        // The extra is read from UserManager's cached info, while the check above
                        // reads the userinfo field.
                        intent.putExtra("companyid", UserManager.getUserinfo().companyid.toString());
                        startActivity(intent);
                    } else {
                        ToastUtils.getToast("您当前没有任何公司信息，请扫码添加");
                        startActivity(new Intent(this, AddCompanyActivity.class));
                    }
                } else {
                    ToastUtils.getToast("请登录");
                    startActivity(new Intent(this, LoginActivity.class));

                }
                break;

            case R.id.personcentre_managecompany_rl: // 企业申请
                if (NetworkConnect.isNetworkConnected(this)) {
                    startActivity(new Intent(this, CompanyApplicantListActivity.class));
                } else {
                    ToastUtils.getToast("暂无网络连接");
                }
                break;

            // 修改密码
            case R.id.personcentre_changepassword_rl:
                // This row skips the connectivity check the other rows use.
                startActivity(new Intent(this, ChangepasswordActivity.class));
                break;
            case R.id.personcentre_outLogin_btn: // 退出登录
                // Logout only happens when the user presses the positive button of this
                // confirmation dialog.
                new AlertDialog.Builder(this).setTitle("退出确认").setMessage("您确定要退出该账号吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor edit = MyApplication.getSp().edit();
                        // Both stored entries are overwritten with null. commit writes them
                        // synchronously before the toast and finish, unlike apply, which writes in
                        // the background.
                        edit.putString("user_token", null);
                        edit.putString("user_jsoninfo", null);
                        edit.commit();
                        ToastUtils.getToast("登出成功");
                        // finish closes only this screen.
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond the dialog closing itself.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                break;
            default:
                break;
        }
    }
}
