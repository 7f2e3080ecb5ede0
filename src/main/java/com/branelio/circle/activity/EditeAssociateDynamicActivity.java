/*
 * Lets the user compose and publish a community post that carries a red-packet reward paid from
 * their balance. The user picks a type from a popup grid, writes the title and body in the
 * webeditor, can insert images uploaded through PutObjectUtils, and enters the packet amount and
 * count. Publishing runs as a chain: fabuAssociationDetails validates input and fills addinfo,
 * getPayPassword shows a password dialog, payVerify checks the password, operationGiftMoney
 * records and applies the deduction, and addInfo submits the post. Two flags are shared along the
 * chain. sign blocks re-entry while the chain runs and is reset on each failure. paid is set after
 * the deduction succeeds.
 */
package com.branelio.circle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriRo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.IssueTalkGridViewAdapter;
import com.branelio.circle.adapter.ProductPopItemAdapter;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.bean.CameraImage;
import com.branelio.circle.interfaces.OnAddContextHtml;
import com.branelio.circle.interfaces.OnAddContextText;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.ui.webeditor;
import com.branelio.circle.webapi.WebApi_AssociationNews;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;
import com.zaldeLix.DialogWidget;
import com.zaldeLix.PayPasswordView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EditeAssociateDynamicActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {
	public static final int CameraRequestCode = 1001;

	@ViewInject(R.id.associatedynamic_report_edt)
	private EditText titleEdit;// 标题编辑
	@ViewInject(R.id.associatedynamic_tv_type)
	private TextView dynamicType;// 类型

	private CircleImageView2 insertimage;
	private PopupWindow popupWindow; // popupWindow
	private GridView popGridView; // GridView
	private ProductPopItemAdapter productPopItemAdapter; // popupwindow的gridView
															// Adapter
	private View popView; // popView

	private ArrayList<String> listType; // 社群动态类型
	/**
	 * Index of the chosen type in listType, with -1 meaning nothing is chosen yet. It is passed to
	 * the popup adapter so the earlier choice is shown as selected.
	 */
	private int oldPosition = -1; // 旧位置
	private String[] strType = { "新闻", "产品" }; // 社群动态类型

	private webeditor webview = null;
	/**
	 * Set when a publish attempt starts; every failure path in the chain sets it back to false so
	 * the button works again.
	 */
	private boolean sign = false; // 点击一次后为true
	private boolean paid = false; // 扣款成功后为true，再点发布只重试提交

	private EditText giftmoney;// 红包额度
	private EditText remainSize;// 红包的封数
	/**
	 * Single request object shared by the whole chain. It is filled in fabuAssociationDetails and
	 * read by getDecorViewDialog, operationGiftMoney and addInfo.
	 */
	private WebApi_AssociationNews.addinfo addinfo = new WebApi_AssociationNews.addinfo();
	private ArrayAdapter adapter = null;

	private String associatedynamicid; // 社群ID
	/**
	 * Stays -1 until a type is chosen in the popup; the publish checks reject a negative type.
	 */
	private int type = -1;// 类型

	private List<CameraImage> images = new ArrayList<CameraImage>();
	private IssueTalkGridViewAdapter adapter2 = null;
	private String bitmapName;
	private Bitmap bitmapImg;
	private UploadHeadImgUtils uploadimage;
	private String bitmapPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_editeassociatedynamic_activity);
		// xUtils fills the @ViewInject fields and binds the @OnClick methods here, so it must run
		// after setContentView has inflated those ids.
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		listType = new ArrayList<String>();

		for (int i = 0; i < strType.length; i++) {
			listType.add(strType[i]);
		}

		giftmoney = (EditText) findViewById(R.id.associatedynamic_giftmoney);
		// fabuAssociationDetails parses this extra with UUID.fromString, so the caller must pass a
		// UUID string under "associateid".
		associatedynamicid = getIntent().getStringExtra("associateid");

		popView = getLayoutInflater()
				.inflate(R.layout.item_pop_ptoduct, null); // 加载布局

		// The popup is created once and reused; setPopupWindowType reconfigures it each time it
		// opens.
		popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT); // 创建popwindow
		popupWindow.setAnimationStyle(R.style.popwin_product_anim_style); // 设置动画
		/* 拿到webeditor对象 */
		insertimage = (CircleImageView2) findViewById(R.id.associatedynamic_insertimage);
		RelativeLayout rhost = (RelativeLayout) findViewById(R.id.web_webeditor);// 拿到功能树rhost
		webview = webeditor.create(rhost);
		// A tap on the insert-image view reaches onClick, which prepares an UploadHeadImgUtils;
		// the picked image comes back through onActivityResult.
		insertimage.setOnClickListener(this);
		dynamicType = (TextView) findViewById(R.id.associatedynamic_tv_type);
		remainSize = (EditText) findViewById(R.id.associatedynamic_remainSize);

	}

	@OnClick(R.id.associatedynamic_tv_type)
	private void chooseType(View view) {
		setPopupWindowType(dynamicType, listType, oldPosition); // 类型选择
	}

	/**
	 * setPopupWindow(发布社群动态)
	 * 
	 * @param textView
	 * @param list
	 * @param lastPosition
	 */
	private void setPopupWindowType(View textView, ArrayList<String> list,
			int lastPosition) {
		// A background drawable plus focusable and outside-touchable settings let the popup react
		// to outside touches. The touch interceptor sends events to onTouch, which closes it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(this);

		popGridView = (GridView) popView.findViewById(R.id.item_product_gridView);
		// A new adapter is built on each open and seeded with lastPosition, so the previous choice
		// is highlighted.
		productPopItemAdapter = new ProductPopItemAdapter(list,this, lastPosition);
		popGridView.setAdapter(productPopItemAdapter);

		popupWindow.showAsDropDown(textView);
		popGridView.setOnItemClickListener((new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an item only marks it in the adapter; the choice is applied to the post
				// when the popup is dismissed.
				productPopItemAdapter.setLastPosition(position);
				productPopItemAdapter.notifyDataSetChanged();
			}

		}));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@SuppressLint("NewApi")
			@Override
			public void onDismiss() {
				// If the adapter still reports -1, no type was picked, so type is left unchanged
				// and a prompt is shown. Picking index 1, for example, sets type to 1 and the
				// label ends with "产品".
				oldPosition = productPopItemAdapter.getLastPosition();
				if (oldPosition != -1) {
					dynamicType.setText("社群动态类型："
							+ listType.get(oldPosition));
					type = oldPosition;
				} else {
					ToastUtils.getToast("请选择发布类型");
				}
			}
		});
	}

	@OnClick(R.id.editteric_iv_back)
	private void back_iv(View v) {

		isExit();

	}

	/**
	 * Confirmation before leaving: the positive button finishes and discards the draft, and the
	 * negative button just closes the dialog.
	 */
	private void isExit() {
		new AlertDialog.Builder(EditeAssociateDynamicActivity.this)
				.setTitle("真的要取消吗？")
				.setMessage("取消不会保存已经写好的社群动态")
				.setPositiveButton("确定取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton("继续编辑",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/*
	 * 发布详情
	 */
	@OnClick(R.id.associatedynamic_fabuxiangqing)
	private void fabuAssociationDetails(View v) {
		// Once the deduction has succeeded, a publish tap only resubmits the post, and only when
		// no attempt is running. The payment steps are not repeated.
		if (paid) {
			if (!sign) {
				sign = true;
				addInfo();
			}
			return;
		}

		// UUID.fromString throws if the extra is missing or not in UUID form.
		addinfo.associationsid = UUID.fromString(associatedynamicid);
		addinfo.type = type;
		// content and contentdetails are assigned inside these editor callbacks; the checks below
		// read whatever the fields hold at that point.
		webview.getText(new OnAddContextText() {
			@Override
			public void getContextText(String context) {
				addinfo.content = context;
			}
		});
		webview.getHtml(new OnAddContextHtml() {
			@Override
			public void getContextHtml(String context) {
				addinfo.contentdetails = context;
			}
		});
		addinfo.title = titleEdit.getText().toString();
		addinfo.tjno = 1;
		// The amount must be from 100 to 200 inclusive. Above 200 and below 100 get separate
		// messages, and an empty field is refused first.
		if(TextUtils.isEmpty(""+giftmoney.getText().toString()))
		{
			ToastUtils.getToast("红包奖励为必填项~");
			return;
		}else if (Double.valueOf(giftmoney.getText().toString())>=100&&Double.valueOf(giftmoney.getText().toString())<=200) {
			// The amount is stored in hundredths and truncated by the int cast: 150.5 becomes
			// 15050, and 100.999 becomes 10099.
			addinfo.giftmoney =  (int) (Double.valueOf(giftmoney.getText().toString())*100);
		}else if(Double.valueOf(giftmoney.getText().toString())>200){
			ToastUtils.getToast("红包金额的上线是200");
			return;
		}else{
			ToastUtils.getToast("红包奖励不符合要求~");
			return;
		}
		if(TextUtils.isEmpty(""+remainSize.getText().toString()))
		{
		
			ToastUtils.getToast("红包个数为必填项~");
			return;
		}else if (Double.valueOf(remainSize.getText().toString())>=20&&Double.valueOf(remainSize.getText().toString())<=50) {
			addinfo.remainSize =  Integer.parseInt(remainSize.getText().toString());
		}else if(Double.valueOf(remainSize.getText().toString())>50){
			ToastUtils.getToast("红包上线是50个~");
			return;
		}else{
			ToastUtils.getToast("红包个数不符合要求~");
			return;
		}
		Log.e("===content", ""+addinfo.content);
		Log.e("===contentdetails", ""+addinfo.contentdetails);
		// Publishing needs non-empty content and title, a chosen type and an amount, and no
		// attempt already running. sign is set before the dialog opens so further taps are
		// ignored. A tap that ControlMultipleClicks.isFastDoubleClick(1000) flags is refused
		// instead.
		if (sign == false) {
			if (!TextUtils.isEmpty(addinfo.content)
					&& !TextUtils.isEmpty(addinfo.title) && addinfo.type >= 0&&!TextUtils.isEmpty(giftmoney.getText().toString())) {
				if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
					sign = true;
					getPayPassword();
					
				}else {
					ToastUtils.getToast("请不要频繁操作");
				}				
			} else {
				ToastUtils.getToast("请完善发布信息,若已经完善，再发布试试");
			}
		}

	}
	/* start 支付密码框的自定义 */
	private DialogWidget mDialogWidget;

	/** 获取支付密码 */
	private void getPayPassword() {
		mDialogWidget = new DialogWidget(EditeAssociateDynamicActivity.this, getDecorViewDialog());
		mDialogWidget.show();
	}

	protected View getDecorViewDialog() {
		// The stored hundredths are converted back for display, so 15050 shows as "150.5".
		PayPasswordView pwdView = PayPasswordView.getInstance("" + ((double)addinfo.giftmoney / 100), this, new PayPasswordView.OnPayListener() {

			@Override
			public void onSurePay(String password) {
				// The dialog is dismissed and the reference cleared before verification, so the
				// password cannot be submitted twice from it.
				mDialogWidget.dismiss();
				mDialogWidget = null;
				if (UserManager.getToken() != null) {
					WebApi_Money.payVerify(UserManager.getToken(), password,
							new netcallback<opresponse>() {
								@Override
								public void OnResult(int resultCode,
										String error, opresponse response) {
									// 支付密码验证成功
									if (resultCode == 0
											&& response.errorcode == 0) {
										operationGiftMoney();
									} else if (response != null && response.errorcode == -1) { // 密码错误
										sign = false;
										ToastUtils.getToast("密码输入错误");

									} else if (response != null && response.errorcode == 1) { // 未设置支付密码
										sign = false;
										ToastUtils.getToast("您还没有账户，请前往个人中心设置");
									} else {
										sign = false;
									}
								}

							});
				} else {
					// 用户未登录，跳转登录
					startActivity(new Intent(
							EditeAssociateDynamicActivity.this,
							LoginActivity.class));
					sign = false;
				}
			}

			@Override
			public void onCancelPay() {
				// Cancelling ends the attempt and resets sign; nothing has been charged at this
				// stage.
				mDialogWidget.dismiss();
				mDialogWidget = null;
				sign = false;
				Toast.makeText(getApplicationContext(), "取消支付",
						Toast.LENGTH_SHORT).show();
			}
		});

		return pwdView.getView();
	}

	/*
	 * 发布社群动态
	 */
	private void addInfo() {
		// Re-checks the same required fields, because this runs both right after the deduction and
		// on later retries through the paid branch. Any failure resets sign so publish can be
		// retried.
		if (!TextUtils.isEmpty(addinfo.content)
				&& !TextUtils.isEmpty(addinfo.title) && addinfo.type >= 0&&!TextUtils.isEmpty(giftmoney.getText().toString())) {
			if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
				WebApi_AssociationNews.addInfo(UserManager.getToken(), addinfo,
						new netcallback<opresponse>() {

							@Override
							public void OnResult(int resultCode, String error,
									opresponse response) {
								if (resultCode == 0 && response.errorcode == 0) {
									ToastUtils.getToast("发布成功");
									finish();
								} else {
									sign = false;
									ToastUtils.getToast("系统繁忙，请稍后重试");
								}

							}
						});

			}else {
				ToastUtils.getToast("请耐心等待，勿频繁操作");
				sign = false;
			}
		} else {
			ToastUtils.getToast("请您将发布信息添加完整");
			sign = false;
		}

	}
	/**
	 * Two server steps must succeed in order. First a money operation is recorded under a freshly
	 * generated operationid. Then updateUserAccount applies that same type and operationid to the
	 * account. Only after both does paid become true and the post get submitted. The -2000
	 * errorcode on the first step is reported as insufficient balance.
	 */
	private void operationGiftMoney() {
		final WebApi_Money.moneyopinfo opinfo = new WebApi_Money.moneyopinfo();
		opinfo.type = 3;
		opinfo.status = 1;
		opinfo.descriptions = "余额发布";
		opinfo.fromuserid = UserManager.getUserinfo().userid;
		opinfo.amount = addinfo.giftmoney;
		opinfo.operationid = UUID.randomUUID(); // 随机生成的流水ID
		Log.e("opinfo.fromuserid", ""+opinfo.fromuserid);
		WebApi_Money.addmoneyoperation(opinfo, new netcallback<opresponse>() {

			@Override
			public void OnResult(int resultCode, String error,
					opresponse response) {
				if (resultCode == 0 && response.errorcode == 0) {
					ToastUtils.getToast("流水账目记录成功");
					Log.e("opinfo.operationid", ""+opinfo.operationid);
					WebApi_Money.updateUserAccount(UserManager.getToken(),
							opinfo.type, opinfo.operationid,
							new netcallback<opresponse>() {

								@Override
								public void OnResult(int resultCode,
										String error, opresponse response) {
									if (resultCode == 0
											&& response.errorcode == 0) {
										ToastUtils.getToast("红包扣款成功");
										paid = true;
										addInfo();
									} else {
										sign = false;
										ToastUtils.getToast("总表红包扣款失败,请稍后重试");
										if (response != null) {
											Log.e("总表", "opresponse.errorcode"
													+ response.errorcode);
											Log.e("总表", "opresponse.message"
													+ response.message);
										}

									}

								}
							});
				} else if(response != null && response.errorcode == -2000){
					sign = false;
					ToastUtils.getToast("账户余额不足，请充值`");
				} else {
					sign = false;
					ToastUtils.getToast("系统故障，请稍后重试");
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these request codes, and only after an insert-image tap has created uploadimage,
		// are handed to UploadHeadImgUtils, which yields a uri or null.
		if ((requestCode == 1111 || requestCode == 2222 || requestCode == 3333) && uploadimage != null) {
			Uri uri = null;
			uri = uploadimage.onActivityResult(requestCode, resultCode, data);
			if (uri != null) {

				try {
					bitmapPath = uri.toString().substring(
							uri.toString().indexOf("s") - 1);
					bitmapName = uri.toString().substring(
							uri.toString().lastIndexOf("/") + 1);
					bitmapImg = ImageViewUtil.decodeUri(this, uri);
					setImage();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// The superclass receives every result, including the image codes handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 把图片传到阿里云并插入编辑器
	 */
	private void setImage() {
		// The upload is stored under bitmapName. On code 0 the public URL, formed from the
		// endpoint plus that name, is inserted through the editor's putImg script; other codes are
		// only logged.
		PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapName,
				bitmapPath);
		putObjectUtils
				.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {

					@Override
					public void codecallback(int code, String infor) {
						if (code == 0) {
							String url = PutObjectUtils.getEndpoint()
									+ bitmapName;
							webview.run("putImg('" + url + "');");

						} else {
							Log.i("<<<", "codecallback: " + code + infor);
						}

					}

					@Override
					public void progress(long currentSize, long totalSize) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each tap replaces any earlier helper, so onActivityResult always works with the most
		// recent one.
		uploadimage = new UploadHeadImgUtils(insertimage, this, 3, 2);
	}

	// 实现点击外部进行关闭
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// On finger-up outside the grid's vertical span, an open popup is dismissed and the event
		// consumed. A touch inside falls through to default and returns false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

			if (!isTouchPointInView(popGridView, (int) event.getY())) {
				System.out.println("(int) event.getY()" + (int) event.getY());
				System.out.println("Finger up!");
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		default:
			return false;

		}

	}

	// 判断点击位置是否在控件内
	public static boolean isTouchPointInView(View view, int y) {
		// Only the vertical axis is tested: the view's screen top is added to y, and the sum must
		// lie between that top and top plus measured height. With top 300 and height 400, y 250
		// becomes 550 (inside), and y 450 becomes 750 (outside).
		boolean isInView = true;
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewY = location[1];
		System.out.println("y" + y);
		System.out.println("top" + viewY);
		System.out.println("Height" + view.getMeasuredHeight());
		int bottom = viewY + view.getMeasuredHeight();
		y = viewY + y;
		System.out.println("y" + y);
		if (y < viewY || y > bottom) {
			System.out.println("zai");
			isInView = false;
		} else {
			System.out.println("bottom" + bottom);
			System.out.println("buzai");
			isInView = true;
		}
		return isInView;
	}
}
