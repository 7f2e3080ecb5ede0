/*
 * Shows the first company-registration screen with a back image, a company spinner and a next
 * button; next opens RegisterPhoneNumberActivity without extras, and back closes this screen.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zenriRo.R;

public class RegisterCompanyActivity extends Activity implements
		OnClickListener {
	private ImageView imgFinish;
	private Spinner spCompany;
	private Button btnNext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_company);
		initView();
		// Listeners are attached only after initView has assigned the views, because the fields
		// are null before it runs.
		imgFinish.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	private void initView() {
		imgFinish = (ImageView) findViewById(R.id.register_registercompany_back_imge);
		spCompany = (Spinner) findViewById(R.id.sp_register_company);
		btnNext = (Button) findViewById(R.id.btn_register_company_next);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_registercompany_back_imge:
			finish();
			break;
		case R.id.btn_register_company_next:
			// This screen is not finished here, so it stays on the back stack under the
			// phone-number screen.
			Intent intent = new Intent(RegisterCompanyActivity.this,
					RegisterPhoneNumberActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
