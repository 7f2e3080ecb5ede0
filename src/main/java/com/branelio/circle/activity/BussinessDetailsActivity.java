/*
 * Shows one business opportunity's full details and lets the user like, comment on, forward,
 * share, favorite and resize text for it. onCreate builds the views, then requests the details by
 * the "id" extra, fills the header, the HTML body, the reward line and a recommendation list, and
 * also posts a read-count increment. Button state depends on isCount (like) and isFoucus (comment
 * box focus), and businessdetailsinfo stays null until the load succeeds. Viewing time is timed
 * from onStart/onResume and reported in onPause. Forwarding can end in a red-pocket dialog, and
 * claiming it opens RedPocketActivity.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.BussinessTuijianAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi;
import com.branelio.circle.webapi.WebApi_Business;
import com.branelio.circle.webapi.WebApi_Contacts;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.circle.widget.ListShowView;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.DefaultDisplay;
import com.branelio.gamecicles.util.ShareOnClickListener;
import com.branelio.gamecicles.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves as the click listener for every action view, dispatching in onClick by view id, and as
 * the TextWatcher for the comment box.
 */
public class BussinessDetailsActivity extends Activity implements View.OnClickListener, TextWatcher {
    private ListShowView listView;
    private BussinessTuijianAdapter adapter = null;
    //商机详细信息
    private WebApi_Business.detailsinfo businessdetailsinfo;
    private WebView detailsWebview;
    private TextView newsdetail_from;
    private TextView newsdetail_time;
    //标题
    private TextView newstitle_tv;
    //阅读量
    private TextView newsdetail_readcount;
    //返回按钮
    private ImageView newsdetail_back_imge;
    //字体
    private ImageView newsdetail_font_imge;
    //分享图片
    private ImageView newsdetail_share_imge;
    //保存商机的id
    private String businessid;
    //喜欢图片
    private ImageView business_like_Image;
    //喜欢个数
    private TextView business_like_num;
    //加载更多
    private TextView loadMore;
    //当前用户是否对此商机点过赞
    private int mzc;
    //看一看按钮
    private Button checkRsecs;
    //是否点过赞
    private boolean isCount = false;
    //记录进入页面时间
    private long rsecs;
    private LoadingDialog dialog;
    /**
     * Backing list handed to the adapter in initdata; the details callback appends recommendations
     * here and then notifies the adapter.
     */
    private List<WebApi_Business.detailsinfo> infos = new ArrayList<WebApi_Business.detailsinfo>();
    /**
     * Passed as contenttype to the comments screen; the same literal 4 is used as the type for
     * forwarding, sharing, favorites, red pockets and the read-time report.
     */
    private static int BUSINESSTYPE = 4;
    /**
     * 字体大小调节pw
     */
    private PopupWindow morePopWindow;
    /**
     * 转发
     */
    private ImageView transpond;
    /**
     * 收藏
     */
    private ImageView newsdetail_collect_imge;

    /**
     * 分享
     */
    private PopupWindow sharePopupWindow;
    /**
     * 编辑框
     */
    private EditText contentEditText;
    //发布
    private Button sendButton;
    //判断是否获得焦点
    private boolean isFoucus = false;
    //无数据展示
    private TextView noData;
    /**
     * Reward icon and amount: cash or points depending on moneytype.
     */
    private ImageView pngGift;
    private TextView giftmoney;
    private int tuijian = 0;
    //商机看一看的条件
    private int rsecstype = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window raises an
        // error.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_bussinessdetail_activity);
        // Blocking loader that stays up until the WebView finishes its page or the details request
        // fails.
        dialog = new LoadingDialog(BussinessDetailsActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Order matters: initView must bind the views first because setData sets checkRsecs
        // visibility right away. The adapter that the details callback notifies is the one
        // initdata creates.
        initView();
        setData();
        initdata();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start of the viewing interval that onPause turns into elapsed milliseconds.
        rsecs = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each foreground stretch is timed and reported on its own.
        rsecs = System.currentTimeMillis();
    }

