/*
 * Lets the user scan a QR code to join a work group. The back image closes the screen, while the
 * next button and the end text both start CaptureActivity for a result. When a scan returns,
 * onActivityResult checks the "result" extra against an id pattern. A match opens
 * JoinCompanyActivity with the value as "companyid" and closes this screen; anything else shows a
 * toast.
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
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.Zxing.CaptureActivity;
import com.branelio.gamecicles.util.ToastUtils;

/**
 * 用来添加工作群专用的Act
 */
public class AddCompanyActivity extends Activity implements OnClickListener {

	private ImageView backImg, endImg;
	private TextView endText;
	private Button getCodeBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_company);
		initView();
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.add_company_back_imge);
		backImg.setOnClickListener(this);
		getCodeBtn = (Button) findViewById(R.id.add_company_get_erweima_next_btn);
		getCodeBtn.setOnClickListener(this);
		endImg = (ImageView) findViewById(R.id.img_company_id_end);
		endText = (TextView) findViewById(R.id.txt_company_id_end);
		// Calling setOnClickListener afterwards makes the view clickable again, so tapping this
		// text does reach onClick and starts the scanner.
		endText.setClickable(false);
        endText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_company_back_imge:
			finish();
			break;

		case R.id.add_company_get_erweima_next_btn:
			testCam();
			break;
		case R.id.txt_company_id_end:
            testCam();
            break;
		default:
			break;
		}
	}

	private void testCam() {
		Intent intent = new Intent(AddCompanyActivity.this,
				CaptureActivity.class);
		// Request code 100 is not checked on return; the handling below depends only on whether
		// the data intent is non-null.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String cardnoStr = data.getStringExtra("result");
			if (!cardnoStr.isEmpty()) {

				// Accepts five dash-separated groups of lowercase letters or digits, of lengths 8,
				// 4, 4, 4 and 12. A 36-character lowercase UUID string passes, while the same id
				// in uppercase fails and gets the mismatch toast.
				if (cardnoStr
								.matches("[0-9a-z]{8}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{12}")) {

					startActivity(new Intent(AddCompanyActivity.this,
							JoinCompanyActivity.class).putExtra("companyid",
							cardnoStr.toString()));
					finish();

				} else {
					ToastUtils.getToast("二维码不匹配，请扫描正确的二维码");
				}

			}
		} else {
			// Reached whenever no data intent comes back, whatever the result code.
			ToastUtils.getToast("未扫描到二维码，请重新扫描");
		}

	}

}
