/*
 * Collects a news post (title, category, cover image, body from the editor screen, red-packet
 * count and amount), checks the user's pay password, then publishes it. The send button validates
 * the input into the shared addinfo and opens a password dialog. A verified password triggers
 * sendNews, which uploads the cover image. operationGiftMoney then records a money operation,
 * deducts the balance with the same operation id and finally posts the news. Each step runs only
 * from the previous step's success callback, and the failure branches dismiss the loading dialog
 * and show a toast. The body arrives through onActivityResult from CreatetAllContextDetailActivity
 * and is previewed in a WebView.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.WebApi_News;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;
import com.zaldeLix.DialogWidget;
import com.zaldeLix.PayPasswordView;

import java.io.FileNotFoundException;
import java.util.UUID;

/**
 * 创建新闻
 */
public class CreateNewsActivity extends Activity implements View.OnClickListener {

	/**
	 * Sent both as the request code and as the "REQUESTCODE" extra, so the editor screen can pick
	 * its target class and this screen can match the result that comes back.
	 */
	public  static final int REQUESTCODE_CONTENT = 10003;

	private TextView create_news_back;
	private WebView contentwv;
	private String newsTitle;
	private TextView addnews;
	private TextView create_news_send;
	private RadioGroup news_rg;
	private ImageView create_news_addimage;
	private RadioButton news_rb_market;
	private EditText create_news_title;
	/**
	 * HTML body returned by the editor; it stays null until the editor returns and is copied into
	 * addinfo.content at send time.
	 */
	private String context;
	/**
	 * Plain-text body returned by the editor alongside the HTML, copied into addinfo.text at send
	 * time.
	 */
	private String text;
	private EditText create_news_giftmoney;//礼金

	private UploadHeadImgUtils uploadimage;
	private Bitmap bitmap;//用于上传的bitmap图片
	private String bitmapName;//上传到阿里云服务器的bitmap的文件名
	private String bitmapPath;//传到阿里云服务器的路径
	private CircleImageView2 insertimage;
	private RelativeLayout relat;

	private LoadingDialog loadingDialog;
	private DialogWidget mDialogWidget;
	/**
	 * Raw text of the amount field, read at send time and converted to hundredths for
	 * addinfo.giftmoney.
	 */
	private String giftmoney;
	private TextView create_news_author;
	/**
	 * Request body filled in stages: text fields at send time, giftmoney just before the password
	 * dialog, imageurl after the upload; operationGiftMoney posts it last.
	 */
	private WebApi_News.addinfo addinfo;

