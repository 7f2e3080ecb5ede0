/*
 * Shows one ad's detail page: it reads an id from the launching intent, fetches the ad's title,
 * view count, publish time and link from WebApi_Ad, fills the header views and loads the link in
 * an embedded WebView. A LoadingDialog shown in onCreate is closed either when a page finishes
 * loading or when the fetch reports an error. onCreate must run initView before the click listener
 * and initData, since both use the views it looks up.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Ad;

import java.text.SimpleDateFormat;
import java.util.UUID;

public class AdActivity extends Activity implements View.OnClickListener {
	private WebView linkUrl;
	private TextView readcount_tv;
	private TextView title;
	private TextView pdate;

	private String newsid;
	private ImageView finishAd;
	private int readcount;

	private WebApi_Ad.detailsinfo adinfo;
	private LoadingDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.activity_advertisement);
		dialog = new LoadingDialog(this);
		// Outside taps cannot close the dialog, so it stays up until a page finishes or the fetch
		// fails.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		initView();
		finishAd.setOnClickListener(this);
		initData();
		// This client is set after initView's, so it is the one the WebView uses; its only job is
		// closing the loading dialog once a page has loaded.
		linkUrl.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		newsid = intent.getStringExtra("id");
		Log.e("===", "" + readcount);

		// The "id" extra must be a UUID string; UUID.fromString throws on any other text.
		WebApi_Ad.getDetailsInfos(UUID.fromString(newsid),
				new netcallback<WebApi_Ad.detailsinfo>() {

					@Override
					public void OnResult(int errorcode, String error,
							WebApi_Ad.detailsinfo adinfos) {

						if (errorcode == 0) {
							adinfo = adinfos;
							title.setText(adinfo.title);
							readcount_tv.setText("浏览量：" + adinfo.rcount);
							// The pattern gives a four-digit year, dot-separated date fields and a
							// 24-hour clock with seconds.
							pdate.setText((new SimpleDateFormat(
									"yyyy.MM.dd HH:mm:ss"))
									.format(adinfo.pdate));
							linkUrl.loadUrl(adinfo.linkUrl);

						} else {
							Log.e("errorcode+error", errorcode + error);
							// With no link to load, onPageFinished never fires, so the dialog has
							// to be closed here.
							dialog.dismiss();
						}
					}
				});
	}

	private void initView() {
		title = (TextView) findViewById(R.id.ad_details_title);
		pdate = (TextView) findViewById(R.id.ad_details_time);
		readcount_tv = (TextView) findViewById(R.id.ad_details_readcount);
		linkUrl = (WebView) findViewById(R.id.ad_details_webview);
		finishAd = (ImageView) findViewById(R.id.login_back_imge);
		WebSettings setting = linkUrl.getSettings();
		setting.setSupportZoom(true);// 设置缩放
		setting.setBuiltInZoomControls(true);// 内置缩放控件
		setting.setJavaScriptEnabled(true);// 启用js
		linkUrl.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				return true;
			}
		});
		// Back walks the WebView's history first; only when there is no earlier page does this
		// return false and let the activity handle Back.
		linkUrl.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& linkUrl.canGoBack()) {
						linkUrl.goBack();// 返回前一个页面
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_back_imge:
			finish();
			break;
		}

	}

}
