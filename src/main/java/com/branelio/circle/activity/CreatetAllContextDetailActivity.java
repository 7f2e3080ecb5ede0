/*
 * Hosts a rich-text editor that returns an HTML body and its plain text to the screen that started
 * it. The caller passes the initial "content" and a "REQUESTCODE" extra. On confirmation the text
 * and the HTML are read through editor callbacks and sent back with RESULT_OK_CONTEXT. Picked
 * images are uploaded to storage and inserted into the editor by URL through a script call.
 * Leaving through the back button or the back key asks for confirmation and returns no result.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.interfaces.OnAddContextHtml;
import com.branelio.circle.interfaces.OnAddContextText;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.ui.webeditor;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;

import java.io.FileNotFoundException;

/**
 * 创建编辑信息正文
 *
 */
public class CreatetAllContextDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Custom result code that callers check instead of RESULT_OK.
	 */
	public static final int RESULT_OK_CONTEXT = 10000;

	private webeditor webview = null;
	private TextView back;
	private TextView send;
	private RelativeLayout relat;
	private String bitmapPath;//传到阿里云服务器的路径
	private String bitmapName;//上传到阿里云服务器的bitmap的文件名
	private UploadHeadImgUtils uploadimage;
	private Bitmap bitmapImg;//用于上传的bitmap图片
	private CircleImageView2 insertimage;
	private String content;
	private String text;
	/**
	 * Copied from the "REQUESTCODE" extra, defaulting to 0, and used only to choose the result
	 * intent's target class; it is separate from the requestCode parameter of onActivityResult.
	 */
	private int requestCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_context);
		initViews();
	}

	private void initViews() {
		content = getIntent().getStringExtra("content");//获取内容进行赋值
		requestCode = getIntent().getIntExtra("REQUESTCODE",0);

		relat = (RelativeLayout) findViewById(R.id.web_webeditor);
		insertimage = (CircleImageView2) findViewById(R.id.insertimage);

		// The editor is created inside the layout container before any content is put into it.
		webview = webeditor.create(relat);

		send = (TextView) findViewById(R.id.create_send);
		back = (TextView) findViewById(R.id.create_back);

		send.setOnClickListener(this);
		back.setOnClickListener(this);
		insertimage.setOnClickListener(this);

		// Pre-fills the editor with the caller's content; CreateNewsActivity passes an empty
		// string.
		webview.putHtml(content);//内容进行赋值

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.insertimage:
				uploadimage = new UploadHeadImgUtils(insertimage, this, 3, 2);
				break;
			case R.id.create_back:
				isExit();
				break;
			case R.id.create_send:
				new AlertDialog.Builder(this)
						.setTitle("确认编辑了吗？")
						.setMessage("（点击确定，无法再进行修改）")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The plain text is stored in a field and read when the HTML
								// callback fires, so the result carries whatever getText has
								// delivered by then.
								webview.getText(new OnAddContextText() {//回调接口获取正文内容
									@Override
									public void getContextText(String context) {
										text = context;
									}
								});
								webview.getHtml(new OnAddContextHtml() {
									@Override
									public void getContextHtml(String context) {
										// Empty HTML keeps the screen open with a prompt instead
										// of returning a result.
										if (TextUtils.isEmpty(context)) {
											ToastUtils.getToast("请输入说说内容");
										} else {
											Intent intent = new Intent();
											// A code not listed leaves the intent without a class,
											// but the result is still set.
											switch (requestCode){
												case CreateProductActivity.REQUESTCODE_CONTENT://创建产品接收信息
													intent.setClass(CreatetAllContextDetailActivity.this, CreateProductActivity.class);
													break;
												case CreateNewsActivity.REQUESTCODE_CONTENT://创建新闻接收信息
													intent.setClass(CreatetAllContextDetailActivity.this, CreateNewsActivity.class);
													break;
												case EditeBusinessActivity.REQUESTCODE_CONTENT://编辑商家信息接收信息
													intent.setClass(CreatetAllContextDetailActivity.this, EditeBusinessActivity.class);
													break;
											}
											// Concatenating with "" turns a null value into the
											// string "null", so neither extra is null.
											intent.putExtra("content",""+context);
											intent.putExtra("text",""+text);
											// RESULT_OK_CONTEXT selects the caller's body branch
											// in onActivityResult, and finish delivers the result.
											setResult(RESULT_OK_CONTEXT,intent);
											finish();
										}
									}
								});
							}
						})
						.setNegativeButton("在修改一下", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed here, so the activity closes only through the dialog's confirm button.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			isExit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 退出编辑时弹框提示
	 */
	private void isExit() {
		new AlertDialog.Builder(this)
				.setTitle("真的要取消吗？")
				.setMessage("取消不会保存已经写好的内容")
				.setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results are handled only when a pick was started here; all other results go
		// straight to super.
		if ((requestCode == 1111 || requestCode == 2222 || requestCode == 3333) && uploadimage != null) {// 选择图片
			Uri uri = uploadimage.onActivityResult(requestCode, resultCode, data); //获取图片路径
			if (uri != null) {
				try {
					bitmapPath = (uri.toString()).substring((uri.toString()).indexOf("s") - 1);
					bitmapName = (uri.toString()).substring((uri.toString()).lastIndexOf("/") + 1);
					bitmapImg = ImageViewUtil.decodeUri(this, uri);
					// The upload starts right after decoding; setImage does not use the decoded
					// bitmap.
					setImage();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 上传图片并插入到编辑器中
	 */
	private void setImage() {
		PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapName, bitmapPath);
		putObjectUtils.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {
			@Override
			public void progress(long currentSize, long totalSize) {

			}

			@Override
			public void codecallback(int code, String infor) {
				// The URL is the endpoint plus the file name, the same form CreateNewsActivity
				// stores as the cover URL.
				String url = PutObjectUtils.getEndpoint() + bitmapName;
				if (code == 0) {
					// Calls the page's putImg script with the URL in single quotes, so an image is
					// inserted only after the upload reports code 0.
					webview.run("putImg('" + url + "');");
					ToastUtils.getToast("上传成功");
				} else {
					ToastUtils.getToast("上传失败，请重新上传图片");
				}
			}
		});
	}
}
