/*
 * Signs a user in by phone number and password, and routes to registration or password recovery.
 * userLogin checks, in order, that the phone is filled, that the password is filled and that the
 * phone matches the mobile pattern. It shows one toast for the first failure and only then calls
 * UserManager.login. A zero result code opens MainActivity and closes this screen, while any other
 * code clears the password field. onClick starts the register or recovery screen by building an
 * intent in the switch and launching it afterwards.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements OnClickListener {

    private ImageView back_iv;
    private EditText inputPhoneNumber_edt;
    private EditText inputPassWord_edt;
    private TextView longin_btn;
    private TextView userRegister_tv;
    private TextView findPassword_tv;
    /**
     * Hold the trimmed inputs from the latest login attempt and are overwritten on each tap.
     */
    private String number;
    private String pass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_login_activity);
        initView();
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.login_back_imge);
        back_iv.setOnClickListener(this);
        inputPhoneNumber_edt = (EditText) findViewById(R.id.login_inputPhoneNumber_edt);
        inputPassWord_edt = (EditText) findViewById(R.id.login_inputPassWord_edt);
        userRegister_tv = (TextView) findViewById(R.id.login_userRegister_tv);
        userRegister_tv.setOnClickListener(this);
        findPassword_tv = (TextView) findViewById(R.id.login_findPassword_tv);
        findPassword_tv.setOnClickListener(this);
        longin_btn = (TextView) findViewById(R.id.login_longin_btn);
        longin_btn.setOnClickListener(this);
        inputPassWord_edt.setTypeface(Typeface.SANS_SERIF);
        inputPhoneNumber_edt.setTypeface(Typeface.SANS_SERIF);
    }

    private void userRegister(View view) {
        ToastUtils.getToast("注册模块暂未开放");
    }

    private void findPassword(View view) {
    }

    private void userLogin() {
        // Both values are trimmed, so input of only spaces counts as empty and gets the matching
        // toast.
        number = inputPhoneNumber_edt.getText().toString().trim();
        pass = inputPassWord_edt.getText().toString().trim();

        if (TextUtils.isEmpty(number)) {
            ToastUtils.getToast("请填写手机号");
        } else if (TextUtils.isEmpty(pass)) {
            ToastUtils.getToast("请填写密码");
        } else {
            // Accepts 11 digits starting with 13x, 17x, 15x except 154, or 18x. For example,
            // 13812345678 passes and 15412345678 fails. matches() already requires the whole
            // string, so the trailing $ adds nothing.
            Pattern p = Pattern.compile("((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
            Matcher m = p.matcher(number);
            if (!m.matches()) {
                ToastUtils.getToast("手机号格式不正确，请重新输入");
            } else {
                UserManager.login(this, number, pass, new WebApi_User.usercode() {
                    @Override
                    public void usercode(int code) {
                        // Code 0 means success. Finishing after starting MainActivity keeps the
                        // login screen off the back stack.
                        if (code == 0) {
                            LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            LoginActivity.this.finish();
                        } else {
                            // On failure only the password is cleared, so the phone number stays
                            // for the next attempt.
                            inputPassWord_edt.setText("");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
    // Set only by the register and find-password cases. Back and login leave it null, so nothing
    // is launched after the switch.
    Intent intent=null;
        switch (v.getId()) {

            case R.id.login_back_imge:
               this.finish();
                break;
            case R.id.login_longin_btn:
                userLogin();
                break;
            case R.id.login_userRegister_tv:
                intent = new Intent(LoginActivity.this, RegisterChoiseUserTypeActivity.class);
                break;
            case R.id.login_findPassword_tv:
                intent=new Intent(LoginActivity.this, FindPassWordActivity.class);
            break;
            default:
                break;
        }
        if(intent!=null){
            startActivity(intent);
        }

    }
}
