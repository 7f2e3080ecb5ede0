/*
 * Collects a security password, real name and ID number and submits them for real-name
 * verification. A confirm click is throttled with a one-second window and checked by isUpdate.
 * Only then is it sent through WebApi_User.confirmIdentity with the current user token. The
 * callback maps error codes to toasts and closes the screen on success. isUpdate both validates
 * and shows the toast explaining any rejection, so onClick shows nothing more when it returns
 * false.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfirmIdentityActivity extends Activity implements View.OnClickListener{
    private ImageView back_image;
    private TextView head_name;
    private EditText surePass;
    private EditText truename;
    private EditText identityno;
    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_confirmidentity_activity);
        initView();
    }

    private void initView() {
        RelativeLayout relative= (RelativeLayout) findViewById(R.id.personnews_head);
        back_image = (ImageView) relative.findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        head_name = (TextView) relative.findViewById(R.id.head_name);
        head_name.setText("实名认证");

        //安全密码
        surePass = (EditText) findViewById(R.id.user_sure_pass);
        //真实姓名
        truename = (EditText) findViewById(R.id.user_true_name);
        //身份证号
        identityno = (EditText) findViewById(R.id.user_identity_number);
        btnConfirm = (Button) findViewById(R.id.user_confirm_identity);
        btnConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_image:
                finish();
                break;
            case R.id.user_confirm_identity:
                //防止多次点击,间隔时间为一秒
                if (!ControlMultipleClicks.isFastDoubleClick(1000L)) {
                    boolean update = isUpdate();
                    Log.e("==??",""+update);
                    if (update){
                        // All three fields are trimmed before sending, which matches the trimmed
                        // values that isUpdate checked.
                        WebApi_User.confirmIdentity(UserManager.getToken(), surePass.getText().toString().trim(), truename.getText().toString().trim(), identityno.getText().toString().trim(), new netcallback<opresponse>() {
                            @Override
                            public void OnResult(int code, String s, opresponse opresponse) {
                                if (0 == code) {
                                    // Only errorcodes 0, 2001, 2002 and -1 give feedback; any
                                    // other errorcode with transport code 0 shows nothing and
                                    // leaves the screen open.
                                    switch (opresponse.errorcode) {
                                        case 0:
                                            //实名验证成功
                                            ToastUtils.getToast("实名验证成功");
                                            finish();
                                            break;
                                        case 2001:
                                            ToastUtils.getToast("当前没有已登录的用户");
                                            //当前没有已登录的用户
                                            break;
                                        case 2002:
                                            ToastUtils.getToast("密码输入有误");
                                            //密码输入有误
                                            break;
                                        case -1:
                                            ToastUtils.getToast("系统繁忙，请稍后重试");
                                            //Server存在未知错误
                                            break;
                                    }

                                } else {
                                    ToastUtils.getToast("未知错误，请稍后重试");
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.getToast("请耐心等待，勿频繁操作");
                }

                break;
        }
    }

    /**
     * Checks run in order: all fields non-empty, then a name of at least two characters, then an
     * ID length of 15 or 18, then the pattern for that length. It returns true only when that
     * pattern matches, and every false result has already shown its toast.
     */
    public boolean isUpdate() {
        boolean res = false;
        if (TextUtils.isEmpty(surePass.getText().toString().trim())
                || TextUtils.isEmpty(truename.getText().toString().trim())
                || TextUtils.isEmpty(identityno.getText().toString().trim())) {
            ToastUtils.getToast("任何项不可为空，请完善");
            return res;
        }else if (truename.getText().toString().trim().length()<=1){
            ToastUtils.getToast("真实姓名不可少于两个字");
            return res;
        }else if (identityno.getText().toString().trim().length()!=15
                &&identityno.getText().toString().trim().length()!=18){
            ToastUtils.getToast("身份证号格式有误");
            return res;
        }else {
            Pattern p;
            Matcher m;
            boolean b;
            switch (identityno.getText().toString().trim().length()){
                case 15:
                    // 15-digit form: a first digit 1 to 9 and seven more digits, a month from 00
                    // to 12, a two-character day group limited to 00 to 31, then three digits.
                    p= Pattern.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$");
                    m= p.matcher(identityno.getText().toString().trim());
                    b= m.matches();
                    if (b==true){
                        return true;
                    }
                // There is no break, so a 15-character value that fails the first pattern falls
                // into this case. The 18-character pattern cannot match it, so it reaches the
                // error toast below.
                case 18:
                    // 18-character form: a first digit 1 to 9 and five more digits, then groups of
                    // 4, 2, 2 and 3 digits, and a last character that is a digit, X or x. For
                    // example, 17 digits followed by x matches when the first digit is not 0.
                    p= Pattern.compile("^([1-9]\\d{5})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X|x)$");
                    m= p.matcher(identityno.getText().toString().trim());
                    b= m.matches();
                    if (b==true){
                        return true;
                    }
            }
            // Reached only when the pattern for the value's length does not match.
            ToastUtils.getToast("身份证号格式有误");
            return res;
        }
    }
}
