/*
 * Shows one association's details. initView binds the views and click handlers. initData then
 * shows a loading dialog, reads the "associateid" extra and requests the details through
 * WebApi_Association.getDetailsInfo. The callback fills the title, author, formatted date, content
 * and image, then dismisses the dialog. Tapping the image opens ShowBigPicActivity with that
 * single URL, but only once the details have arrived.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_Association;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 点击协会详情用的Activity
 */
public class AssociationDetailsActivity extends Activity implements
		OnClickListener {

	private ImageView backImg, imgAssociate;
	private TextView name, author, pdate, content;
	private LoadingDialog dialog;
	/**
	 * Null until a successful callback stores the result; onClick uses this to ignore image taps
	 * made before loading finishes.
	 */
	private WebApi_Association.detailsinfo associateinfo;
	private String associateid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_association_details);
		initView();
		initData();
	}

	private void initData() {
		// The dialog is dismissed only inside the network callback, so it stays up until the
		// request answers.
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		associateid = getIntent().getStringExtra("associateid");
		WebApi_Association.getDetailsInfo(associateid,
				new netcallback<WebApi_Association.detailsinfo>() {

					@Override
					public void OnResult(int resultCode, String error,
							WebApi_Association.detailsinfo result) {

						// On a nonzero resultCode the views keep their layout defaults and only
						// the dialog is dismissed.
						if (resultCode == 0) {
							associateinfo = result;
							name.setText(associateinfo.title);
							author.setText(associateinfo.author == null ? "暂无"
									: associateinfo.author);
							// The pattern gives a four-digit year and two-digit month and day,
							// each followed by its Chinese unit, then a 24-hour time with seconds.
							pdate.setText(new SimpleDateFormat(
									"yyyy年MM月dd日 HH:mm:ss")
									.format(associateinfo.pdate));
							content.setText(associateinfo.content);
							ImageUILUtil.initImageLoader(imgAssociate,
									associateinfo.imageUrl, R.drawable.anim);
						}

						dialog.dismiss();
					}
				});
	}

	private void initView() {
		name = (TextView) findViewById(R.id.association_details_associatename);
		author = (TextView) findViewById(R.id.association_details_associateauthorname);
		pdate = (TextView) findViewById(R.id.association_details_associate_time);
		content = (TextView) findViewById(R.id.association_details_associatecontent);
		imgAssociate = (ImageView) findViewById(R.id.associate_details_image);
		imgAssociate.setOnClickListener(this);
		backImg = (ImageView) findViewById(R.id.association_back_iv);
		backImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.associate_details_image:
			if (associateinfo != null) {
				try {
					// The viewer reads a list under "imageList", so the single URL is wrapped in a
					// one-element list.
					ArrayList<String> imageUrls = new ArrayList<String>();
					imageUrls.add(associateinfo.imageUrl);
					Intent intent = new Intent(this, ShowBigPicActivity.class)
							.putStringArrayListExtra("imageList", imageUrls);

					startActivity(intent);
					// Uses R.anim.activity_zoomout and R.anim.activity_exit in place of the
					// default transition.
					overridePendingTransition(R.anim.activity_zoomout,
							R.anim.activity_exit);
				} catch (NullPointerException e) {
					// the big picture view is simply not opened
				} catch (Throwable e) {
					// Any other error is rethrown unchanged.
					throw e;
				}
			}
			break;
		case R.id.association_back_iv:
			finish();
			break;
		default:
			break;
		}
	}

}
