/*
 * Renders the intent's "companyid" text as a 500x500 QR code image. The "sign" extra controls the
 * login button: only 0 shows it. Tapping that button opens LoginActivity and closes this screen.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenriRo.R;

/**
 * 显示公司的二维码，员工扫描后即可申请加入公司。
 * "sign" 为0时是注册公司之后进入，可直接去登录；为1时从个人中心进入。
 * "companyid" 为二维码的内容。
 */
public class Get2DcodingActivity extends Activity implements OnClickListener {

	private ImageView backImg;
	private ImageView erweimaImg;
	private Button loginBtn;
	private int sign;
	private String companyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_coding);
		// A missing "sign" extra defaults to 1, which keeps the login button hidden.
		sign = getIntent().getIntExtra("sign", 1);
		companyid = getIntent().getStringExtra("companyid");
		initView();
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.get_coding_back_imge);
		backImg.setOnClickListener(this);
		erweimaImg = (ImageView) findViewById(R.id.iv_erweima);
		loginBtn = (Button) findViewById(R.id.get_coding_login);
		loginBtn.setOnClickListener(this);
		// 注册完成后才显示登录按钮
		if (sign == 0) {
			loginBtn.setVisibility(View.VISIBLE);
		} else {
			loginBtn.setVisibility(View.GONE);
		}
		erweimaImg.setImageBitmap(createQRCode(companyid, 500));
	}

	/**
	 * 把文本生成为边长size像素的二维码图片
	 */
	private Bitmap createQRCode(String text, int size) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, size, size);
			// Holds one ARGB colour per pixel in row-major order; pixel (x, y) sits at y*size+x,
			// so (3, 2) with size 500 is index 1003.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK
							: Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size,
					Bitmap.Config.ARGB_8888);
			// A stride equal to size means each row follows the previous one with no padding.
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			// An encoding failure returns null, so the ImageView is left without a picture.
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_coding_back_imge:
			finish();
			break;
		case R.id.get_coding_login:
			startActivity(new Intent(Get2DcodingActivity.this,
					LoginActivity.class));
			// Finishing after starting login keeps the back key from returning to this screen.
			finish();
			break;
		default:
			break;
		}
	}
}