	private EditText create_news_redpAmount;
	private String TAG = "CreateNewsActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_news);
		initViews();
	}

	private void initViews() {
		create_news_back = (TextView) findViewById(R.id.create_news_back);
		contentwv = (WebView) findViewById(R.id.contentwv);
		addnews = (TextView) findViewById(R.id.addnews);
		create_news_send = (TextView) findViewById(R.id.create_news_send);
		create_news_addimage = (ImageView) findViewById(R.id.create_news_addimage);
		create_news_title = (EditText) findViewById(R.id.create_news_title);
		create_news_author = (TextView) findViewById(R.id.create_news_author);

		news_rg = (RadioGroup) findViewById(R.id.news_rg);
		news_rb_market = (RadioButton) findViewById(R.id.news_rb_market);
		create_news_giftmoney = (EditText) findViewById(R.id.create_news_giftmoney);
		create_news_redpAmount = (EditText) findViewById(R.id.create_news_redpAmount);

		create_news_back.setOnClickListener(this);
		create_news_send.setOnClickListener(this);
		addnews.setOnClickListener(this);
		create_news_addimage.setOnClickListener(this);

		//填充作者
		if (UserManager.isHaveUserInfo()){
			create_news_author.setText(UserManager.getUserinfo().name);
		}
		// Preselects the market category so the checked-id test in onClick passes by default; this
		// category maps to type 2.
		news_rb_market.setChecked(true);

		// Created once per screen, so values set by an earlier send attempt stay in place when the
		// user retries.
		addinfo = new WebApi_News.addinfo();
	}

	/**
	 * 获取支付 密码dialog
	 *
	 * @return
	 */
	protected View getDecorViewDialog() {
		// The dialog shows the amount in whole units: giftmoney is stored in hundredths, so 15000
		// is displayed as "150.0". Both listener branches clear mDialogWidget, so the next send
		// builds a fresh dialog.
		PayPasswordView mPasswordView = PayPasswordView.getInstance(""+(addinfo.giftmoney/100.0), this, new PayPasswordView.OnPayListener() {
			@Override
			public void onSurePay(String password) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				// Without a token the password is not checked and the login screen opens instead;
				// nothing is published.
				if (UserManager.getToken()!=null) {
					WebApi_Money.payVerify(UserManager.getToken(), password, new netcallback<opresponse>() {
						@Override
						public void OnResult(int resultCode, String error, opresponse response) {
							// Only a verified password continues to the upload and payment chain;
							// errorcode -1 and 1 get their own messages, and other codes show
							// nothing.
							if (resultCode == 0 && response.errorcode == 0) {
								sendNews();
							} else if (response != null && response.errorcode == -1) {
								ToastUtils.getToast("密码输入错误");
							} else if (response != null && response.errorcode == 1) {
								ToastUtils.getToast("您还没有账户，请前往个人中心设置");
							}
						}
					});
				}else {
					startActivity(new Intent(CreateNewsActivity.this, LoginActivity.class));
				}
			}

			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
			}
		});
		return mPasswordView.getView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_news_back:
			isExit();
			break;
		// Checks run in this order: packet count present, count from 20 to 50 inclusive, amount
		// present, amount from 100 to 200 inclusive, a category checked, a title, then a cover
		// image. For example, a count of 30 and an amount of 150 pass the numeric checks.
		case R.id.create_news_send:
			//判断红包总金额
			if (!TextUtils.isEmpty(create_news_redpAmount.getText())){
				if (Integer.parseInt(create_news_redpAmount.getText().toString().trim())<20
						|| Integer.parseInt(create_news_redpAmount.getText().toString().trim())>50) {
					ToastUtils.getToast("红包个数不符合要求，无法发布");
				} else if (TextUtils.isEmpty(create_news_giftmoney.getText().toString().trim())) {
					ToastUtils.getToast(getResources().getString(R.string.redpackage_add_money));
				} else {
					if (Integer.parseInt(create_news_giftmoney.getText().toString().trim()) < 100
							|| Integer.parseInt(create_news_giftmoney.getText().toString().trim()) > 200) {
						ToastUtils.getToast("红包金额不符合要求，无法发布");
					}else {
						//判断新闻类型
						if (news_rg.getCheckedRadioButtonId() > 0) {
							//判断标题
							if (!TextUtils.isEmpty(create_news_title.getText().toString().trim())) {
								newsTitle = create_news_title.getText().toString().trim();

								// remainSize is the red-packet count typed by the user, e.g. 30
								// packets.
								addinfo.remainSize = Integer.parseInt(create_news_redpAmount.getText().toString().trim());
								addinfo.content = context;
								addinfo.title = newsTitle;
								addinfo.text = text;
								// linkurl and tjno are fixed values for every post made from this
								// screen.
								addinfo.linkurl = "暂无";
								// Category buttons map to type codes 2 to 5; an id not listed
								// leaves addinfo.type unchanged.
								switch (news_rg.getCheckedRadioButtonId()) {
									case R.id.news_rb_market:
										addinfo.type = 2;
										break;
									case R.id.news_rb_review:
										addinfo.type = 3;
										break;
									case R.id.news_rb_product:
										addinfo.type = 4;
										break;
									case R.id.news_rb_vr:
										addinfo.type = 5;
										break;
								}
								addinfo.tjno = 1;
								giftmoney = create_news_giftmoney.getText().toString();
								// bitmapName is set only after an image is picked in
								// onActivityResult, so null means no cover image has been chosen
								// yet.
								if (bitmapName == null) {
									ToastUtils.getToast("请添加新闻图片");
								} else if (!TextUtils.isEmpty(giftmoney) || giftmoney.equals("0")) {
									// Converts whole units to hundredths: an entry of 150 becomes
									// 15000, the amount operationGiftMoney later charges. The
									// payment dialog is built after this line so that it shows
									// this value.
									addinfo.giftmoney = (Integer.parseInt(giftmoney)) * 100;
									mDialogWidget = new DialogWidget(this, getDecorViewDialog());
									mDialogWidget.show();
								} else {
									ToastUtils.getToast(getResources().getString(R.string.redpackage_add_money));
								}

							} else {
								ToastUtils.getToast("请填写发表标题");
							}
						} else {
							ToastUtils.getToast("请选择新闻类型");
						}
					}
				}
			}else {
				ToastUtils.getToast("请填写红包个数");
			}

			break;
		case R.id.create_news_addimage:
			// Starts the image pick through UploadHeadImgUtils; the result is read back through
			// uploadimage in onActivityResult.
			uploadimage = new UploadHeadImgUtils(create_news_addimage, this, 3, 2);
			break;
			case R.id.addnews:
				//添加新闻，跳转到带有文本编辑框的webview并显示，显示在centwebview里面
				addnews.setVisibility(View.GONE);
				startActivityForResult(new Intent(this, CreatetAllContextDetailActivity.class).putExtra("content","").putExtra("REQUESTCODE",REQUESTCODE_CONTENT), REQUESTCODE_CONTENT);
				break;
		default:
			break;
		}
	}

	/**
	 * 发布新闻
	 */
	private void sendNews() {
		ToastUtils.getToast("请稍后");
		// Dismissed through the same getDialog(this) lookup in each failure callback and after
		// success.
		LoadingDialog.getDialog(this).show();
		//上传图片到阿里云服务器
		PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapName, bitmapPath);
		putObjectUtils.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {
			@Override
			public void progress(long currentSize, long totalSize) {

			}

			@Override
			public void codecallback(int code, String infor) {
				if (code == 0) {
					// The stored image URL is the storage endpoint plus the file name, so it
					// depends on bitmapName matching the uploaded name.
					addinfo.imageurl = PutObjectUtils.getEndpoint() + bitmapName;
					// Payment starts only after the cover image is stored, so a failed upload
					// charges nothing.
					operationGiftMoney();//上传之后进行扣款操作
				}else {
					Log.i("<<<", "codecallback: "+code+infor);
					LoadingDialog.getDialog(CreateNewsActivity.this).dismiss();
					ToastUtils.getToast("图片上传失败");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these request codes go to uploadimage; if no pick was started, uploadimage is null
		// and the result is ignored.
		if (requestCode == 1111 || requestCode == 2222 || requestCode == 3333) {// 选择图片
			Uri uri = uploadimage != null ? uploadimage.onActivityResult(requestCode, resultCode, data) : null; //获取图片路径
			if (uri != null) {
				try {
					bitmapPath = (uri.toString()).substring((uri.toString()).indexOf("s") - 1);
					bitmapName = (uri.toString()).substring((uri.toString()).lastIndexOf("/") + 1);
					bitmap = ImageViewUtil.decodeUri(this, uri);
					// The decoded bitmap is used only as a preview; the upload is given bitmapName
					// and bitmapPath.
					create_news_addimage.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		//返回页面的网页内容
		else if (resultCode == CreatetAllContextDetailActivity.RESULT_OK_CONTEXT){
			contentwv.setVisibility(View.VISIBLE);
			if (data !=null) {
				context = data.getStringExtra("content");//存取html内容
				text = data.getStringExtra("text");//存取正文

				switch (requestCode) {
					case REQUESTCODE_CONTENT:
						if (TextUtils.isEmpty(context)) {
							ToastUtils.getToast("实在抱歉，我出了点小状况，请退出重试！");
						} else {
							// Wraps the returned fragment in a full page with a device-width
							// viewport, reset margins and images capped at the view width, so the
							// preview fits the screen.
							String head = "<!doctype html>\n" +
									"<html>" +
									"<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>" +
									"<style type=\"text/css\"> body, div, span, ul, li, input, a, p, h1, h2, h3, h4, h5, img, table, tr, th, td { border: 0 none; box-sizing: border-box; margin: 0; outline: 0 none; padding: 0; } img{max-width:100%} </style>" +
									"</head>" +
									"<body style=\"width:100%;\">\n" +
									"<div style=\"width:100%;font-size:15px;\">" +
									context +
									"</div></body></html>\n";
							// With a null base URL, relative links in the body have nothing to
							// resolve against; the editor inserts absolute image URLs.
							contentwv.loadDataWithBaseURL(null, head, "text/html", "UTF-8", null);
						}
						break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		//判断按键是否是返回键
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
				.setMessage("取消不会保存已经写好的新闻信息")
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

	/**
	 * 调用提款的同时增加日志记录
	 */
	private void operationGiftMoney() {
		// Type 3 and the new operationid link this record to the updateUserAccount call that
		// follows; amount is in hundredths, e.g. 15000.
		final WebApi_Money.moneyopinfo opinfo = new WebApi_Money.moneyopinfo();
		opinfo.type = 3;
		opinfo.status = 1;
		opinfo.descriptions = "余额发布";
		opinfo.fromuserid = UserManager.getUserinfo().userid;
		opinfo.amount = addinfo.giftmoney;
		opinfo.operationid = UUID.randomUUID();
		WebApi_Money.addmoneyoperation(opinfo, new netcallback<opresponse>() {
			@Override
			public void OnResult(int resultCode, String error, opresponse response) {
				// Three requests are nested: record the operation, apply it to the account, then
				// post the news; a failure at any level stops the chain before publishing.
				if (resultCode == 0 && response.errorcode == 0) {
					//提款并更新用户的余额信息和收益信息
					WebApi_Money.updateUserAccount(UserManager.getToken(), opinfo.type, opinfo.operationid, new netcallback<opresponse>() {
						@Override
						public void OnResult(int resultCode, String error, opresponse response) {
							if (resultCode == 0 && response.errorcode == 0) {
								//执行发布新闻操作
								WebApi_News.addNewsInfo(UserManager.getToken(), addinfo, new netcallback<opresponse>() {
									@Override
									public void OnResult(int resultCode, String error, opresponse response) {
										// On success the title is cleared, the loading dialog is
										// dismissed and the screen closes.
										if (resultCode == 0 && response.errorcode == 0) {
											create_news_title.setText("");
											LoadingDialog.getDialog(CreateNewsActivity.this).dismiss();
											ToastUtils.getToast("发布成功");
											finish();
										} else {
											LoadingDialog.getDialog(CreateNewsActivity.this).dismiss();
											ToastUtils.getToast("神秘力量导致发布失败");
											Log.i("<<<", "OnResult: "+(response != null ? response.message : error));
										}

									}
								});
							}else {
								LoadingDialog.getDialog(CreateNewsActivity.this).dismiss();
								ToastUtils.getToast("发布失败，红包扣款失败,请稍后重试");
							}
						}
					});

				}else if (resultCode == 0 && response.errorcode == -2000) {
					LoadingDialog.getDialog(CreateNewsActivity.this).dismiss();
					ToastUtils.getToast("账户余额不足，请先充值");
				} else {
					LoadingDialog.getDialog(CreateNewsActivity.this).dismiss();
					ToastUtils.getToast("发布失败，红包扣款失败,请稍后重试");
				}
			}
		});
	}
}
