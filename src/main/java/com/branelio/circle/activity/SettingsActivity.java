/*
 * Settings menu with a back button and two rows that open the ad settings and carousel ad settings
 * screens. Opening either screen also finishes this one, so leaving that screen does not come back
 * here, and the back image simply finishes.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;

public class SettingsActivity extends Activity implements View.OnClickListener {
	
	private TextView head_name;
	private ImageView back_image;
	private RelativeLayout adsettings;
	private RelativeLayout carouselsettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
		initView();
	}

	private void initView() {
		RelativeLayout head = (RelativeLayout) findViewById(R.id.head);
		// The back button and the title are looked up inside the head view rather than the whole
		// window.
		back_image = (ImageView) head.findViewById(R.id.back_image);
		adsettings = (RelativeLayout) findViewById(R.id.adsettings_rl);
		carouselsettings = (RelativeLayout) findViewById(R.id.carouselsettings_rl);
		
		back_image.setOnClickListener(this);
		adsettings.setOnClickListener(this);
		carouselsettings.setOnClickListener(this);

		head_name = (TextView) head.findViewById(R.id.head_name);
		head_name.setText("设置");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			SettingsActivity.this.finish();
			break;
			
		case R.id.adsettings_rl:
			Intent intent=new Intent(this,AdSettingsActivity.class);
			startActivity(intent);
			// Finishing after startActivity removes this menu from the back stack.
			finish();
			break;
			
		case R.id.carouselsettings_rl:
			intent=new Intent(this,CarouselAdSettingsActivity.class);
			startActivity(intent);
			finish();
			break;
			
		default:
			break;
		}
	}

}
