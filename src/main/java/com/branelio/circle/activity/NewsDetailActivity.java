/*
 * Shows one news item whose id arrives as the Intent extra "id". It records a read, loads the
 * item's details and draws the body as HTML in a WebView, lists the related tjinfos entries, and
 * fetches the zaninfo list whose size is shown as a count. Clicks on the header icons, buttons,
 * content image and list are routed through onClick. Most actions wait for the shared detailsinfo
 * field, which is filled only by a successful details callback, and return early until then.
 * onResume and onPause measure how long the screen stays in front and report that time for the
 * loaded item.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.NewsDetailAdapter;
import com.branelio.circle.adapter.ZanListAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi;
import com.branelio.circle.webapi.WebApi_Contacts;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.WebApi_News;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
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

/**
 * Each clickable view registers this activity as its listener, so one onClick switch on the view
 * id handles every tap except list item clicks and the popup and dialog buttons, which have their
 * own listeners.
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {

    private ImageView newsdetail_back_imge;
    private ImageView newsdetail_font_imge;
    private ImageView newsdetail_collect_imge;
    private ImageView newsdetail_share_imge;
    private ImageView sendTranspond;
    private TextView contactsdetail_showreview;


    private EditText newsdetail_edittext;
    private TextView mGiftmoney;
    private Button newsdetail_send_btn;
    private Button newsdetail_look_review;
    private Button check_rsecs_times;
    private LinearLayout newsdetail_linear2;

    /**
     * A new PopupWindow is built and stored here each time the font size icon is tapped.
     */
    private PopupWindow morePopWindow;

    /**
     * Created and shown in onCreate; it is dismissed at the end of the details callback whether or
     * not that request succeeded.
     */
    private LoadingDialog dialog;

    private ListShowView listView;

    private ZanListAdapter zanlistadapter;
    /**
     * Backing list for zanlistadapter. getZanList clears it and refills it from each response, and
     * newsdetail_showlike shows its size.
     */
    private ArrayList<zaninfo> zanlist;

    private TextView newstitle_tv;
    private TextView newsdetail_from;
    private TextView newsdetail_time;

    private ImageView newsdetail_contentImage;
    private TextView newsdetail_rcount;
    private TextView tuijian_loadmore;
    private TextView newsdetail_tuijian;
    private WebView webview;
    private ImageView newsdetail_like;

    private TextView newsdetail_showlike;
    /**
     * Text form of the news id. Several calls parse it with UUID.fromString, which throws
     * IllegalArgumentException if the extra is not UUID text, so the caller must pass a valid UUID
     * string.
     */
    private String id;
    private CircleImageView2 headimg;

    /**
     * Both start from Intent extras defaulting to 0. mzc is then overwritten by the details
     * response and decides which icon is shown and which direction the like toggle sends first.
     */
    private int mzc, mrc;
    private String linkurl;

    /**
     * Backing list for the recommendation adapter, filled from tjinfos. The load-more click also
     * reads index 0 from it.
     */
    private ArrayList<WebApi_News.detailsinfo> tuijianInfos = new ArrayList<WebApi_News.detailsinfo>();

    private NewsDetailAdapter adapter = null;
    private PopupWindow sharePopupWindow;
    /**
     * Parity counter for the newsdetail_like toggle. It starts at 1 and only grows after a
     * successful addZanInfo call, so (isZan + 1) % 2 flips between 0 and 1 on each confirmed
     * toggle, and a failed call leaves the next direction unchanged.
     */
    private int isZan = 1;
    /**
     * Stays null until getNewsDetailsInfos succeeds. The collect, share, forward, image, rsecs and
     * time-report paths all check it first, because they read its fields.
     */
    private WebApi_News.detailsinfo detailsinfo;
    /**
     * Intent extra defaulting to 0. Only the value 1 makes check_rsecs_times visible.
     */
    private int rsecstype;
    /**
     * Holds the onResume timestamp in milliseconds while the screen is in front, then onPause
     * replaces it with the elapsed time for reporting.
     */
    private long rsecs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_newsdetail_activity);
        // The list must exist before initView, because ZanListAdapter is constructed with this
        // same list instance.
        zanlist = new ArrayList<>();
        id = getIntent().getStringExtra("id");
        mzc = getIntent().getIntExtra("mzc", 0);
        mrc = getIntent().getIntExtra("mrc", 0);
        rsecstype = getIntent().getIntExtra("rsecstype", 0);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);//点击外部不影响
        dialog.show();
        initView();
        // Both requests are asynchronous. The details call fills detailsinfo and the
        // recommendations, and the zan call fills the count independently, so their callbacks may
        // arrive in either order.
        setDetailsData();
        getZanList();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        newsdetail_back_imge = (ImageView) findViewById(R.id.newsdetail_back_imge);
        newsdetail_font_imge = (ImageView) findViewById(R.id.newsdetail_ziti_imge);
        headimg = (CircleImageView2) findViewById(R.id.headimg);
        newsdetail_collect_imge = (ImageView) findViewById(R.id.newsdetail_collect_image);
        newsdetail_share_imge = (ImageView) findViewById(R.id.newsdetail_share_image);
        mGiftmoney = (TextView) findViewById(R.id.giftmoney_price);
        sendTranspond = (ImageView) findViewById(R.id.newsdetail_zhuanfa_image);
        newsdetail_like = (ImageView) findViewById(R.id.newsdetail_like);
        newsdetail_linear2 = (LinearLayout) findViewById(R.id.newsdetail_linear2);

        newsdetail_edittext = (EditText) findViewById(R.id.newsdetail_edittext);
        newsdetail_send_btn = (Button) findViewById(R.id.newsdetail_send_btn);
        check_rsecs_times = (Button) findViewById(R.id.check_rsecs_times);
        newsdetail_look_review = (Button) findViewById(R.id.newsdetail_look_review);
        newsdetail_tuijian = (TextView) findViewById(R.id.newsdetail_tuijian);
        newsdetail_showlike = (TextView) findViewById(R.id.newsdetail_showlike);
        newsdetail_rcount = (TextView) findViewById(R.id.newsdetail_rcount);
        tuijian_loadmore = (TextView) findViewById(R.id.newsdetail_tuijian_loadmore);
        webview = (WebView) findViewById(R.id.content_wv);
        // Wide viewport plus overview mode let the page use its meta viewport width and fit the
        // screen instead of rendering at desktop width.
        WebSettings mWebSettings = webview.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        newsdetail_back_imge.setOnClickListener(this);
        newsdetail_font_imge.setOnClickListener(this);
        newsdetail_collect_imge.setOnClickListener(this);
        newsdetail_share_imge.setOnClickListener(this);
        newsdetail_like.setOnClickListener(this);
        newsdetail_send_btn.setOnClickListener(this);
        newsdetail_look_review.setOnClickListener(this);
        check_rsecs_times.setOnClickListener(this);
        tuijian_loadmore.setOnClickListener(this);
        sendTranspond.setOnClickListener(this);
        newsdetail_contentImage = (ImageView) findViewById(R.id.newsdetail_contentImage);
        newsdetail_contentImage.setOnClickListener(this);

        newstitle_tv = (TextView) findViewById(R.id.newstitle_tv);
        newsdetail_from = (TextView) findViewById(R.id.newsdetail_from);
        newsdetail_time = (TextView) findViewById(R.id.newsdetail_time);
        listView = (ListShowView) findViewById(R.id.newsdetail_tuijianlistview);
        // Wraps the same zanlist instance, so getZanList only needs to notify it after changing
        // the list.
        zanlistadapter = new ZanListAdapter(zanlist, this);


        adapter = new NewsDetailAdapter(this, tuijianInfos);
        listView.setAdapter(adapter);
        // Tapping a related entry opens another NewsDetailActivity on top of this one. The tap
        // needs a network connection and is ignored if it comes within 1000 ms of the previous
        // one. rsecstype is not forwarded, so the new screen keeps check_rsecs_times hidden.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetworkConnect.isNetworkConnected(NewsDetailActivity.this)) {
                    // 屏蔽重复点击
                    if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
                        Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
                        intent.putExtra("id", tuijianInfos.get(position).id.toString());
                        intent.putExtra("mrc", tuijianInfos.get(position).mrc);
                        intent.putExtra("mzc", tuijianInfos.get(position).mzc);
                        startActivity(intent);
                    } else {
                        Log.i("<<<", "onItemClick: 点击过快");
                    }
                } else {
                    ToastUtils.getToast("好像断网了哦");
                }


            }
        });
        // The send and view-comments buttons share one spot: while the input has focus only send
        // is visible, and when focus leaves only view-comments shows.
        newsdetail_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newsdetail_look_review.setVisibility(View.GONE);
                    newsdetail_send_btn.setVisibility(View.VISIBLE);
                } else {
                    newsdetail_look_review.setVisibility(View.VISIBLE);
                    newsdetail_send_btn.setVisibility(View.GONE);
                }

            }
        });
        if (rsecstype == 1) {
            check_rsecs_times.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends two independent requests: a read record whose result is not acted on, and the details
     * fetch that populates the screen. When no user token exists, the read record uses the tourist
     * id instead.
     */
    private void setDetailsData() {
        //统计阅读量
        WebApi_News.addReadInfo(UserManager.getToken() == null ? MyApplication.getTouristId() : UserManager.getToken(), UUID.fromString(id), new netcallback<opresponse>() {
            @Override
            public void OnResult(int result, String data, opresponse responseData) {
                if (result == 0 && responseData.errorcode == 0) {
                }
            }
        });
        // Cleared before the request because the callback appends to the list rather than
        // replacing it.
        tuijianInfos.clear();
        WebApi_News.getNewsDetailsInfos(UserManager.getToken(), id, new netcallback<WebApi_News.detailsinfo>() {
            @Override
            public void OnResult(int result, String data, WebApi_News.detailsinfo responseData) {
                // responseData is null-checked before responseData.response is read. On any
                // failure the views keep their layout defaults and detailsinfo stays null.
                if (responseData!=null && result == 0 && responseData.response.errorcode == 0) {
                    detailsinfo = responseData;
                    newstitle_tv.setText(responseData.title);
                    newsdetail_from.setText(responseData.author);
                    // The pattern has no year, so an item from another year shows only month, day
                    // and time.
                    newsdetail_time.setText(new SimpleDateFormat("MM-dd HH:mm:ss").format(responseData.pdate));
                    // Wraps the server HTML in a page whose viewport is fixed to device width with
                    // zoom disabled. A CSS reset removes default margins, padding and borders, and
                    // img max-width 100% shrinks wide images to the screen. The body text is fixed
                    // at 15px, independent of the font size popup.
                    String justifyWebViewContent = "<!doctype html>\n" + "<html>" + "<head>" +
                            "<meta name=\"viewport\" content=\"width=device-width, " +
                            "initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>" +
                            "<style type=\"text/css\"> body, div, span, ul, li, input, a, p, h1, h2, h3, h4, h5, img," +
                            " table, tr, th, td { border: 0 none; box-sizing: border-box; margin: 0; outline: 0 none;" +
                            " padding: 0; } img{max-width:100%} </style>" + "</head>" + "<body style=\"width:100%;\">\n" + "<div style=\"width:100%;font-size:15px;\">" +
                            responseData.content + "</div></body>" + "</html>\n";
                    // With a null base URL the page loads as about:blank, so relative links or
                    // image paths inside content have no site to resolve against.
                    webview.loadDataWithBaseURL(null, justifyWebViewContent, "text/html", "UTF-8", null);

                    newsdetail_rcount.setText("阅读量 " + responseData.rcount);
                    // The amount is shown only when both giftmoney and remainSize are nonzero, and
                    // it is divided by 100.0, for example 250 becomes "￥2.5". Otherwise the
                    // layout's default text stays.
                    if (responseData.giftmoney != 0 && responseData.remainSize != 0) {
                        mGiftmoney.setText("￥" + responseData.giftmoney / 100.0);
                    }
                    ImageUILUtil.initImageLoader(headimg, responseData.headimage, R.drawable.headimg);
                    ImageUILUtil.initImageLoader(newsdetail_contentImage, responseData.imageurl, R.drawable.anim);
                    // With no entries, the section shows a no-recommendations message and hides
                    // both the list and load-more. Otherwise every entry is appended and the
                    // adapter is notified.
                    if (responseData.tjinfos.length == 0) {
                        newsdetail_tuijian.setText("暂无相关推荐");
                        listView.setVisibility(View.GONE);
                        tuijian_loadmore.setVisibility(View.GONE);
                    } else {
                        for (WebApi_News.detailsinfo temp : responseData.tjinfos) {
                            tuijianInfos.add(temp);
                        }

                        adapter.notifyDataSetChanged();

                    }
                    // Load-more appears only with more than three entries, for example 3 keeps it
                    // hidden and 4 shows it. This also keeps it hidden in the empty case above,
                    // and it guarantees tuijianInfos is non-empty whenever load-more can be
                    // tapped.
                    if (responseData.tjinfos.length > 3) {
                        tuijian_loadmore.setVisibility(View.VISIBLE);
                    } else {
                        tuijian_loadmore.setVisibility(View.GONE);
                    }

                    // The server value replaces the one from the Intent. Only 1 swaps the icon;
                    // any other value keeps the layout's default image.
                    mzc = responseData.mzc;
                    if (mzc == 1) {
                        newsdetail_like.setImageResource(R.drawable.xihuan5_07);
                    }
                }
                dialog.dismiss();

            }
        });
    }

    /**
     * Reloads the whole zaninfo list for this id and updates the count. It is called at startup
     * and again after each successful like toggle. The list is emptied before the request, so it
     * stays empty until the callback arrives.
     */
    private void getZanList() {
        zanlist.clear();
        WebApi_News.getZanList(UUID.fromString(id), new netcallback<zaninfo[]>() {
            @Override
            public void OnResult(int result, String data, zaninfo[] responseData) {
                // A null or empty response, including a failed request, shows a count of 0.
                if ((responseData == null) || (responseData.length == 0)) {
                    newsdetail_showlike.setText("0");
                    zanlistadapter.notifyDataSetChanged();
                } else {
                    for (zaninfo temp : responseData) {
                        zanlist.add(temp);
                    }
                    newsdetail_showlike.setText("" + zanlist.size());
                    zanlistadapter.notifyDataSetChanged();

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.newsdetail_back_imge:
                finish();
                break;
            //字体
            case R.id.newsdetail_ziti_imge:
                showChangeFontSizePop();
                break;
            //点击查看阅读时长
            case R.id.check_rsecs_times:
                // Before details load there is no rtsecs value to pass, so the tap is ignored.
                if (detailsinfo == null) {
                    break;
                }
                Intent checkIntent = new Intent(this, RsecsDetailsActivity.class);
                checkIntent.putExtra("id", detailsinfo.id.toString());
                checkIntent.putExtra("rsecs", detailsinfo.rtsecs);
                startActivity(checkIntent);
                break;
            case R.id.newsdetail_send_btn:
                // Posting needs a logged-in user. Without one, showLoginToast sends the user to
                // the login screen, and a blank trimmed input only shows a toast.
                if (UserManager.isHaveUserInfo()) {
                    String content = newsdetail_edittext.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        WebApi_News.addContentInfo(UserManager.getToken(), UUID.fromString(id), content, new netcallback<opresponse>() {
                            @Override
                            public void OnResult(int result, String data, opresponse responseData) {
                                if (result == 0 && responseData.errorcode == 0) {
                                    // A total of "0" is shown as an earlier comment by this user.
                                    // Either way the input is cleared, but only when the request
                                    // itself succeeded.
                                    if ("0".equals(responseData.total)) {
                                        ToastUtils.getToast("您已经评论过了哦");
                                    } else {
                                        ToastUtils.getToast("评论成功");
                                    }
                                    newsdetail_edittext.setText("");
                                }
                            }
                        });
                    } else {
                        ToastUtils.getToast("please input contents");
                    }
                } else {
                    showLoginToast();
                }
                break;
            //转发本页
            case R.id.newsdetail_zhuanfa_image:
                sendTranspond();
                break;
            case R.id.newsdetail_collect_image:
                collect();
                break;
            case R.id.newsdetail_share_image:
                showNewsSharePop();
                break;
            // The single content image is wrapped in a one-item list, because ShowBigPicActivity
            // takes a string list extra "imageList". overridePendingTransition must follow
            // startActivity for the zoom animation to apply.
            case R.id.newsdetail_contentImage:
                if (detailsinfo != null) {
                    try {
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(detailsinfo.imageurl);
                        startActivity(new Intent(this, ShowBigPicActivity.class).putStringArrayListExtra("imageList", arrayList));
                        overridePendingTransition(R.anim.activity_zoomout, R.anim.activity_exit);
                    } catch (NullPointerException e) {

                    }
                }
                break;
            // Each tap sends the opposite of the current state. With mzc == 1 and isZan 1, (1 + 1)
            // % 2 == 0 sends false and sets the xihuan icon; after success isZan is 2, so the next
            // tap gives 3 % 2 == 1 and sends true with xihuan5_07. With mzc other than 1 the same
            // parities send the reverse values. Each success refreshes the count through
            // getZanList, and each failure is only logged.
            case R.id.newsdetail_like:
                //click like
                if (UserManager.isHaveUserInfo()) {

                    if (mzc == 1) {
                        if ((isZan + 1) % 2 == 0) {
                            WebApi_News.addZanInfo(UserManager.getToken(), UUID.fromString(id), false, new netcallback<opresponse>() {
                                @Override
                                public void OnResult(int result, String data, opresponse responseData) {
                                    if ((result == 0) && (responseData != null) && (responseData.errorcode == 0)) {
                                        isZan++;
                                        newsdetail_like.setImageResource(R.drawable.xihuan);
                                        getZanList();
                                    } else {
                                        Log.e("<<NewsDetailActivity", "OnResult: " + result + " " + (responseData == null ? "" : responseData.errorcode + " " + responseData.message));
                                    }
                                }
                            });
                        } else {
                            WebApi_News.addZanInfo(UserManager.getToken(), UUID.fromString(id), true, new netcallback<opresponse>() {
                                @Override
                                public void OnResult(int result, String data, opresponse responseData) {
                                    if ((result == 0) && (responseData != null) && (responseData.errorcode == 0)) {
                                        isZan++;
                                        newsdetail_like.setImageResource(R.drawable.xihuan5_07);
                                        getZanList();
                                    } else {
                                        Log.e("<<NewsDetailActivity", "OnResult: " + result + " " + (responseData == null ? "" : responseData.errorcode + " " + responseData.message));
                                    }
                                }
                            });
                        }
                    } else {
                        if ((isZan + 1) % 2 == 0) {
                            WebApi_News.addZanInfo(UserManager.getToken(), UUID.fromString(id), true, new netcallback<opresponse>() {
                                @Override
                                public void OnResult(int result, String data, opresponse responseData) {
                                    if ((result == 0) && (responseData != null) && (responseData.errorcode == 0)) {
                                        isZan++;
                                        newsdetail_like.setImageResource(R.drawable.xihuan5_07);
                                        getZanList();
                                    } else {
                                        Log.e("<<NewsDetailActivity", "OnResult: " + result + " " + (responseData == null ? "" : responseData.errorcode + " " + responseData.message));
                                    }
                                }
                            });
                        } else {
                            WebApi_News.addZanInfo(UserManager.getToken(), UUID.fromString(id), false, new netcallback<opresponse>() {
                                @Override
                                public void OnResult(int result, String data, opresponse responseData) {
                                    if ((result == 0) && (responseData != null) && (responseData.errorcode == 0)) {
                                        isZan++;
                                        newsdetail_like.setImageResource(R.drawable.xihuan);
                                        getZanList();
                                    } else {
                                        Log.e("<<NewsDetailActivity", "OnResult: " + result + " " + (responseData == null ? "" : responseData.errorcode + " " + responseData.message));
                                    }
                                }
                            });
                        }
                    }
                } else {
                    showLoginToast();
                }

                break;
            //查看更多
            case R.id.newsdetail_tuijian_loadmore:
                // Opens the full recommendation list, keyed by the first entry's type and id. The
                // button is visible only when more than three entries were loaded, so index 0
                // exists whenever it can be tapped.
                startActivity(new Intent(this, TuiJianActivity.class).putExtra("sign", "news").putExtra("type", tuijianInfos.get(0).type).putExtra("id", tuijianInfos.get(0).id.toString()));
                break;
            //查看评论
            case R.id.newsdetail_look_review:
                // contenttype 1 is the value this screen passes for news comments;
                // CommentDetailsActivity receives the news id.
                startActivity(new Intent(this, CommentDetailsActivity.class).putExtra("id", id).putExtra("contenttype", 1));
                break;
        }
    }

    /**
     * Login is checked before detailsinfo, so a logged-out user is sent to login even before
     * details load. Logged-in users add a favorite with type 1, the item's title and its text.
     */
    private void collect() {
        if (UserManager.isHaveUserInfo()) {
            if (detailsinfo == null) {
                return;
            }
            UserManager.addFavorite(NewsDetailActivity.this, UUID.fromString(id), 1, detailsinfo.title.toString(),
                    detailsinfo.text.toString());

        } else {
            showLoginToast();
        }
    }

    /**
     * 分享pop
     */
    private void showNewsSharePop() {
        // A new popup is built on every tap, with one ShareOnClickListener shared by all five
        // share rows. That listener receives the popup plus the item's text, image, title, id,
        // author data, giftmoney and the constant type values 1.
        if (detailsinfo == null) {
            return;
        }
        View more_itemView = getLayoutInflater().inflate(R.layout.pop_newsdetail_share, null);
        sharePopupWindow = new PopupWindow(more_itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // PopupWindow needs a background drawable for outside touches to dismiss it. A transparent
        // one satisfies this without drawing anything.
        sharePopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        sharePopupWindow.setOutsideTouchable(true);
        // The constructor's focusable true is overridden here, so the popup does not take input
        // focus from the activity.
        sharePopupWindow.setFocusable(false);
        sharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        ShareOnClickListener shareOnClickListener = new ShareOnClickListener(
                NewsDetailActivity.this, sharePopupWindow, detailsinfo.text, detailsinfo.imageurl, detailsinfo.title, id,
                1, detailsinfo.headimage, detailsinfo.author, detailsinfo.giftmoney, 1);

        LinearLayout ll_weixin = (LinearLayout) more_itemView.findViewById(R.id.ll_weixin);
        LinearLayout ll_friend = (LinearLayout) more_itemView.findViewById(R.id.ll_friend);
        LinearLayout ll_weibo = (LinearLayout) more_itemView.findViewById(R.id.ll_weibo);
        LinearLayout ll_zong = (LinearLayout) more_itemView.findViewById(R.id.ll_zong);
        LinearLayout ll_QQ = (LinearLayout) more_itemView.findViewById(R.id.ll_QQ);

        ll_weixin.setOnClickListener(shareOnClickListener);
        ll_friend.setOnClickListener(shareOnClickListener);
        ll_weibo.setOnClickListener(shareOnClickListener);
        ll_zong.setOnClickListener(shareOnClickListener);
        ll_QQ.setOnClickListener(shareOnClickListener);


        sharePopupWindow.showAsDropDown(newsdetail_share_imge);
        // 设置popwindow的位置
    }

    /**
     * 改变字体大小
     */
    @SuppressWarnings("deprecation")
    private void showChangeFontSizePop() {
        // The seek bar maps progress 0..8 to 11..19 sp. For example, progress 4 sets 15 sp on the
        // title, source and time views only; the WebView body keeps the size set in its HTML.
        View more_itemView = getLayoutInflater().inflate(R.layout.pop_newsdetail_fontsize, null);
        morePopWindow = new PopupWindow(more_itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        morePopWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        morePopWindow.setOutsideTouchable(true);
        morePopWindow.setFocusable(false);
        morePopWindow.setAnimationStyle(R.style.popwin_anim_style);
        SeekBar pop_fontSize_seekBar = (SeekBar) more_itemView.findViewById(R.id.pop_fontSize_seekBar);
        pop_fontSize_seekBar.setMax(8);
        pop_fontSize_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // seekBar.getProgress() equals the progress argument here, and the new size is
                // applied live while dragging rather than on release.
                newstitle_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekBar.getProgress() + 11);
                newsdetail_from.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekBar.getProgress() + 11);
                newsdetail_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekBar.getProgress() + 11);
            }
        });


        morePopWindow.showAsDropDown(newsdetail_font_imge);
        // 设置popwindow的位置
    }

    /**
     * 显示请先登录
     */
    private void showLoginToast() {
        // The toast and the login screen both appear, while this activity stays on the back stack,
        // so the user returns to the same item after logging in.
        ToastUtils.getToast("请先登录");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 发送转发本页
     */
    private void sendTranspond() {
        // Builds the forward record from the loaded item: text and content both take
        // detailsinfo.text, and tjno and transpondtype are both 1. It then asks for confirmation
        // and optional forward text in a dialog.
        if (detailsinfo == null) {
            return;
        }
        final WebApi_Contacts.addinfo addinfo = new WebApi_Contacts.addinfo();
        addinfo.text = detailsinfo.text;
        addinfo.tjno = 1;
        addinfo.transpondid = UUID.fromString(id);
        addinfo.transpondtype = 1;
        addinfo.content = detailsinfo.text;
        addinfo.transponduser = detailsinfo.authorid;
        // The dialog is shown before its window content is replaced with the transpond layout. All
        // lookups below therefore go through dialog.findViewById, so they resolve against that
        // window content.
        final AlertDialog dialog = new AlertDialog.Builder(NewsDetailActivity.this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.transpond_dialog, null);
        dialog.setView(dialogView);
        // Not cancelable, so only the OK and cancel buttons close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.transpond_dialog);
        TextView context = (TextView) dialog.findViewById(R.id.dialog_msg);
        context.setText("你确定要转发此条新闻吗？");
        final EditText transpondtext = (EditText) dialog.findViewById(R.id.dialog_editxt);
        transpondtext.setFocusable(true);
        Button btnOK = (Button) dialog.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank forward text leaves transpondtext unset on the record, and the forward
                // still goes through.
                if (!TextUtils.isEmpty(transpondtext.getText().toString().trim())) {
                    addinfo.transpondtext = transpondtext.getText().toString().trim();
                }
                WebApi_Contacts.addContactsInfo(UserManager.getToken(), addinfo, new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int result, String data, opresponse responseData) {
                        // On success the dialog closes and validationForwardOperation is queried.
                        // Errorcode -1 either shows a message that the red packets are gone (when
                        // giftmoney is 0) or opens the gift dialog; errorcode 0 says repeat
                        // forwards earn nothing. On failure a busy toast shows and the dialog
                        // stays open.
                        if ((result == 0) && (responseData.errorcode == 0)) {

                            dialog.dismiss();
                            WebApi.validationForwardOperation(UUID.fromString(id), UserManager.getUserinfo().userid, 1, new netcallback<opresponse>() {

                                @Override
                                public void OnResult(int result, String data, opresponse responseData) {
                                    if ((result == 0) && (responseData != null)) {
                                        if (responseData.errorcode == -1) {
                                            if (detailsinfo.giftmoney == 0) {
                                                ToastUtils.getToast("转发成功，下次早点来啊，红包都被别人抢光了");
                                            } else {
                                                // 调用随机红包
                                                getMyRedPocket();

                                            }

                                        }
                                        if (responseData.errorcode == 0) {
                                            ToastUtils.getToast("转发成功，多次转发没有红包了哦~");
                                        }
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

    /**
     * Shows the gift dialog with the author's name and head image. Tapping the red_pocket image
     * closes it and requests a random amount based on giftmoney and remainSize. On success it
     * opens RedPocketActivity; otherwise it shows a toast that the packet is gone.
     */
    private void getMyRedPocket() {

        // 首先设置红包内显示内容

        View view = getLayoutInflater().inflate(R.layout.dialog_giftmoney, null);
        AlertDialog.Builder giftDialog = new AlertDialog.Builder(NewsDetailActivity.this);
        final AlertDialog alertDialog = giftDialog.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Zero spacing lets the inflated layout fill the dialog without the default AlertDialog
        // padding.
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        // The attributes are read and resized only after show, when the dialog window exists, so
        // DefaultDisplay.setRedW_H can set its width and height.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setAttributes(DefaultDisplay.setRedW_H(params, NewsDetailActivity.this));

        ImageView imgMoney = (ImageView) view.findViewById(R.id.red_pocket);
        CircleImageView2 headimage = (CircleImageView2) view.findViewById(R.id.headimage);
        TextView author = (TextView) view.findViewById(R.id.red_author);
        author.setText(detailsinfo.author);
        ImageUILUtil.initImageLoader(headimage, detailsinfo.headimage, R.drawable.headimg);
        imgMoney.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                WebApi_Money.randomGiftMoney(detailsinfo.giftmoney, detailsinfo.remainSize, new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int result, String data, opresponse responseData) {
                        if (result == 0 && responseData.errorcode == 0) {
                            Intent intent = new Intent(NewsDetailActivity.this, RedPocketActivity.class);
                            // All values travel in one Bundle under the extra "giftmoney".
                            // RedPocketActivity must read the keys exactly as written, including
                            // "auhthorImage", and the amount comes from this response rather than
                            // from detailsinfo.
                            Bundle bundle = new Bundle();
                            bundle.putString("auhthorImage", detailsinfo.headimage);
                            bundle.putString("authorName", detailsinfo.author);
                            bundle.putString("authorid", detailsinfo.authorid.toString());
                            bundle.putString("id", detailsinfo.id.toString());
                            bundle.putInt("type", 1);
                            bundle.putInt("giftmoney", responseData.giftmoney);
                            intent.putExtra("giftmoney", bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.popupanimation_enter, R.anim.activity_exit);
                        } else {
                            ToastUtils.getToast("红包已经被抢光");
                        }

                    }
                });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting the timer on every resume means each stretch in front is measured separately.
        rsecs = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Elapsed milliseconds since the last onResume, for example a resume at 1000000 and a
        // pause at 1045000 give 45000. Each pause sends its own value, so returning from a child
        // screen starts a new count.
        rsecs = System.currentTimeMillis() - rsecs;
        // 详情尚未加载成功时没有可上报的新闻
        if (detailsinfo == null) {
            return;
        }
        // Reports the elapsed time with type 1 for this item, using the tourist id when no user
        // token exists. Success is only logged.
        WebApi_User.updateRtsecs(UserManager.getToken() == null ? MyApplication.getTouristId() : UserManager.getToken(), detailsinfo.id, 1, rsecs, new netcallback<opresponse>() {
            @Override
            public void OnResult(int result, String data, opresponse responseData) {
                if (result == 0 && responseData.errorcode == 0) {
                    Log.e("浏览时间长度", "" + rsecs);
                }
            }
        });
    }
}
