/*
 * Changes the logged-in user's password. The user enters the old, new and confirm passwords, and
 * isUpdate checks them locally. If they pass, WebApi_User.updatePass sends the trimmed old and new
 * values with the session token. The reply's errorcode chooses a toast, and only success closes
 * the page.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.branelio.gamecicles.util.ToastUtils;

/**
 * 修改密码页
 */
public class ChangepasswordActivity extends Activity implements View.OnClickListener {

    private ImageView back_image;
    private TextView head_name;
    private EditText oldPass,newPass,newSurePass;
    private Button btnUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_changepassword_activity);

        initView();
    }

    private void initView(){
        RelativeLayout relative = (RelativeLayout) findViewById(R.id.personnews_head);
        back_image = (ImageView)relative.findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        head_name = (TextView)relative.findViewById(R.id.head_name);
        head_name.setText("修改密码");

        oldPass = (EditText)findViewById(R.id.reset_old_pass);
        newPass = (EditText)findViewById(R.id.reset_new_pass);
        newSurePass = (EditText)findViewById(R.id.reset_new_sure_pass);
        btnUpdate = (Button)findViewById(R.id.reset_success_pass);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_image:
                finish();
                break;
            case R.id.reset_success_pass:
                if(isUpdate()) {
                    // Values are trimmed the same way as in isUpdate, so the checked and sent
                    // strings match; the confirm field is used only for the local check.
                    WebApi_User.updatePass(UserManager.getToken(), oldPass.getText().toString().trim(), newPass.getText().toString().trim(),
                            new netcallback<opresponse>() {
                                @Override
                                public void OnResult(int resultCode, String error, opresponse opresponse) {
                                    // A nonzero resultCode gives the generic busy toast; otherwise
                                    // errorcode picks the message.
                                    if (resultCode == 0) {
                                        // Codes other than 0, 2, 3 and 4001 show no toast and
                                        // leave the page open.
                                        switch (opresponse.errorcode) {
                                            case 0:
                                                ToastUtils.getToast("修改密码成功");
                                                ChangepasswordActivity.this.finish();
                                                break;
                                            case 2:
                                                ToastUtils.getToast("当前未登录，请您登录后再修改密码");
                                                break;
                                            case 3:
                                                ToastUtils.getToast("旧密码不配，请检查");
                                                break;
                                            // Length is checked only by the server; isUpdate has
                                            // no length rule.
                                            case 4001:
                                                ToastUtils.getToast("密码长度不能小于4位");
                                                break;
                                        }
                                    } else {
                                        ToastUtils.getToast("系统繁忙，请稍后重试");
                                    }

                                }
                            });
                }
                break;
        }
    }
    // 校验输入：各项不能为空，新密码与确认密码一致，且不能与旧密码相同
    public boolean isUpdate(){
        // Checks run in order and stop at the first failure. For example, old "abcd", new "abcd"
        // and confirm "abcd" pass the first two checks and fail the third.
        if(TextUtils.isEmpty(oldPass.getText().toString().trim()) || TextUtils.isEmpty(newPass.getText().toString().trim()) ||
                TextUtils.isEmpty(newSurePass.getText().toString().trim())){
            ToastUtils.getToast("任何项不可为空，请完善");
        }else if(!newPass.getText().toString().trim().equals(newSurePass.getText().toString().trim())){
            ToastUtils.getToast("新密码与确认密码不匹配");
        }else if(oldPass.getText().toString().trim().equals(newPass.getText().toString().trim())) {
            ToastUtils.getToast("修改密码不能与旧密码一致");
        }else{
            return true;
        }
        // Reached after any failed check, whose toast has already been shown.
        return false;
    }
}
