/*
 * Registration step where the user chooses between a firm account and a personal account. Choosing
 * one sets personaltype on the registration info that UserManager returns (0 for firm, 1 for
 * person), opens RegisterPhoneNumberActivity and closes this screen. The login link opens
 * LoginActivity without closing this screen, and the back image simply finishes.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.webapi.WebApi_User;

public class RegisterChoiseUserTypeActivity extends Activity implements View.OnClickListener {
	private ImageView back_imge;
	private LinearLayout firm_ll;
	private LinearLayout person_ll;
	private TextView toLogin_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register_choiseusertype_activity);
		initView();
	}
	
	private void initView() {
		back_imge=(ImageView)findViewById(R.id.register_choisetype_back_imge);
		back_imge.setOnClickListener(this);
		firm_ll=(LinearLayout)findViewById(R.id.register_choisetype_firm_ll);
		firm_ll.setOnClickListener(this);
		person_ll=(LinearLayout)findViewById(R.id.register_choisetype_person_ll);
		person_ll.setOnClickListener(this);
		toLogin_tv=(TextView)findViewById(R.id.register_choisetype_toLogin_tv);
		toLogin_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Fetched on every click, including back and login, but only the two type branches write
		// to it. The choice is stored on this object rather than passed in the Intent.
		WebApi_User.userreginfo userRegInfo=UserManager.getUsserreginfo();
		switch (v.getId()) {
		case R.id.register_choisetype_back_imge:
			finish();
			break;

		case R.id.register_choisetype_firm_ll:
			userRegInfo.personaltype=0;
			startActivity(new Intent(RegisterChoiseUserTypeActivity.this,RegisterPhoneNumberActivity.class));
			finish();
			break;
		case R.id.register_choisetype_person_ll:
			userRegInfo.personaltype=1;
			startActivity(new Intent(RegisterChoiseUserTypeActivity.this,RegisterPhoneNumberActivity.class));
			finish();
			break;
		// The screen is not finished here, so backing out of login returns to this choice.
		case R.id.register_choisetype_toLogin_tv:
			startActivity(new Intent(RegisterChoiseUserTypeActivity.this,LoginActivity.class));
			break;
		default:
			break;
		}
	}
}