    /**
     * Reads the intent extras, counts a read, then requests the details and fills every header,
     * reward, like and recommendation view from the result.
     */
    private void setData() {
        Intent intent = getIntent();
        businessid = intent.getStringExtra("id");
        // rsestype 1 shows the view-time button at first; a successful load overrides this based
        // on whether the current user is the author.
        rsecstype = intent.getIntExtra("rsestype", 0);
        if (rsecstype == 1) {
            checkRsecs.setVisibility(View.VISIBLE);
        } else {
            checkRsecs.setVisibility(View.GONE);
        }
        // Posted before the details arrive, so a read is counted even when the details request
        // later fails.
        addReadCount();
        Log.e("==dhfh==", businessid + "");
        WebApi_Business.getDetailsInfos(UserManager.getToken(), businessid, new netcallback<WebApi_Business.detailsinfo>() {
            @Override
            public void OnResult(int errorCode, String err, WebApi_Business.detailsinfo businessdetailsinfos) {
                // On success the body HTML is wrapped in a page with a device-width viewport,
                // reset margins and images capped at 100% width, so content fits the screen.
                if (errorCode == 0) {
                    businessdetailsinfo = businessdetailsinfos;
                    //商机标题
                    newstitle_tv.setText(businessdetailsinfo.title);
                    // Server flag for whether this user had already liked the item at load time;
                    // the like handler uses it to work out the displayed count.
                    mzc = businessdetailsinfo.mzc;
                    //来源
                    newsdetail_from.setText(businessdetailsinfo.author);
                    //创建时间
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                    newsdetail_time.setText(format.format(businessdetailsinfo.pdate));
                    //阅读量
                    newsdetail_readcount.setText("浏览量：" + businessdetailsinfo.rcount);
                    //webview
                    detailsWebview.loadDataWithBaseURL(null, "<!doctype html>\n<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/><style type=\"text/css\"> body, div, span, ul, li, input, a, p, h1, h2, h3, h4, h5, img, table, tr, th, td { border: 0 none; box-sizing: border-box; margin: 0; outline: 0 none; padding: 0; } img{max-width:100%} </style></head><body style=\"width:100%;\">\n<div style=\"width:100%;font-size:15px;\">" + businessdetailsinfo.contentdetails + "</div></body></html>\n", "text/html", "UTF-8", null);
                    //点赞个数
                    business_like_num.setText(businessdetailsinfo.zcount + "");
                    //礼金
                    if (businessdetailsinfo.moneytype != 2) {
                        // Cash amounts arrive in cents: a giftmoney of 250 shows as "¥2.5". Zero
                        // shows "¥0.00". Any moneytype other than 2 takes this cash branch.
                        pngGift.setImageResource(R.drawable.giftmoney);
                        if ((!TextUtils.isEmpty(businessdetailsinfo.giftmoney + "")) && businessdetailsinfo.giftmoney != 0) {
                            giftmoney.setText("¥" + businessdetailsinfo.giftmoney / 100.0);
                        } else {
                            giftmoney.setText("¥" + "0.00");
                        }
                    } else {
                        // moneytype 2 shows points, e.g. integralcount 30 shows "30分".
                        pngGift.setImageResource(R.drawable.integral_icon);
                        if (!TextUtils.isEmpty(businessdetailsinfo.integralcount + "") && businessdetailsinfo.integralcount != 0) {
                            giftmoney.setText(businessdetailsinfo.integralcount + "分");
                        } else {
                            giftmoney.setText("0" + "分");
                        }
                    }
                    // Seeds the local like state from the server flag, so the first tap toggles
                    // from the true starting state.
                    if (mzc == 0) {
                        isCount = false;
                        business_like_Image.setImageResource(R.drawable.xihuan);
                    } else {
                        isCount = true;
                        business_like_Image.setImageResource(R.drawable.xihuan5_07);
                    }
                    // The view-time button is shown only to the author. This comparison needs a
                    // logged-in user because it reads getUserinfo().userid.
                    if (businessdetailsinfo.authorid.equals(UserManager.getUserinfo().userid.toString())) {
                        checkRsecs.setVisibility(View.VISIBLE);
                    } else {
                        checkRsecs.setVisibility(View.GONE);
                    }
                    // Recommendations are appended to the shared list. An empty array shows the
                    // no-data text instead.
                    if (businessdetailsinfo.tjinfos.length <= 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        for (WebApi_Business.detailsinfo info : businessdetailsinfos.tjinfos) {
                            infos.add(info);
                        }
                        adapter.notifyDataSetChanged();
                        // More than three recommendations reveals the load-more link, which opens
                        // the full list.
                        if (businessdetailsinfo.tjinfos.length > 3) {
                            loadMore.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // On failure the loader is dismissed here, because no page load will reach
                    // onPageFinished to do it.
                    dialog.dismiss();
                    ToastUtils.getToast("详情显示失败,请检查网络");
                }
            }
        });
    }

    private void addReadCount() {
        // Visitors without a token are counted by tourist id. businessid must be a valid UUID
        // string, or UUID.fromString throws.
        WebApi_Business.addReadInfo(UserManager.getToken() == null ? MyApplication.getTouristId() : UserManager.getToken(), UUID.fromString(businessid), new netcallback<opresponse>() {
            @Override
            public void OnResult(int errorCode, String err, opresponse opresponse) {
                if (errorCode == 0 && opresponse.errorcode == 0) {
                    Log.e("===", "浏览量+1");
                } else {
                    Log.e("===", "失败");
                }
            }
        });
    }


    private void initdata() {
        // The adapter holds the same infos list the details callback appends to.
        adapter = new BussinessTuijianAdapter(this, infos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps within 1000 ms of the last are ignored, so a double tap does not open two
                // screens.
                if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
                    // Opens another instance of this screen for the recommended item, with only
                    // "id" set, so rsestype defaults to 0 there.
                    Intent intent = new Intent(BussinessDetailsActivity.this, BussinessDetailsActivity.class);
                    intent.putExtra("id", infos.get(position).id);
                    startActivity(intent);
                }
            }
        });

    }

    private void initView() {
        // Binds each view and registers this activity as the click listener.
        checkRsecs = (Button) findViewById(R.id.check_rsecs_times);
        checkRsecs.setOnClickListener(this);
        giftmoney = (TextView) findViewById(R.id.business_details_giftmoney_price);
        pngGift = (ImageView) findViewById(R.id.business_details_giftmoney);
        pngGift.setOnClickListener(this);
        detailsWebview = (WebView) findViewById(R.id.business_details_webview);
        // Closing the loader here keeps it up until the HTML body has rendered, not just until the
        // data arrived.
        detailsWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }
        });
        //转发
        transpond = (ImageView) findViewById(R.id.newsdetail_zhuanfa_imge);
        transpond.setOnClickListener(this);
        //返回
        newsdetail_back_imge = (ImageView) findViewById(R.id.newsdetail_back_imge);
        //字体
        newsdetail_font_imge = (ImageView) findViewById(R.id.newsdetail_ziti_imge);
        //收藏
        newsdetail_collect_imge = (ImageView) findViewById(R.id.newsdetail_collect_imge);
        //分享
        newsdetail_share_imge = (ImageView) findViewById(R.id.newsdetail_share_imge);
        //无数据
        noData = (TextView) findViewById(R.id.bussinessdetails_nodata);
        //加载更多推荐
        loadMore = (TextView) findViewById(R.id.business_load_more);
        loadMore.setOnClickListener(this);
        newsdetail_back_imge.setOnClickListener(this);
        newsdetail_font_imge.setOnClickListener(this);
        newsdetail_collect_imge.setOnClickListener(this);
        newsdetail_share_imge.setOnClickListener(this);
        newstitle_tv = (TextView) findViewById(R.id.newstitle_tv);
        newsdetail_from = (TextView) findViewById(R.id.newsdetail_from);
        newsdetail_time = (TextView) findViewById(R.id.newsdetail_time);
        newsdetail_readcount = (TextView) findViewById(R.id.newsdetail_readcount);
        listView = (ListShowView) findViewById(R.id.newsdetail_listview);
        //喜欢图片
        business_like_Image = (ImageView) findViewById(R.id.businessdetail_like_iv);
        //喜欢个数
        business_like_num = (TextView) findViewById(R.id.businesssdetail_likeNum_tv);
        business_like_Image.setOnClickListener(this);
        //发表评论
        contentEditText = (EditText) findViewById(R.id.bussinessdetail_write_edt);
        sendButton = (Button) findViewById(R.id.businessdetail_send_btn);
        sendButton.setOnClickListener(this);
        // The comment box starts unfocused, so the send button begins in view-comments mode.
        contentEditText.clearFocus();
        contentEditText.addTextChangedListener(this);
        // Focus decides the send button's role: focused means send ("发送"), unfocused means open
        // the comment list ("查看评论").
        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFoucus = hasFocus;
                if (isFoucus) {
                    sendButton.setText("发送");
                } else {
                    sendButton.setText("查看评论");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsdetail_back_imge:
                finish();
                break;
            case R.id.newsdetail_share_imge:
                showNewsSharePop();
                break;
            case R.id.newsdetail_collect_imge:
                getCollections();
                break;
            case R.id.newsdetail_ziti_imge:
                showChangeFontSizePop();
                break;
            //转发
            case R.id.newsdetail_zhuanfa_imge:
                sendTranspond();
                break;
            case R.id.businessdetail_like_iv:
                // Liking requires login; without a token the tap only opens LoginActivity.
                if (UserManager.getToken() == null) {
                    startActivity(new Intent(BussinessDetailsActivity.this, LoginActivity.class));
                } else {
                    if (isCount) {
                        isCount = false;
                        business_like_Image.setImageResource(R.drawable.xihuan);
                    } else {
                        isCount = true;
                        business_like_Image.setImageResource(R.drawable.xihuan5_07);
                    }
                    // The icon and isCount flip before the request is sent, and the server
                    // receives the new state. A failed request flips them back below.
                    WebApi_Business.addZanInfo(UserManager.getToken() == null ? MyApplication.getTouristId() : UserManager.getToken(), UUID.fromString(businessdetailsinfo.id), isCount, new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int errorCode, String err, opresponse opresponse) {
                            if (errorCode == 0 && opresponse.errorcode == 0) {
                                int countNum = 0;
                                // The displayed count comes from the server zcount at load plus
                                // this user's change. With zcount 10: if mzc is 1 and the user
                                // unlikes, it shows 9. If mzc is 0 and the user likes, it shows
                                // 11. Returning to the original state shows 10.
                                if (mzc == 1) {
                                    countNum = isCount == true ? businessdetailsinfo.zcount : businessdetailsinfo.zcount - 1;
                                    business_like_num.setText(countNum + "");
                                } else {
                                    countNum = isCount == true ? businessdetailsinfo.zcount + 1 : businessdetailsinfo.zcount;
                                    business_like_num.setText(countNum + "");
                                }

                            } else {
                                // Undoes the early toggle so the icon matches the server again.
                                if (isCount) {
                                    isCount = false;
                                    business_like_Image.setImageResource(R.drawable.xihuan);
                                } else {
                                    isCount = true;
                                    business_like_Image.setImageResource(R.drawable.xihuan5_07);
                                }
                                ToastUtils.getToast("操作不成功，请检查网络");
                            }
                        }
                    });
                }
                break;
            case R.id.business_details_giftmoney:
                ToastUtils.getToast("转发、分享我才会去你的碗里哦~");
                break;
            case R.id.business_load_more:
                // Passes the current id with the category and type so the next screen can list
                // related items.
                Intent intent = new Intent(this, BusinessTuiJianDetailsActivity.class);
                intent.putExtra("id", businessid);
                intent.putExtra("cat", businessdetailsinfo.cat);
                intent.putExtra("type", businessdetailsinfo.type);
                intent.putExtra("tuijian", consts.TUUIJIAN_BUSINESS);
                startActivity(intent);
                break;
            case R.id.check_rsecs_times:
                // Does nothing until the details have loaded, since the id and read time come from
                // them.
                if (businessdetailsinfo == null) {
                    break;
                }
                Intent checkIntent = new Intent(this, RsecsDetailsActivity.class);
                checkIntent.putExtra("id", businessdetailsinfo.id);
                checkIntent.putExtra("rsecs", businessdetailsinfo.rtsecs);
                startActivity(checkIntent);
                break;
            case R.id.businessdetail_send_btn:
                // The same button submits while the box has focus and otherwise opens the comment
                // list for this item.
                if (isFoucus) {
                    CommitContent();
                } else {
                    Intent intent1 = new Intent(this, CommentDetailsActivity.class);
                    Log.e("detailbussinesssid", businessid + "");
                    intent1.putExtra("id", businessid);
                    intent1.putExtra("contenttype", BUSINESSTYPE);
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    private void sendTranspond() {
        // Builds the forward request from the loaded details; forwarding before the details load
        // fails on the null businessdetailsinfo.
        final WebApi_Contacts.addinfo addinfo = new WebApi_Contacts.addinfo();
        addinfo.text = businessdetailsinfo.content;
        addinfo.tjno = 1;
        addinfo.transpondid = UUID.fromString(businessid);
        addinfo.transpondtype = 4;
        addinfo.content = businessdetailsinfo.content;
        addinfo.transponduser = UUID.fromString(businessdetailsinfo.authorid);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(LayoutInflater.from(this).inflate(R.layout.transpond_dialog, null));
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog must be showing before setContentView replaces its window content; the
        // buttons below are then looked up in that content.
        window.setContentView(R.layout.transpond_dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_msg);
        textView.setText("你确定要转发此条商机吗？");
        final EditText transpondtext = (EditText) dialog.findViewById(R.id.dialog_editxt);
        transpondtext.setFocusable(true);
        Button btnOK = (Button) dialog.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's own note is attached only when it is not blank after trimming;
                // otherwise transpondtext keeps its default.
                if (!TextUtils.isEmpty(transpondtext.getText().toString().trim())) {
                    addinfo.transpondtext = transpondtext.getText().toString().trim();
                }
                WebApi_Contacts.addContactsInfo(UserManager.getToken(), addinfo, new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int errorCode, String err, opresponse opresponse) {
                        if (errorCode == 0 && opresponse.errorcode == 0) {
                            ToastUtils.getToast("转发成功,您的好友可在人脉中看到您的转发");
                            dialog.dismiss();
                            // After a successful forward, asks the server whether this user's
                            // forward earns a reward. errorcode -1 opens the red pocket; errorcode
                            // 0 shows a toast saying a repeat forward earns none.
                            WebApi.validationForwardOperation(UUID.fromString(businessdetailsinfo.id), UserManager.getUserinfo().userid, 4, new netcallback<opresponse>() {
                                @Override
                                public void OnResult(int errorCode, String err, opresponse opresponse) {
                                    if (errorCode == 0 && opresponse.errorcode == -1) {
                                        getMyRedPocket();
                                    } else if (errorCode == 0 && opresponse.errorcode == 0) {
                                        ToastUtils.getToast("二次转发没有红包了哦~");
                                    }
                                }
                            });

                        } else {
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

    private void getMyRedPocket() {
        // Shows the author's red-pocket card. Tapping the pocket closes the card and requests a
        // random draw from the item's pool.
        View view = getLayoutInflater().inflate(R.layout.dialog_giftmoney, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // Resizes the dialog window through DefaultDisplay.setRedW_H after show(), once the window
        // exists.
        alertDialog.getWindow().setAttributes(DefaultDisplay.setRedW_H(params, this));
        ImageView imgMoney = (ImageView) view.findViewById(R.id.red_pocket);
        CircleImageView2 headimage = (CircleImageView2) view.findViewById(R.id.headimage);
        TextView author = (TextView) view.findViewById(R.id.red_author);
        author.setText(businessdetailsinfo.author);
        ImageUILUtil.initImageLoader(headimage, businessdetailsinfo.headimage, R.drawable.headimg);
        imgMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                int randomMoney = 0;
                int randomSize = 0;
                // Picks the pool by moneytype: cash uses giftmoney and remainSize, points use
                // integralcount and integralsize. A zero pool stops with an "all taken" toast. Any
                // other moneytype sends 0 and 0.
                if (businessdetailsinfo.moneytype == 1) {
                    randomMoney = businessdetailsinfo.giftmoney;
                    randomSize = businessdetailsinfo.remainSize;
                    if (businessdetailsinfo.giftmoney == 0) {
                        ToastUtils.getToast("红包已经被抢光了");
                        return;
                    }
                } else if (businessdetailsinfo.moneytype == 2) {
                    randomMoney = businessdetailsinfo.integralcount;
                    randomSize = businessdetailsinfo.integralsize;
                    if (businessdetailsinfo.integralcount == 0) {
                        ToastUtils.getToast("积分已经被抢光了");
                        return;
                    }
                }
                // A success result carries the drawn amount in opresponse.giftmoney; any failure
                // shows a "better luck next time" toast.
                WebApi_Money.randomGiftMoney(randomMoney, randomSize, new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int errorCode, String err, opresponse opresponse) {
                        if (errorCode == 0 && opresponse.errorcode == 0) {
                            Intent intent = new Intent(BussinessDetailsActivity.this, RedPocketActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("auhthorImage", businessdetailsinfo.headimage);
                            bundle.putString("authorName", businessdetailsinfo.author);
                            bundle.putString("authorid", businessdetailsinfo.authorid);
                            bundle.putString("id", businessdetailsinfo.id);
                            bundle.putInt("moneytype", businessdetailsinfo.moneytype);
                            bundle.putInt("type", 4);
                            bundle.putInt("giftmoney", opresponse.giftmoney);
                            // All reward details travel as one Bundle under the "giftmoney" extra,
                            // including the drawn amount under the same key inside it.
                            intent.putExtra("giftmoney", bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.popupanimation_enter, R.anim.activity_exit);
                        } else {
                            ToastUtils.getToast("手气不好，再接再厉哦~");
                        }
                    }
                });
            }
        });
    }

    private void CommitContent() {
        // Requires a token, otherwise opens the login screen. The trimmed text must be non-empty,
        // but the untrimmed text is what gets sent.
        if (UserManager.getToken() != null) {
            Log.e("content", contentEditText.getText().toString().trim() + "");
            if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
                WebApi_Business.addContentInfo(UserManager.getToken(), UUID.fromString(businessid), contentEditText.getText().toString(), new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int errorCode, String err, opresponse opresponse) {
                        if (errorCode == 0 && opresponse.errorcode == 0) {
                            // A total of "0" from the server means this user had already
                            // commented; anything else is treated as a new comment.
                            if ("0".equals(opresponse.total)) {
                                ToastUtils.getToast("您已经评论过了哦");
                            } else {
                                ToastUtils.getToast("评论成功");
                            }
                            // Clearing the text and focus returns the send button to view-comments
                            // mode.
                            contentEditText.setText("");
                            contentEditText.clearFocus();
                        }
                    }
                });
            } else {
                contentEditText.clearFocus();
                ToastUtils.getToast("评论内容不能为空");
            }

        } else {
            startActivity(new Intent(BussinessDetailsActivity.this, LoginActivity.class));
        }
    }

    /**
     * 分享
     */
    private void showNewsSharePop() {
        // Builds a fresh full-width share panel on each tap and anchors it below the share icon.
        View more_itemView = BussinessDetailsActivity.this.getLayoutInflater().inflate(R.layout.pop_newsdetail_share, null);
        sharePopupWindow = new PopupWindow(more_itemView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so touches outside the window can close it.
        sharePopupWindow.setBackgroundDrawable(BussinessDetailsActivity.this.getResources().getDrawable(android.R.color.transparent));
        sharePopupWindow.setOutsideTouchable(true);
        sharePopupWindow.setFocusable(false);
        sharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        Log.e("", "1content" + businessdetailsinfo.content + "imgUrl" + businessdetailsinfo.imgUrl + "title" + businessdetailsinfo.title + businessid);
        ShareOnClickListener clickListener = null;
        // Cash items share the cash amount and points items share the point count. For any other
        // moneytype, clickListener stays null and the share rows get no listener.
        if (businessdetailsinfo.moneytype == 1) {
            clickListener = new ShareOnClickListener(this, sharePopupWindow, businessdetailsinfo.content, businessdetailsinfo.imgUrl, businessdetailsinfo.title, businessid, 4, businessdetailsinfo.headimage, businessdetailsinfo.author, businessdetailsinfo.giftmoney,businessdetailsinfo.moneytype);
        } else if (businessdetailsinfo.moneytype == 2) {
            clickListener = new ShareOnClickListener(this, sharePopupWindow, businessdetailsinfo.content, businessdetailsinfo.imgUrl, businessdetailsinfo.title, businessid, 4, businessdetailsinfo.headimage, businessdetailsinfo.author, businessdetailsinfo.integralcount,businessdetailsinfo.moneytype);
        }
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
        sharePopupWindow.showAsDropDown(newsdetail_share_imge);
    }

    /**
     * 字体大小
     */

    private void showChangeFontSizePop() {
        // Builds a fresh popup each tap with a slider that scales the header text.
        View more_itemView = BussinessDetailsActivity.this.getLayoutInflater().inflate(R.layout.pop_newsdetail_fontsize, null);
        morePopWindow = new PopupWindow(more_itemView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        morePopWindow.setBackgroundDrawable(BussinessDetailsActivity.this.getResources().getDrawable(android.R.color.white));
        morePopWindow.setOutsideTouchable(true);
        morePopWindow.setFocusable(false);
        SeekBar pop_fontSize_seekBar = (SeekBar) more_itemView.findViewById(R.id.pop_fontSize_seekBar);
        // Progress 0 to 8 maps to 11 to 19 sp below, e.g. 4 gives 15 sp.
        pop_fontSize_seekBar.setMax(8);
        pop_fontSize_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("seekbar", "on  Stop  Tracking  Touch\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\u01f0\u03bb\ufffd\ufffd: " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i("seekbar", "on    Start   Tracking   Touch\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\u01f0\u03bb\ufffd\ufffd: " + seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the title, source and time change size; the WebView body keeps its 15px
                // style.
                newstitle_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekBar.getProgress() + 11);
                newsdetail_from.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekBar.getProgress() + 11);
                newsdetail_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekBar.getProgress() + 11);
            }
        });
        morePopWindow.showAsDropDown(newsdetail_font_imge);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the box drops focus, which switches the send button back to view-comments mode
        // through the focus listener.
        if (TextUtils.isEmpty(contentEditText.getText().toString())) {
            contentEditText.clearFocus();
        }
    }

    /**
     * 收藏
     */
    public void getCollections() {
        // Needs the loaded details for the title and content, and businessid must be a valid UUID
        // string.
        UserManager.addFavorite(this, UUID.fromString(businessid), 4, businessdetailsinfo.title, businessdetailsinfo.content);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is reported before the details load, since the item id comes from them.
        if (businessdetailsinfo == null) {
            return;
        }
        // rsecs now holds elapsed milliseconds, e.g. resumed at 1000 and paused at 6000 gives
        // 5000. The next onStart or onResume overwrites it with a timestamp.
        rsecs = System.currentTimeMillis() - rsecs;
        Log.e("seconds", rsecs + "");
        // Reports the time with type 1, using the token or, for visitors, the tourist id. The
        // result is only logged.
        WebApi_User.updateRtsecs(UserManager.getToken() == null ? MyApplication.getTouristId() : UserManager.getToken(), UUID.fromString(businessdetailsinfo.id), 1, rsecs, new netcallback<opresponse>() {
            @Override
            public void OnResult(int errorCode, String err, opresponse opresponse) {
                if (errorCode == 0 && opresponse.errorcode == 0) {
                    Log.e("浏览时间长度", rsecs + "");
                }
            }
        });
    }
}
