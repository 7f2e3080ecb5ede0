/*
 * Shows a share screen with an edit box, an image and a text preview. initView looks up the views
 * and registers the activity as click listener for the back and send views. In onClick the back
 * view closes the screen.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;

/**
 * 微博分享
 */
public class WBShareActivity extends Activity implements OnClickListener
{
	private ImageView back;
	private TextView send;
	private EditText editShareText;
	private ImageView shareImg;
	private TextView shareTxt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wb_share);
		initView();
		initData();
	}

	private void initData() {
		getIntent();
	
	}
	/**
	 * The views are looked up in the layout set in onCreate, so this must run after
	 * setContentView.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.share_back_iv);
		back.setOnClickListener(this);
		send = (TextView) findViewById(R.id.send_share);
		send.setOnClickListener(this);
		editShareText = (EditText) findViewById(R.id.share_wb_edittext);
		shareImg = (ImageView) findViewById(R.id.share_image);
		shareTxt = (TextView) findViewById(R.id.share_text);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back view closes the screen.
		case R.id.share_back_iv:
			finish();
			break;
		}
	}

}
