/*
 * Collects a nickname and up to three industry terms after registration, using the username and
 * pass passed in the launching intent. On submit it validates the fields and sends them through
 * UpdateRegisterUserInfo, with the terms joined by addStr. On success, the returned token is used
 * to create the user's money account. Whether or not the account is created, the user goes to
 * LoginActivity and this screen finishes. The back key is blocked, so it closes only after the
 * profile is saved.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;

/**
 * 填写个人用户昵称和行业名词的界面
 */
public class RegisterUserInfoActivity extends Activity implements View.OnClickListener{

private EditText mName,mAttributeOne,mAttributeTwo,mAttributeThree;
private Button mOk;
private TextView mText;
/**
 * Read from the intent extras and sent unchanged with the profile; a missing extra is sent as
 * null.
 */
private String username,pass;
/**
 * Number of empty term fields, recounted from 0 on every submit.
 */
private int count= 0;
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_adduserinfo);
        initView();
        }

private void initView() {
        username = getIntent().getStringExtra("username");
        pass = getIntent().getStringExtra("pass");
        mName= (EditText) findViewById(R.id.name);
        mText = (TextView) findViewById(R.id.text);
        mAttributeOne= (EditText) findViewById(R.id.attribute_one);
        mAttributeThree= (EditText) findViewById(R.id.attribute_three);
        mAttributeTwo = (EditText) findViewById(R.id.attribute_two);
        mOk = (Button) findViewById(R.id.ok);
        mOk.setOnClickListener(this);

        // 创建一个 SpannableString对象
        SpannableString sp = new SpannableString("*注册个人用户请在下面框框内填写个人业务范围  我是（如;渠道 发行等等）");

        // 第一个字符 "*" 设为红色
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText.setText(sp);

        }

@Override
public void onClick(View v) {
        switch (v.getId()){
case R.id.ok:
        commitData();
        break;
default:
        break;
        }
        }

private void commitData() {
        String name = mName.getText().toString().trim();
        String attributeone = mAttributeOne.getText().toString().trim();
        String attributetwo = mAttributeTwo.getText().toString().trim();
        String attributethree = mAttributeThree.getText().toString().trim();
        // The nickname is checked first; the terms are checked only once it is present.
        if(TextUtils.isEmpty(name)){
        ToastUtils.getToast("请输入昵称");
        }else{
        count = 0;
        if(TextUtils.isEmpty(attributeone))
        count++;
        if(TextUtils.isEmpty(attributetwo))
        count++;
        if(TextUtils.isEmpty(attributethree))
        count++;
        // 3 means all term fields are empty; filling only the second gives count 2, and the submit
        // proceeds.
        if(count == 3){
        ToastUtils.getToast("请至少输入一个行业名词");
        }else {
        // Empty term fields are still passed in, so they become empty segments in the joined
        // string.
        WebApi_User.UpdateRegisterUserInfo(username, pass, name, addStr(attributeone, attributetwo, attributethree), new netcallback<opresponse>() {
@Override
public void OnResult(int resultCode, String error, opresponse opresponse) {
        if (resultCode == 0 && opresponse != null) // 返回结果
        {
        if (opresponse.errorcode == 0) // 访问成功
        {
        // 上传行业词成功后,创建个人账户
        WebApi_Money.createUserAccount(opresponse.token, new netcallback<opresponse>() {
@Override
public void OnResult(int resultCode, String error, opresponse opresponse) {
        if (resultCode == 0 && opresponse != null) // 返回结果
        {
        // Only errorcode 0 gives the plain success message; any other code, or a failed call, goes
        // through noAccount, which also ends at login.
        switch (opresponse.errorcode) {
        case 0: // 成功
        ToastUtils.getToast("设置成功，请您登录账号");
        startActivity(new Intent(RegisterUserInfoActivity.this, LoginActivity.class)); // 进入到登陆界面
        finish();
        break;

default:
        noAccount();
        break;
        }
        } else {
        noAccount();
        }
        }
        });
        }

        // A refused profile shows the server's message.
        if (opresponse.errorcode != 0) {
        ToastUtils.getToast(opresponse.message);
        }
        // finish() runs only once the profile is saved, so a refused profile keeps this screen open.
        } else {
        // Reached when the call fails or returns no response; the form stays open for another try.
        ToastUtils.getToast("系统繁忙，请稍后重试");
        }
        }
        });
        }
        }
        }

/**
 * Registration is treated as complete even when account creation fails; the message tells the user
 * to open the account after logging in.
 */
private void noAccount() {
        ToastUtils.getToast("注册成功，但是无法完成开户，请登录后进入我的金额进行开户");
        startActivity(new Intent(RegisterUserInfoActivity.this, LoginActivity.class));
        finish();
        }

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
case KeyEvent.KEYCODE_BACK:
        // Back only shows a reminder and is not passed to super.onKeyDown.
        ToastUtils.getToast("请务必填写完全，点击提交按钮");
        return false;

default:
        break;
        }
        return super.onKeyDown(keyCode, event);
        }

/**
 * Each value is followed by "-#", including the last and any empty one: ("a", "", "b") gives
 * "a-#-#b-#", and no arguments give "".
 */
private String addStr(String...parms){
        String s = "";
        for(int i=0;i<parms.length;i++){
        s+=(parms[i]+"-#");
        }
        return s;
        }
        }
