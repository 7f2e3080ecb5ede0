/*
 * Lets a user pick images for two welcome-page ad slots and upload them. Tapping a slot records
 * its type (1 or 2) and creates an UploadHeadImgUtils for that ImageView; the picked image returns
 * through onActivityResult, is previewed in the slot and passed to uploadAd. uploadAd stores the
 * file through PutObjectUtils and, when that succeeds, registers the stored URL with
 * WebApi_AdGuide.addGuideAd; only then does isSuccess let the confirm button close the screen. The
 * back key and the back image both ask for confirmation before leaving.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_AdGuide;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;

import java.io.FileNotFoundException;

public class AdSettingsActivity extends Activity implements View.OnClickListener {

	private ImageView back_image;
	private TextView head_name;

	private ImageView add_first_ad, add_second_ad;
	private TextView add_ad;
	private Bitmap bitmap, bitmap2;
	private String bitmapName, bitmapPath, bitmapName2, bitmapPath2;
	/**
	 * True only after the newest upload has been registered by the server; reset to false each
	 * time an upload starts.
	 */
	private boolean isSuccess;
	/**
	 * Counts uploads started; each callback compares its own number with this one to tell whether
	 * it is still the newest.
	 */
	private int uploadSeq;
	private LoadingDialog loadingDialog;
	/**
	 * Slot tapped last, 1 for the first ad and 2 for the second; onActivityResult uses it to
	 * choose which fields and view receive the result.
	 */
	private int type = 0;
	private UploadHeadImgUtils uploadimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adsettings);
		initView();
	}

	private void initView() {
		RelativeLayout relative = (RelativeLayout) findViewById(R.id.head);
		back_image = (ImageView) relative.findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		add_first_ad = (ImageView) findViewById(R.id.add_first_ad);
		add_first_ad.setOnClickListener(this);
		add_second_ad = (ImageView) findViewById(R.id.add_second_ad);
		add_second_ad.setOnClickListener(this);
		head_name = (TextView) relative.findViewById(R.id.head_name);
		add_ad = (TextView) findViewById(R.id.add_ad);
		add_ad.setOnClickListener(this);
		head_name.setText("欢迎页广告设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			isExit();
			break;
		case R.id.add_ad:
			// Stays false when no upload has finished or the latest one failed, so the button then
			// only shows a wait message.
			if(isSuccess){
				ToastUtils.getToast("上传完成");
				finish();
			}else{
				ToastUtils.getToast("广告正在努力上传中，请稍等一下！");
			}
			break;
		case R.id.add_first_ad:
			type=1;
			uploadimage = new UploadHeadImgUtils(add_first_ad,this,9,16);
			break;
		case R.id.add_second_ad:
			type=2;
			uploadimage = new UploadHeadImgUtils(add_second_ad,this,9,16);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the three request codes handled by UploadHeadImgUtils are forwarded, and only after
		// a slot has been tapped.
		if ((requestCode == 1111 || requestCode == 2222 || requestCode == 3333) && uploadimage != null) {
			Uri uriClipUri = uploadimage.onActivityResult(requestCode, resultCode, data);
			if (uriClipUri != null) {
				try {
					if(type==1){
						bitmapPath = uriClipUri.toString().substring(uriClipUri.toString().indexOf("s")-1);
						// The name is the text after the last slash; it becomes the stored
						// object's name and is appended to the endpoint to form the ad's URL.
						bitmapName = uriClipUri.toString().substring(uriClipUri.toString().lastIndexOf("/")+1);
						bitmap = ImageViewUtil.decodeUri(this, uriClipUri);
						add_first_ad.setImageBitmap(bitmap);
						uploadAd(type,bitmapName,bitmapPath);
					}
					if(type==2){
						bitmapPath2 = uriClipUri.toString().substring(uriClipUri.toString().indexOf("s")-1);
						bitmapName2 = uriClipUri.toString().substring(uriClipUri.toString().lastIndexOf("/")+1);
						bitmap2 = ImageViewUtil.decodeUri(this, uriClipUri);
						add_second_ad.setImageBitmap(bitmap2);
						uploadAd(type,bitmapName2,bitmapPath2);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastUtils.getToast("图片读取失败，请重新选择");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	private void uploadAd(final int type,final String bitmapname, String bitmapPath) {
		isSuccess = false;
		// Each call takes a new number, so a second pick before the first upload ends makes the
		// first one stale.
		final int seq = ++uploadSeq;
		ToastUtils.getToast("正在努力上传中，请稍等一下！");
		PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapname,
				bitmapPath);
		putObjectUtils
				.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {

					@Override
					public void progress(long currentSize, long totalSize) {

					}

					@Override
					public void codecallback(int code, String infor) {
						// Any non-zero upload code ends here with no message and leaves isSuccess
						// false.
						if (code == 0) {
							// Sends the token, a fixed 5, the stored object's URL (endpoint plus
							// name), two fixed "暂无" strings and the slot type.
							WebApi_AdGuide.addGuideAd(UserManager.getToken(),
									5, PutObjectUtils.getEndpoint() + bitmapname,
									"暂无", "暂无", type,
									new netcallback<opresponse>() {

										@Override
										public void OnResult(int errorCode,
												String error, opresponse response) {
											if (errorCode == 0
													&& response != null) {
												if (response.errorcode == 2) {
													ToastUtils.getToast(
															"发生未知错误，请稍后重试");
												}
												if (response.errorcode == -1) {
													ToastUtils.getToast(
															"发生未知错误，请稍后重试");
												}
												if (response.errorcode == 0) {
													ToastUtils.getToast("广告页图片上传成功");
													// An older upload that finishes after a newer one
													// has started shows its toast but does not mark the
													// screen done.
													if (seq == uploadSeq) {
														isSuccess = true;
													}
												}
											}
										}
									});
						}
					}
				});
	}

	/**
	 * The positive button finishes the activity at once without waiting for uploads; the negative
	 * one only closes the dialog.
	 */
	private void isExit() {
		new AlertDialog.Builder(this)
				.setTitle("真的要取消吗？")
				.setMessage("取消会终止正在上传的广告")
				.setPositiveButton("取消上传",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();

							}
						})
				.setNegativeButton("继续上传",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isExit();
			// Back never closes the screen directly; the dialog decides.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
