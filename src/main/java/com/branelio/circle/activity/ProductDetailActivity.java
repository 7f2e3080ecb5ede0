/*
 * Shows one product whose UUID string arrives as the "id" extra. onCreate shows a loading dialog,
 * binds the views, then starts asynchronous WebApi requests whose callbacks fill the screen,
 * record a read and count the likes. The details received are kept in detailsinfo, the shared
 * state that the share, forward, favourite, author and red-packet actions read, so most of these
 * return early while it is still null. Liking alternates between like and unlike through mzc and
 * the isZan parity counter, and onResume and onPause bracket each visit to report the reading time
 * held in rsecs.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.ProductDetailAdapter;
import com.branelio.circle.adapter.ZanListAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.common;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi;
import com.branelio.circle.webapi.WebApi_Contacts;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.webapi.type_define;
import com.branelio.circle.webapi.zaninfo;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.circle.widget.ListShowView;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.DefaultDisplay;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ShareOnClickListener;
import com.branelio.gamecicles.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

public class ProductDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Renders the product's HTML content inside a fixed page template built in the details
	 * callback.
	 */
	private WebView contentwv;
	private TextView product_gamename_tv, product_gametype_tv,
			product_iptype_tv,product_area_tv, product_rcount_tv, product_progress_tv,author,
			product_platform_tv, product_pdate_tv,video_text;
	private ImageView product_video;
	private ImageView product_share_imge, product_collect_imge,sendTranspond;
	private ImageView product_back_imge;
	private ImageView product_covers_iv;
	private ImageView product_image;
	private ImageView productsdetail_like;
	private ProgressBar product_progress_pg;
	private Button productdetail_send_btn, productdetail_look_review;
	private LinearLayout productdetail_linear2;
	private EditText productdetail_edittext;
	private String id;
	private TextView productdetail_showlike, productdetail_tuijian,tuijian_loadmore;
	private ListShowView tuijianlistview;
	private Button get_companyinfo;
	private TextView product_companyname_tv,product_companydetails_tv,product_teamdetails_tv;
	/**
	 * Liker entries from getZanList; cleared before each fetch, and its size is the like count
	 * shown.
	 */
	private ArrayList<zaninfo> zanlist = new ArrayList<zaninfo>();
	private boolean isFriend = false;
	private AlertDialog builder;
	private TextView mGiftmoney;
	private CircleImageView2 headimg;
	private PopupWindow sharePopupWindow;
	/**
	 * Empty until the details carry a video; while empty, a tap on the video view shows a toast
	 * instead of starting the player.
	 */
	private String videoUrl = "";
	/**
	 * Recommended products from the details response; the adapter shares this list, so row
	 * positions are indexes into it for item clicks and for "load more".
	 */
	private ArrayList<WebApi_Product.detailsinfo> infos = new ArrayList<WebApi_Product.detailsinfo>();
	private ProductDetailAdapter adapter = null;
	private ZanListAdapter zanlistadapter;
	/**
	 * Lookup tables from common.type_defines whose type values are bit flags tested against the
	 * product's bitmask fields; they stay null when common.type_defines is null, and the label
	 * loops then match nothing.
	 */
	private type_define.typeiteminfo type_games[], type_areas[], type_platforms[], type_ips[];
	private LoadingDialog dialog;
	private PopupWindow morePopWindow;
	/**
	 * Label texts built by appending matched names, each followed by a space; they start empty and
	 * are only appended to, and setDetailsData runs once from onCreate.
	 */
	private String platform = "", areatype = "", gametype = "", iptype = "";
	/**
	 * Null until the details request succeeds; click handlers check it before reading author, text
	 * or money fields.
	 */
	private WebApi_Product.detailsinfo detailsinfo;
	/**
	 * Made visible in initView only when the rsecstype extra is 1.
	 */
	private Button check_rsecs_times;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_productdetail_layout);
		// The id must be a UUID string, because several calls pass it to UUID.fromString, which
		// throws IllegalArgumentException for any other text.
		id = getIntent().getStringExtra("id");
		// Defaults to 0, meaning not liked; the details callback later replaces it with the
		// server's value.
		mzc = getIntent().getIntExtra("mzc", 0);
		mrc = getIntent().getIntExtra("mrc", 0);
		// Read before initView, which uses it to decide whether check_rsecs_times is shown.
		rsecstype = getIntent().getIntExtra("rsecstype", 0);
		// The dialog cannot be closed by an outside touch; the details callback dismisses it on
		// success and on failure alike.
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// initView runs first because the request callbacks write into the views, the adapter and
		// the type tables it sets up.
		initView();
		setDetailsData();
		getZanList();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() { // 初始化控件数据
		product_back_imge = (ImageView) findViewById(R.id.product_back_imge);
		product_back_imge.setOnClickListener(this);
		product_share_imge = (ImageView) findViewById(R.id.product_share_image);
		product_share_imge.setOnClickListener(this);
		check_rsecs_times = (Button)findViewById(R.id.check_rsecs_times);
		check_rsecs_times.setOnClickListener(this);
		product_collect_imge = (ImageView) findViewById(R.id.product_collect_image);
		product_collect_imge.setOnClickListener(this);
		productsdetail_like = (ImageView) findViewById(R.id.productsdetail_like);
		productsdetail_like.setOnClickListener(this);
		sendTranspond = (ImageView) findViewById(R.id.productdetail_zhuanfa_image);
		sendTranspond.setOnClickListener(this);
		
		product_video = (ImageView) findViewById(R.id.product_video);
		product_video.setOnClickListener(this);
		productdetail_send_btn = (Button) findViewById(R.id.productdetail_send_btn);
		productdetail_send_btn.setOnClickListener(this);
		productdetail_look_review = (Button) findViewById(R.id.productdetail_look_review);
		productdetail_look_review.setOnClickListener(this);
		contentwv = (WebView) findViewById(R.id.contentwv);
		mGiftmoney = (TextView) findViewById(R.id.giftmoney_price);
		headimg = (CircleImageView2) findViewById(R.id.headimg);
		author = (TextView) findViewById(R.id.productsdetail_from);		
		// A wide viewport plus overview mode lay the page out at its viewport width and zoom it
		// out to fit the screen.
		WebSettings mWebSettings = contentwv.getSettings();
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		product_covers_iv = (ImageView) findViewById(R.id.product_covers_iv);
		product_image = (ImageView) findViewById(R.id.product_image);		
		product_image.setOnClickListener(this);
		product_covers_iv.setOnClickListener(this);
		product_gamename_tv = (TextView) findViewById(R.id.product_gamename_tv);
		video_text = (TextView) findViewById(R.id.video_text);
		product_gametype_tv = (TextView) findViewById(R.id.product_gametype_tv);
		product_iptype_tv = (TextView) findViewById(R.id.product_iptype_tv);
		product_rcount_tv = (TextView) findViewById(R.id.product_rcount_tv);
		product_progress_tv = (TextView) findViewById(R.id.product_progress_tv);
		product_progress_pg = (ProgressBar) findViewById(R.id.product_progress_pg);
		product_pdate_tv = (TextView) findViewById(R.id.product_pdate_tv);
		product_platform_tv = (TextView) findViewById(R.id.product_platform_tv);
		product_area_tv = (TextView) findViewById(R.id.product_area_tv);
		productdetail_linear2 = (LinearLayout) findViewById(R.id.productdetail_linear2);
		productdetail_edittext = (EditText) findViewById(R.id.productdetail_edittext);
		productdetail_showlike = (TextView) findViewById(R.id.productdetail_showlike);
		productdetail_tuijian = (TextView) findViewById(R.id.productdetail_tuijian);
		tuijian_loadmore = (TextView)findViewById(R.id.productdetail_tuijian_loadmore);
		tuijianlistview = (ListShowView) findViewById(R.id.productdetail_tuijianlistview);
		get_companyinfo = (Button) findViewById(R.id.productdetail_look);
		tuijian_loadmore.setOnClickListener(this);
		get_companyinfo.setOnClickListener(this);
		product_companyname_tv = (TextView)findViewById(R.id.product_companyname_tv);
		product_companydetails_tv = (TextView)findViewById(R.id.product_companydetails_tv);
		product_teamdetails_tv = (TextView)findViewById(R.id.product_teamdetails_tv);

		// Without loaded type definitions the four tables stay null and every label becomes "暂无".
		if (common.type_defines != null) {
			type_games = common.type_defines.gettypeiteminfo("games");
			type_areas = common.type_defines.gettypeiteminfo("areas");
			type_platforms = common.type_defines.gettypeiteminfo("platforms");
			type_ips = common.type_defines.gettypeiteminfo("ips");
		}

		// The adapter holds the same infos list, so adding to infos and calling
		// notifyDataSetChanged is enough to update the rows.
		adapter = new ProductDetailAdapter(this, infos);
		tuijianlistview.setAdapter(adapter);

		tuijianlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Opens a new instance of this screen for the tapped recommendation, but only when
				// online and not within 1000 ms of the previous click.
				if (NetworkConnect.isNetworkConnected(ProductDetailActivity.this)) {
					if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
						Intent intent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
						// arg2 is the tapped row position in infos; rsecstype is not passed, so
						// the new screen reads 0 and hides the timing button.
						intent.putExtra("id", infos.get(arg2).id.toString());
						intent.putExtra("mrc", infos.get(arg2).mrc);
						intent.putExtra("mzc", infos.get(arg2).mzc);
						startActivity(intent);
					}
				} else {
					ToastUtils.getToast("好像断网了哦");
				}
			}
		});

		// Focus decides which button shows: while typing the send button replaces the review
		// button, and losing focus swaps them back.
		productdetail_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					productdetail_send_btn.setVisibility(View.VISIBLE);
					productdetail_look_review.setVisibility(View.GONE);
				} else {
					productdetail_send_btn.setVisibility(View.GONE);
					productdetail_look_review.setVisibility(View.VISIBLE);
				}

			}
		});
		
		if(rsecstype == 1){
			check_rsecs_times.setVisibility(View.VISIBLE);
		}
	}

	private void setDetailsData() {
		// Records a read using the login token, or the tourist id when no one is logged in; the
		// result is ignored.
		WebApi_Product.addReadInfo(UserManager.getToken()==null?MyApplication.getTouristId():UserManager.getToken(), UUID.fromString(id), new netcallback<opresponse>() {

			@Override
			public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
				if(errorcode == 0 && callbackdata.errorcode == 0){
					
				}
			}
		});
		
		// Cleared before the request so the list holds only this response's recommendations.
		infos.clear();
		WebApi_Product.getProductDetailsInfos(UserManager.getToken(), UUID.fromString(id), new netcallback<WebApi_Product.detailsinfo>() {

			@Override
			public void OnResult(int errorcode, String errormsg, WebApi_Product.detailsinfo callbackdata) {
				// Success needs both the transport code and the response's own code to be 0; on
				// any other result only the loading dialog is dismissed.
				if (errorcode == 0 && callbackdata.response.errorcode == 0) {
					detailsinfo =callbackdata;
					product_gamename_tv.setText(callbackdata.name);

					// A name matches when all bits of its type are set in the product's mask: with
					// gametype 5 (binary 101) and types 1, 2, 4, the checks are 1&5=1 and 4&5=4
					// matching, 2&5=0 not, giving "name1 name4 ". Type 0 is excluded because 0&x
					// is always 0 and would always match.
					for (int i = 0; type_games != null && i < type_games.length; i++) {
						if ((type_games[i].type == (type_games[i].type & callbackdata.gametype)) && type_games[i].type != 0) {
							gametype = gametype + type_games[i].name + " ";
						}
					}
					if(TextUtils.isEmpty(gametype)){
						gametype = "暂无";
					}

					product_gametype_tv.setText(gametype);
					
					for (int i = 0; type_ips != null && i < type_ips.length; i++) {
						if ((type_ips[i].type == (type_ips[i].type & callbackdata.iptype)) && type_ips[i].type != 0) {
							iptype = iptype + type_ips[i].name + " ";
						}
					}
					if(TextUtils.isEmpty(iptype)){
						iptype = "暂无";
					}
					product_iptype_tv.setText("游戏IP:" + iptype);
					// The same cover URL feeds both the small cover and the large image, with the
					// anim drawable while loading.
					if( callbackdata.imageurl!=null){
						ImageUILUtil.initImageLoader(product_covers_iv, callbackdata.imageurl, R.drawable.anim);
						ImageUILUtil.initImageLoader(product_image, callbackdata.imageurl, R.drawable.anim);
					}
					product_progress_tv.setText("项目进度:" + callbackdata.progress + "%");
					// progress arrives as text and must be plain integer text here, since
					// Integer.parseInt throws NumberFormatException otherwise.
					product_progress_pg.setProgress(Integer.parseInt(callbackdata.progress));
					// Month, day and time only, no year, formatted in the device's default time
					// zone.
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
					if(callbackdata.pdate!=null)
					product_pdate_tv.setText("发布时间:" + sdf.format(callbackdata.pdate));

					for (int i = 0; type_platforms != null && i < type_platforms.length; i++) {
						if ((type_platforms[i].type == (type_platforms[i].type & callbackdata.platform)) && type_platforms[i].type != 0) {
							platform = platform+type_platforms[i].name + " ";
						}
					}
					if(TextUtils.isEmpty(platform)){
						platform = "暂无";
					}
					product_platform_tv.setText("上线平台:" + platform);
					if(!TextUtils.isEmpty(callbackdata.headimage)){
						ImageUILUtil.initImageLoader(headimg,callbackdata.headimage,R.drawable.headimg);
					}
					if(!TextUtils.isEmpty(callbackdata.author)){
						author.setText(callbackdata.author.toString());
					}					
					for (int i = 0; type_areas != null && i < type_areas.length; i++) {
						if ((type_areas[i].type == (type_areas[i].type & callbackdata.areatype)) && type_areas[i].type != 0) {
							areatype = areatype + type_areas[i].name + " ";
						}
					}
					if(TextUtils.isEmpty(areatype)){
						areatype = "暂无";
					}
					product_area_tv.setText("发布地区:" + areatype);				
					// giftmoney is divided by 100.0, so 250 shows as "￥2.5"; the amount only
					// appears when both the money and the remaining count are above 0.
					if(callbackdata.giftmoney>0&&callbackdata.remainSize>0){
						mGiftmoney.setText("￥"+callbackdata.giftmoney/100.0);
					}
					// The content is wrapped in a full page whose viewport meta disables zoom,
					// whose CSS resets margins and padding, and whose img rule caps images at the
					// page width; the base URL is null.
					contentwv.loadDataWithBaseURL(null, "<!doctype html>\n" + "<html><head><meta name=\"viewport\" content=\"width=device-width, "
							+ "initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>"
							+ "<style type=\"text/css\"> body, div, span, ul, li, input, a, p, h1, h2, h3, h4, h5, "
							+ "img, table, tr, th, td { border: 0 none; box-sizing: border-box; margin: 0; outline: 0 none; padding: 0; } "
							+ "img{max-width:100%} </style></head><body style=\"width:100%;\">\n" + "<div style=\"width:100%;font-size:15px;\">" + callbackdata.content
							+ "</div></body></html>\n", "text/html", "UTF-8", null);
					//公司信息
					if(TextUtils.isEmpty(callbackdata.productdetail_companyname)){
						product_companyname_tv.setText("产品所属公司:暂未选择公司");
					}else{
						product_companyname_tv.setText("产品所属公司:"+callbackdata.productdetail_companyname);
					}
					if(TextUtils.isEmpty(callbackdata.productdetail_companydetails)){
						product_companydetails_tv.setText("产品公司介绍:暂无公司介绍");
					}else{
						product_companydetails_tv.setText("产品公司介绍:"+callbackdata.productdetail_companydetails);
					}
					if(TextUtils.isEmpty(callbackdata.productdetail_teamdetails)){
						product_teamdetails_tv.setText("开发团队介绍:暂无介绍");
					}else{
						product_teamdetails_tv.setText("开发团队介绍:"+callbackdata.productdetail_teamdetails);
					}
					
					// Reading count and video URL are set only when present, leaving the layout's
					// defaults otherwise.
					if(callbackdata.rcount!=null){						
						product_rcount_tv.setText("阅读量 "+callbackdata.rcount);						
					}
					if(callbackdata.productdetail_video!=null){
						videoUrl = callbackdata.productdetail_video;
					}
					// tjinfos is read without a null check, so the response must carry an array,
					// possibly empty.
					if(callbackdata.tjinfos.length == 0){
						productdetail_tuijian.setText("暂无相关推荐");
						tuijianlistview.setVisibility(View.GONE);
						tuijian_loadmore.setVisibility(View.GONE);
					}else {
						for (WebApi_Product.detailsinfo info : callbackdata.tjinfos) {
							infos.add(info);
						}
						adapter.notifyDataSetChanged();
					}
					// "Load more" appears only beyond 3 recommendations: 3 keeps it hidden, 4
					// shows it; an empty list also falls to the hidden branch.
					if(callbackdata.tjinfos.length > 3){
						tuijian_loadmore.setVisibility(View.VISIBLE);
					}else{
						tuijian_loadmore.setVisibility(View.GONE);
					}
					// The server's like state replaces the intent extra; 1 shows the filled icon
					// and decides what setZan's first tap does.
					mzc = callbackdata.mzc;
					if(mzc == 1){
						productsdetail_like.setImageResource(R.drawable.xihuan5_07);
					}
					// The author button is hidden when no one is logged in, the product has no
					// author id, or the viewer's token equals the product's token.
					if(UserManager.getToken()==null||detailsinfo.authorid==null||UserManager.getToken().toString().equals(detailsinfo.token.toString())) {
						get_companyinfo.setVisibility(View.GONE);
					}
					if(TextUtils.isEmpty(videoUrl)){
						video_text.setText("暂无视频");	
					}
					dialog.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Refetches the likers after clearing the list; only the array is checked, so an error, null
	 * or empty result shows "0".
	 */
	private void getZanList() {
		zanlist.clear();
		WebApi_Product.getZanList(UUID.fromString(id), new netcallback<zaninfo[]>() {

			@Override
			public void OnResult(int errorcode, String errormsg, zaninfo[] callbackdata) {
				if (callbackdata != null&&callbackdata.length!=0) {
					for (zaninfo info : callbackdata) {
						zanlist.add(info);
					}					
					productdetail_showlike.setText(zanlist.size()+"");
				}else{
					productdetail_showlike.setText("0");
				}
			}
		});
	}

	/** 转发功能 */
	private void sendTranspond() {
		// The forward record takes its text and author id from the loaded details, so nothing
		// happens before they arrive.
		if (detailsinfo == null) {
			return;
		}
		// transpondtype 2 marks a product, the same code the share popup passes for products.
		final WebApi_Contacts.addinfo contactsInfo = new WebApi_Contacts.addinfo();
		contactsInfo.text = detailsinfo.text;
		contactsInfo.tjno = 1;
		contactsInfo.transpondid = UUID.fromString(id);
		contactsInfo.transpondtype = 2;
		contactsInfo.content = detailsinfo.text;
		contactsInfo.transponduser = detailsinfo.authorid;	
		// The dialog is shown first and its window content is then set to the layout, so the views
		// are looked up afterwards in that window.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.transpond_dialog, null);
		dialog.setView(view);
		dialog.setCancelable(false);	
		dialog.show();
		dialog.getWindow().setContentView(R.layout.transpond_dialog);
		TextView textView = (TextView) dialog.findViewById(R.id.dialog_msg);  
		textView.setText("你确定要转发此条产品吗？");
		final EditText transpondtext = (EditText)dialog.findViewById(R.id.dialog_editxt);
		transpondtext.setFocusable(true);
		Button btnOK = (Button) dialog.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				// The user's extra text is attached only when it is not blank after trimming.
				if(!TextUtils.isEmpty(transpondtext.getText().toString().trim())){
					contactsInfo.transpondtext = transpondtext.getText().toString().trim();
				}
				WebApi_Contacts.addContactsInfo(UserManager.getToken(), contactsInfo, new netcallback<opresponse>() {			
					@Override
					public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
						// On failure the dialog stays open so the user can try again; on success
						// it closes and the forward is checked for a red packet.
						if(errorcode==0&&callbackdata.errorcode==0){
							dialog.dismiss();
							// Reads the logged-in user's id, so user info must be present by the
							// time OK is tapped.
							WebApi.validationForwardOperation(UUID.fromString(id), UserManager.getUserinfo().userid, 2, new netcallback<opresponse>() {
								
								@Override
								public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
									// A result code of -1 means a first forward: no money left
									// gives a toast, otherwise the red packet dialog opens; 0
									// means forwarded before, so no packet; any other result is
									// silent.
									if(errorcode==0&&callbackdata.errorcode==-1){
										if (detailsinfo.giftmoney == 0) {
											ToastUtils.getToast("转发成功，下次早点来啊，红包都被别人抢光了");
										}else {
											getMyRedPocket();
										}
									}else if(errorcode==0&&callbackdata.errorcode==0){
										ToastUtils.getToast("转发成功,多次转发没有红包了哦~");
									}
								}
							});
							
						}else{
							ToastUtils.getToast("系统繁忙，请稍后重试");
						}
					}
				});
								
			}
		});  
		
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);  
		btnCancel.setOnClickListener(new View.OnClickListener() {  
            @Override  
		    public void onClick(View v) { 
                dialog.dismiss();  
            }  
        }); 
		
	}
	
	/** 抢红包 */
    private void getMyRedPocket(){
        // The dialog is sized through DefaultDisplay.setRedW_H after show, using the window
        // attributes that exist once it is showing.
        View view = getLayoutInflater().inflate(R.layout.dialog_giftmoney, null);
        AlertDialog.Builder giftDialog = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = giftDialog.create();
        alertDialog.setView(view);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setAttributes(DefaultDisplay.setRedW_H(layoutParams,this));
        ImageView imgMoney = (ImageView)view.findViewById(R.id.red_pocket);
        CircleImageView2 headimage = (CircleImageView2)view.findViewById(R.id.headimage);
        TextView author = (TextView)view.findViewById(R.id.red_author);
        // Author name and head image come from the loaded details, which the forward flow
        // guarantees exist before this is called.
        author.setText(detailsinfo.author);
        ImageUILUtil.initImageLoader(headimage, detailsinfo.headimage, R.drawable.headimg);
        imgMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, so a failed claim can only be reported by
                // toast.
                alertDialog.dismiss();
                // Sends the total money and remaining count; on success the amount comes from the
                // response, not from detailsinfo.
                WebApi_Money.randomGiftMoney(detailsinfo.giftmoney,detailsinfo.remainSize, new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
                        if(errorcode==0&&callbackdata.errorcode == 0){
                            Intent intent = new Intent(ProductDetailActivity.this, RedPocketActivity.class);
                            // The bundle travels under the single extra key "giftmoney", and type
                            // 2 marks a product as in the forward record.
                            Bundle bundle = new Bundle();
                            bundle.putString("auhthorImage", detailsinfo.headimage);
                            bundle.putString("authorName", detailsinfo.author);
                            bundle.putString("authorid", detailsinfo.authorid.toString());
                            bundle.putString("id",detailsinfo.id.toString());
                            bundle.putInt("type", 2);
                            bundle.putInt("giftmoney", callbackdata.giftmoney);
                            intent.putExtra("giftmoney",bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.popupanimation_enter, R.anim.activity_exit);
                        }else{
                            ToastUtils.getToast("红包已经被抢光");
                        }
                    }
                });
            }
        });
    }
	@Override
	public void onClick(View v) {
		// One dispatcher serves every view that initView registered with this activity as its
		// listener.
		switch (v.getId()) {
		case R.id.check_rsecs_times:
			// Needs loaded details for the product id and the stored reading seconds passed to the
			// timing screen.
			if (detailsinfo == null) {
				break;
			}
			Intent checkIntent = new Intent(this,RsecsDetailsActivity.class);
			checkIntent.putExtra("id", detailsinfo.id.toString());
			checkIntent.putExtra("rsecs", detailsinfo.rtsecs);
			startActivity(checkIntent);
			break;
		case R.id.product_back_imge:
			finish();
			break;
		case R.id.productdetail_zhuanfa_image://转发
			sendTranspond();
			break;
		case R.id.product_collect_image:
			collect();
			break;
		case R.id.product_share_image:
			showNewsSharePop();
			break;
		case R.id.product_covers_iv:
			//显示大图		
			try {
				// Opens the full-screen viewer with a one-element list holding the cover URL.
				if(detailsinfo!=null){					
					ArrayList<String> arrayList = new ArrayList<String>();
	                arrayList.add(detailsinfo.imageurl);
	                startActivity(new Intent(this,ShowBigPicActivity.class).
	                        putStringArrayListExtra("imageList",arrayList));
	                overridePendingTransition(R.anim.activity_zoomout, R.anim.activity_exit);
				}
		     }catch (NullPointerException e) {
				//do nothing
			}
			break;
		case R.id.product_video:
		case R.id.video_text:
			// Without a video URL only a toast appears; otherwise the player receives the URL and
			// the product id.
			if(TextUtils.isEmpty(videoUrl)){
				ToastUtils.getToast("暂无视频");
				break;
			}else{
			startActivity(new Intent(this, PlayingVideoActivity.class).putExtra("videoUrl", videoUrl).putExtra("id", id.toString()));
			break;
			}
		case R.id.productsdetail_like:
			setZan();
			break;
		case R.id.productdetail_tuijian_loadmore:
			// Uses the first recommendation's platform, gametype, areatype and id, so infos must
			// be non-empty; the button is only shown with more than 3 recommendations.
			startActivity(new Intent(this, TuiJianActivity.class).putExtra("sign", "product").putExtra("platform", infos.get(0).platform)
					.putExtra("gametype", infos.get(0).gametype).putExtra("areatype", infos.get(0).areatype).putExtra("id", infos.get(0).id.toString()));
			break;
		case R.id.productdetail_look:	
		  // Only a logged-in user viewing someone else's product with a known author id reaches
		  // the friend check.
		  if(UserManager.isHaveUserInfo()&&detailsinfo!=null&&!TextUtils.isEmpty(detailsinfo.authorid.toString())&&!UserManager.getUserinfo().userid.toString().equals(detailsinfo.authorid.toString())){
			WebApi_User.IsFriend(UserManager.getToken(), detailsinfo.authorid, new netcallback<opresponse>() {
				
				@Override
				public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
					if(errorcode==0&&callbackdata!=null){
						// -1 means not yet friends and offers a friend request, 0 means friends
						// and opens the author's profile, 2 means not logged in, and other codes
						// do nothing.
						switch (callbackdata.errorcode) {
						case -1:
							// The dialog is kept in the builder field so the negative button can
							// dismiss it.
							builder = new AlertDialog.Builder(ProductDetailActivity.this).setTitle("对方还不是您的好友，要添加对方为好友吗？").setPositiveButton("发送请求", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									startActivity(new Intent(ProductDetailActivity.this, AddFriendRequestActivity.class).putExtra("authorid", detailsinfo.authorid.toString()).putExtra("headimage", detailsinfo.headimage).putExtra("author", detailsinfo.author));
								}
							}).setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									builder.dismiss();
								}
							}).show();
							break;
						case 0:
							startActivity(new Intent(ProductDetailActivity.this, PersonFriendActivity.class).putExtra("usertoken", detailsinfo.token.toString())
									.putExtra("userid",detailsinfo.authorid.toString()).putExtra("headimage", detailsinfo.headimage.toString()));
							break;
						case 2://未登录
						    showLoginToast();
							break;
						default:
							break;
						}
					}
				}

			});	
		  }
			break;
		case R.id.productdetail_send_btn:
			// Commenting needs a login; otherwise the user is sent to the login screen.
			if(UserManager.isHaveUserInfo()){
			final String content = productdetail_edittext.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				WebApi_Product.addContentInfo(UserManager.getToken(), UUID.fromString(id), content, new netcallback<opresponse>() {
					@Override
					public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
						if (errorcode == 0 && callbackdata.errorcode == 0) {
							// A total of "0" in a successful response means a comment already
							// exists; the input is cleared either way.
							if("0".equals(callbackdata.total)){
								ToastUtils.getToast("您已经评论过了哦");
							}else{
								ToastUtils.getToast("评论成功");
							}						
							productdetail_edittext.setText("");
						}
					}
				});
			} else {
				ToastUtils.getToast("please input contents");
			}
			}else{
				showLoginToast();
			}
			break;
		case R.id.productdetail_look_review:
			// contenttype 2 asks the comment screen for product comments.
			startActivity(new Intent(ProductDetailActivity.this, CommentDetailsActivity.class).putExtra("id", id).putExtra("contenttype", 2));
			break;
		}
	}
	/**
	 * Parity counter starting at 1: (isZan + 1) % 2 == 0 holds while it is odd, and each
	 * successful request increments it so the next tap takes the other action.
	 */
	private int isZan = 1;
	/**
	 * 1 when the server reports that the viewer already likes the product.
	 */
	private int mzc;
	private int mrc;
	/**
	 * Holds the resume timestamp after onResume and the elapsed milliseconds after onPause.
	 */
	private long rsecs;
	private int rsecstype;

	/**
	 * With mzc 1 the first tap (isZan 1) sends false to unlike and shows the empty icon, the next
	 * sends true; with mzc 0 the first tap likes. A failed request leaves isZan unchanged, so the
	 * next tap retries the same action.
	 */
	private void setZan() {
		if(UserManager.isHaveUserInfo()){
		// Each successful toggle refetches the likers so the count matches the server.
		if (mzc == 1) {
			if ((isZan + 1) % 2 == 0) {
				WebApi_Product.addZanInfo(UserManager.getToken(), UUID.fromString(id), false, new netcallback<opresponse>() {
					@Override
					public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
						if ((errorcode == 0)&&(callbackdata.errorcode == 0)) {
							isZan++;
							productsdetail_like.setImageResource(R.drawable.xihuan);
							getZanList();
						}
					}
				});
			} else {
				WebApi_Product.addZanInfo(UserManager.getToken(), UUID.fromString(id), true, new netcallback<opresponse>() {
					@Override
					public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
						if ((errorcode == 0)&&(callbackdata.errorcode == 0)) {
							isZan++;
							productsdetail_like.setImageResource(R.drawable.xihuan5_07);
							getZanList();
						}
					}
				});
			}
		} else {
			if ((isZan + 1) % 2 == 0) {
				WebApi_Product.addZanInfo(UserManager.getToken(), UUID.fromString(id), true, new netcallback<opresponse>() {
					@Override
					public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
						if ((errorcode == 0)&&(callbackdata.errorcode == 0)) {
							isZan++;
							productsdetail_like.setImageResource(R.drawable.xihuan5_07);
							getZanList();
						}
					}
				});
			} else {
				WebApi_Product.addZanInfo(UserManager.getToken(), UUID.fromString(id), false, new netcallback<opresponse>() {
					@Override
					public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
						if ((errorcode == 0)&&(callbackdata.errorcode == 0)) {
							isZan++;
							productsdetail_like.setImageResource(R.drawable.xihuan);
							getZanList();
						}
					}
				});
			}
		}
	    }else  
		showLoginToast();
	}

	private void collect() {
		// Favourites need a login and loaded details; type 2 with the product name and text is
		// stored through UserManager.
		if(UserManager.isHaveUserInfo()){
			if (detailsinfo == null) {
				return;
			}
			UserManager.addFavorite(this, UUID.fromString(id), 2, detailsinfo.name.toString(), detailsinfo.text.toString());
		}else{
			showLoginToast();						
		}
	}

	private void showNewsSharePop() {
		// Needs loaded details, because every share field comes from them.
		if (detailsinfo == null) {
			return;
		}
		View more_itemView = getLayoutInflater().inflate(R.layout.pop_newsdetail_share, null);
		// A full-width popup; the transparent background with outside touch enabled lets a tap
		// outside close it.
		morePopWindow = new PopupWindow(more_itemView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		morePopWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		morePopWindow.setOutsideTouchable(true);
		morePopWindow.setFocusable(false);
		morePopWindow.setAnimationStyle(R.style.popwin_anim_style);
		// 2-产品
		ShareOnClickListener clickListener = new ShareOnClickListener(this,morePopWindow, detailsinfo.text, detailsinfo.imageurl, detailsinfo.name, id,2,detailsinfo.headimage,detailsinfo.author,detailsinfo.giftmoney,1);
		LinearLayout ll_weixin = (LinearLayout) more_itemView.findViewById(R.id.ll_weixin);
		LinearLayout ll_friend = (LinearLayout) more_itemView.findViewById(R.id.ll_friend);
		LinearLayout ll_weibo = (LinearLayout) more_itemView.findViewById(R.id.ll_weibo);
		LinearLayout ll_zong = (LinearLayout) more_itemView.findViewById(R.id.ll_zong);
		LinearLayout ll_QQ = (LinearLayout) more_itemView.findViewById(R.id.ll_QQ);
		ll_weixin.setOnClickListener(clickListener);
		ll_friend.setOnClickListener(clickListener);
		ll_weibo.setOnClickListener(clickListener);
		ll_zong.setOnClickListener(clickListener);
		ll_QQ.setOnClickListener(clickListener);
		// The popup drops down below the share icon.
		morePopWindow.showAsDropDown(product_share_imge);
	}
	
	private void showLoginToast() {
		// Shows the prompt and opens the login screen; every login-gated action here uses it.
		ToastUtils.getToast("请先登录");
		startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks the start of a visible period; each resume starts a new one.
		rsecs = System.currentTimeMillis();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Converts the start time to elapsed milliseconds: resumed at 1,000,000 and paused at
		// 1,045,000 gives 45,000, reported with type 1.
		rsecs = System.currentTimeMillis()-rsecs;
		// Only reported once details have loaded, since the product id is read from them; the
		// token or tourist id identifies the reader.
		if (detailsinfo != null) {
		WebApi_User.updateRtsecs(UserManager.getToken()==null?MyApplication.getTouristId():UserManager.getToken(), detailsinfo.id,1, rsecs,  new netcallback<opresponse>() {	
			@Override
			public void OnResult(int errorcode, String errormsg, opresponse callbackdata) {
				if(errorcode==0&&callbackdata.errorcode==0){		
					Log.e("浏览时间长度", rsecs+"");
				}
			}
		});
		}
	}
}
