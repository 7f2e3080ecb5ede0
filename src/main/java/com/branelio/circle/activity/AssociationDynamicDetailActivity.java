/*
 * Shows one association post in full. On create it counts a read, fetches the details for the "id"
 * extra, fills the header views, renders the HTML body in a WebView and lists recommended posts,
 * each of which opens another instance of this same activity. Like, comment, favourite, share and
 * forward all go through onClick. Forwarding posts a contact item, then asks the server whether
 * this was a first forward and, if so, offers a red-packet dialog that requests a random amount.
 * accociationdetailsinfo is filled only by the detail callback and is read by most actions.
 * onResume and onPause measure time on screen and report it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.AssociateTuijianAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi;
import com.branelio.circle.webapi.WebApi_AssociationNews;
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
 * Serves as the click listener for every button registered in initView, and as the TextWatcher on
 * the comment field write_edt.
 */
public class AssociationDynamicDetailActivity extends Activity implements View.OnClickListener, TextWatcher {

    private TextView title, time, type_tv, association_name,dynamicassociation_readcount,giftmoney;
    private TextView contentText;
    private WebView webView_details;
    private ImageView back_iv, collect_image, share_iv,like_image, transpond, imgGift;
    private CircleImageView2 headimage;
    private PopupWindow morePopWindow;
    private Button send_btn;
    private EditText write_edt;
    private List<String> strings = null;
    private TextView loadMore, likeNum;
    private Button checkReadSeconds;
    private TextView noData;
    private ListShowView listView;
    private String accociationid;
    private LoadingDialog dialog;
    /**
     * Recommended posts. The list is created in initView, wrapped by the adapter in initdata, and
     * appended to by the detail callback.
     */
    private List<WebApi_AssociationNews.detailsinfo> infos;
    private AssociateTuijianAdapter adapter;
    /**
     * Stays null until the detail request succeeds. Forward, share, favourite and load-more read
     * it without a check.
     */
    private WebApi_AssociationNews.detailsinfo accociationdetailsinfo;
    /**
     * Like state as currently shown. A tap flips it before the server answers, and a failed
     * request flips it back.
     */
    public boolean zan = false;
    /**
     * Like state the server reported at load, where 0 means not liked. It is the baseline for the
     * count shown after a toggle.
     */
    public int mzc;
    /**
     * Mirrors the comment field's focus and decides whether the send button submits a comment or
     * opens the comment list.
     */
    private boolean isFoucus = false;
    /**
     * Holds the resume timestamp in milliseconds, then is overwritten in onPause with the elapsed
     * milliseconds.
     */
    private long rsecs;
    private int tuijian;
    /**
     * Content-type code passed to the comment screen. The same literal 5 is used for forward,
     * favourite, share and red-packet extras.
     */
    private static int ASSOCIATETYPE =5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不显示窗口的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loading dialog is dismissed later, either by the detail callback or by the WebView
        // finishing the page.
        setContentView(R.layout.layout_dynamicdetail_activity);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // initView runs first because it creates infos and the views that the setData callbacks
        // write to.
        initView();
        setData();
        initdata();
    }

    private void initdata() {
        // The adapter wraps the same infos list, so items appended later appear after
        // notifyDataSetChanged.
        adapter = new AssociateTuijianAdapter(AssociationDynamicDetailActivity.this, infos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap within 1000 ms shows a "too frequent" toast instead of opening the
                // recommended post.
                if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
                    Intent intent = new Intent(AssociationDynamicDetailActivity.this, AssociationDynamicDetailActivity.class);
                    intent.putExtra("id", infos.get(position).id);
                    startActivity(intent);
                } else {
                    ToastUtils.getToast("请勿频繁操作");
                }
            }
        });
    }

    private void setData() {
        // The id must be a UUID string. addReadCount parses it with UUID.fromString, which throws
        // on null or on a malformed value.
        accociationid = getIntent().getStringExtra("id");

        //增加一条记录浏览量
        addReadCount();
        WebApi_AssociationNews.getDetailsInfos(UserManager.getToken(), accociationid, new netcallback<WebApi_AssociationNews.detailsinfo>() {
            @Override
            public void OnResult(int errortype, String message, WebApi_AssociationNews.detailsinfo accociationnewsdetailsinfo) {

                // errortype 0 means the request came back. Any other value only dismisses the
                // loading dialog and shows a network-failure toast.
                if (errortype == 0) {
                    accociationdetailsinfo = accociationnewsdetailsinfo;
                    mzc = accociationdetailsinfo.mzc;
                    // A title of 15 or more characters hides the type label, for example a
                    // 20-character title; a 10-character title keeps it visible.
                    if (accociationdetailsinfo.title.length() >= 15) {
                        type_tv.setVisibility(View.GONE);
                    } else {
                        type_tv.setVisibility(View.VISIBLE);
                    }
                    title.setText(accociationdetailsinfo.title);
                    // Formats as month-day hour:minute with no year, using a new formatter in the
                    // default locale.
                    time.setText(new SimpleDateFormat("MM-dd HH:mm").format(accociationdetailsinfo.pdate));
                    // The type must be 0 or 1, the two indexes of associateType.
                    type_tv.setText(associateType[accociationdetailsinfo.type]);
                    association_name.setText(accociationdetailsinfo.author);
                    likeNum.setText(accociationdetailsinfo.zcount + "");
                    ImageUILUtil.initImageLoader(headimage, accociationdetailsinfo.headimage, R.drawable.avator_default);
                    // Wraps the body with a device-width viewport that disables zoom. The CSS
                    // resets margins, padding, borders and outlines, caps images at 100% width and
                    // sets text to 15px.
                    String htmlHead = "<!doctype html>\n" +
                            "<html><head><meta name=\"viewport\" content=\"width=device-width, " +
                            "initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, " +
                            "user-scalable=no\"/><style type=\"text/css\"> " +
                            "body, div, span, ul, li, input, a, p, h1, h2, h3, h4, h5, img, table, tr, th, td { " +
                            "border: 0 none; " + "box-sizing: border-box; " + "margin: 0; " + "outline: 0 none; " +
                            "padding: 0; " + "} " + "img{max-width:100%} " + "</style></head><body style=\"width:100%;\">\n" +
                            "<div style=\"width:100%;font-size:15px;\">";
                    String contentdetail = accociationdetailsinfo.contentdetails;
                    String htmlend = "</div></body></html>\n";
                    String html = htmlHead + contentdetail + htmlend;
                    // With a null base URL, relative links in the content have no base to resolve
                    // against. The WebViewClient's onPageFinished then dismisses the loading
                    // dialog.
                    webView_details.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    dynamicassociation_readcount.setText("浏览量：" + accociationdetailsinfo.rcount);
                    // Only the post's author sees the read-time button. authorid is compared as a
                    // string with the logged-in user's id.
                    if (accociationdetailsinfo.authorid.equals(UserManager.getUserinfo().userid.toString())) {
                        checkReadSeconds.setVisibility(View.VISIBLE);
                    } else {
                        checkReadSeconds.setVisibility(View.GONE);
                    }
                    // giftmoney is in cents and divided by 100.0. For example, 1250 displays as
                    // ¥12.5 because the double is concatenated unformatted, while 0 displays as
                    // ¥0.00.
                    if (!TextUtils.isEmpty(accociationdetailsinfo.giftmoney + "")&&accociationdetailsinfo.giftmoney!=0) {
                        giftmoney.setText("¥" + accociationdetailsinfo.giftmoney / 100.0);
                    }else{
                        giftmoney.setText("¥0.00");
                    }
                    // mzc 0 means not liked and anything else means liked; zan and the heart icon
                    // are set to match.
                    if (mzc == 0) {
                        zan = false;
                        like_image.setImageResource(R.drawable.xihuan);

                    } else {
                        zan = true;
                        like_image.setImageResource(R.drawable.xihuan5_07);
                    }
                    // With no recommendations, only the empty-state text is shown, and the loading
                    // dialog is left for onPageFinished to close.
                    if (accociationnewsdetailsinfo.tjinfos.length <= 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        for (WebApi_AssociationNews.detailsinfo i : accociationnewsdetailsinfo.tjinfos) {
                            infos.add(i);
                        }
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        // More than three recommendations reveal the load-more link. Four shows
                        // it; three does not.
                        if (accociationnewsdetailsinfo.tjinfos.length > 3) {
                            loadMore.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.getToast("加载失败，请检查网络");
                }
            }
        });
    }

    private void addReadCount() {
        // Visitors who are not logged in are counted under the tourist id. The result is only
        // logged and never changes the UI.
        WebApi_AssociationNews.addReadInfo(UserManager.getToken() == null ? MyApplication.getTouristId() : UserManager.getToken(),
                UUID.fromString(accociationid),
                new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int errortype, String message, opresponse opresponse) {
                        // Success needs both the transport code errortype 0 and the server code
                        // errorcode 0, the same test used by the other requests here.
                        if (errortype == 0 && opresponse.errorcode == 0) {
                            Log.e("===", "浏览量+1");
                        } else {
                            Log.e("===", "失败");
                            Log.e("===", "失败" + accociationid);
                        }
                    }
                });
    }

    private void initView() {
        // Must exist before initdata hands it to the adapter.
        infos = new ArrayList<>();
        back_iv = (ImageView) findViewById(R.id.dynamicdetail_back_imge);
        back_iv.setOnClickListener(this);
        share_iv = (ImageView) findViewById(R.id.dynamicdetail_share_imge);
        share_iv.setOnClickListener(this);
        headimage = (CircleImageView2) findViewById(R.id.dynamicdetail_image_cir);
        title = (TextView) findViewById(R.id.dynamicdetail_title_tv);
        association_name = (TextView) findViewById(R.id.dynamicdetail_name_tv);
        time = (TextView) findViewById(R.id.dynamicdetail_time_tv);
        type_tv = (TextView) findViewById(R.id.dynamicdetail_type_tv);
        transpond = (ImageView) findViewById(R.id.dynamicdetail_zhuanfa_imge);
        transpond.setOnClickListener(this);
        webView_details = (WebView) findViewById(R.id.dynamicassociation_detail);
        giftmoney = (TextView)findViewById(R.id.associationdynamic_details_giftmoney_price);
        imgGift = (ImageView)findViewById(R.id.associationdynamic_details_giftmoney);
        imgGift.setOnClickListener(this);
        checkReadSeconds = (Button) findViewById(R.id.associate_details_check_rsecs_times);
        checkReadSeconds.setOnClickListener(this);
        // Closes the loading dialog once the HTML body has rendered, which is the only close path
        // when there are no recommendations.
        webView_details.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }
        });
        collect_image = (ImageView) findViewById(R.id.dynamicdetail_collect_imge);
        collect_image.setOnClickListener(this);
        like_image = (ImageView) findViewById(R.id.dynamicdetail_like_iv);
        like_image.setOnClickListener(this);
        noData = (TextView) findViewById(R.id.associatedetails_nodata);
        loadMore = (TextView) findViewById(R.id.associate_details_load_more);
        loadMore.setOnClickListener(this);
        listView = (ListShowView) findViewById(R.id.associae_detail_listview);
        likeNum = (TextView) findViewById(R.id.dynamicdetail_likeNum_tv);
        write_edt = (EditText) findViewById(R.id.newsdetail_write_edt);
        send_btn = (Button) findViewById(R.id.newsdetail_send_btn);
        send_btn.setOnClickListener(this);
        dynamicassociation_readcount = (TextView)findViewById(R.id.dynamicassociation_readcount);
        // The focus listener below switches the send button between "send" and "view comments".
        // afterTextChanged clears focus when the field empties, which switches it back.
        write_edt.clearFocus();
        write_edt.addTextChangedListener(this);
        //评论输入框焦点变化时切换按钮文字
        write_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFoucus = hasFocus;
                if (isFoucus) {
                    send_btn.setText("发送");
                } else {
                    send_btn.setText("查看评论");
                }
            }
        });


    }


    /**
     * Label table indexed by detailsinfo.type: index 0 reads news and index 1 reads product.
     */
    private String[] associateType = {"新闻", "产品"};

    //转发按钮
    private void sendTranspond() {
        // Builds the forward request from the loaded post: type 5, tjno 1, the post id and the
        // author id, with the post content as both text and content.
        final WebApi_Contacts.addinfo addInfo = new WebApi_Contacts.addinfo();
        addInfo.text = accociationdetailsinfo.content;
        addInfo.tjno = 1;
        addInfo.transpondid = UUID.fromString(accociationid);
        addInfo.transpondtype = 5;
        addInfo.content = accociationdetailsinfo.content;
        addInfo.transponduser = UUID.fromString(accociationdetailsinfo.authorid);
        // Not cancelable, so only the two buttons close it. After show, setContentView swaps in
        // the layout, and views are then looked up through dialog.findViewById.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogview = LayoutInflater.from(this).inflate(R.layout.transpond_dialog, null);
        dialog.setView(dialogview);
        dialog.setCancelable(false);
        dialog.show();
        Window dialogwindow = dialog.getWindow();
        dialogwindow.setContentView(R.layout.transpond_dialog);
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
        msg.setText("你确定要转发此条社群动态吗？");
        final EditText transpondtext = (EditText) dialog.findViewById(R.id.dialog_editxt);
        transpondtext.setFocusable(true);
        Button btnOK = (Button) dialog.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The optional remark is attached only when its trimmed text is non-blank;
                // otherwise transpondtext stays unset.
                if (!TextUtils.isEmpty(transpondtext.getText().toString().trim())) {
                    addInfo.transpondtext = transpondtext.getText().toString().trim();

                }
                WebApi_Contacts.addContactsInfo(UserManager.getToken(), addInfo, new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int errortype, String message, opresponse opresponse) {

                        if (errortype == 0 && opresponse.errorcode == 0) {
                            ToastUtils.getToast("转发成功,您的好友可在人脉中看到您的转发");
                            // The dialog closes only on success. On failure it stays open with a
                            // retry toast, so the user can press OK again.
                            dialog.dismiss();
                            //验证转发动作成功与否
                            WebApi.validationForwardOperation(UUID.fromString(accociationdetailsinfo.id), UserManager.getUserinfo().userid, 5, new netcallback<opresponse>() {
                                @Override
                                public void OnResult(int errortype, String message, opresponse opresponse) {

                                    // errorcode -1 from the validation marks a first forward and
                                    // opens the red-packet dialog. errorcode 0 marks a repeat
                                    // forward with no packet, and any other result is silent.
                                    if (errortype == 0 && opresponse.errorcode == -1) {
                                        getMyRedPocket();
                                    } else if (errortype == 0 && opresponse.errorcode == 0) {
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void getMyRedPocket() {
        // Shows the post author's name and avatar above a tappable red-packet image; the window is
        // resized by DefaultDisplay.setRedW_H after show.
        View view = getLayoutInflater().inflate(R.layout.dialog_giftmoney, null);
        AlertDialog.Builder giftDialog = new AlertDialog.Builder(AssociationDynamicDetailActivity.this);
        final AlertDialog alertDialog = giftDialog.create();
        alertDialog.setView(view);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        alertDialog.getWindow().setAttributes(DefaultDisplay.setRedW_H(params, this));
        ImageView imgMoney = (ImageView) view.findViewById(R.id.red_pocket);
        CircleImageView2 headimage = (CircleImageView2) view.findViewById(R.id.headimage);
        TextView author = (TextView) view.findViewById(R.id.red_author);
        author.setText(accociationdetailsinfo.author);
        ImageUILUtil.initImageLoader(headimage, accociationdetailsinfo.headimage, R.drawable.headimg);
        imgMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // A post with giftmoney 0 has no packet left, so the dialog closes with a toast
                // and no request is made.
                if (accociationdetailsinfo.giftmoney == 0) {
                    ToastUtils.getToast("红包已经被抢光了");
                    return;
                }
                if (accociationdetailsinfo.giftmoney == 0) {
                    ToastUtils.getToast("红包已经被抢光了");
                    return;
                }
                // Asks the server for a random share of giftmoney, given remainSize. A success
                // passes the returned amount to RedPocketActivity.
                WebApi_Money.randomGiftMoney(accociationdetailsinfo.giftmoney, accociationdetailsinfo.remainSize, new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int errortype, String message, opresponse opresponse) {
                        if (errortype == 0 && opresponse.errorcode == 0) {
                            Intent intent = new Intent(AssociationDynamicDetailActivity.this, RedPocketActivity.class);
                            Bundle bundle = new Bundle();
                            // The receiver must read the keys exactly as spelled here, including
                            // "auhthorImage".
                            bundle.putString("auhthorImage", accociationdetailsinfo.headimage);
                            bundle.putString("authorName", accociationdetailsinfo.author);
                            bundle.putString("authorid", accociationdetailsinfo.authorid);
                            bundle.putString("id", accociationdetailsinfo.id);
                            bundle.putInt("type", 5);
                            bundle.putInt("giftmoney", opresponse.giftmoney);

                            // The whole bundle travels under the extra key "giftmoney", separate
                            // from the int with the same key inside it.
                            intent.putExtra("giftmoney", bundle);
                            startActivity(intent);
                            // Called right after startActivity, so the opening transition uses
                            // these two animations.
                            overridePendingTransition(R.anim.popupanimation_enter, R.anim.activity_exit);
                        } else {
                            ToastUtils.getToast("手气不好，再接再厉哦~");
                        }
                    }
                });
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.dynamicdetail_back_imge:{
                finish();
            }
            break;
            case R.id.dynamicdetail_share_imge:{
                // Opens the share popup anchored below the share icon.
                Log.e("====", "第三方分享");
                showNewsSharePop();
            }
            break;
            case R.id.dynamicdetail_collect_imge:{
                //添加收藏
                getColleection();
            }
            break;
            case R.id.dynamicdetail_zhuanfa_imge:{
                //社群动态转发
                sendTranspond();
            }
            break;
            case R.id.dynamicdetail_like_iv:{
                //点赞
                if(UserManager.getToken()!=null)
                {
                    // Optimistic toggle: zan and the icon flip first, and the new state is sent to
                    // the server.
                    if (zan) {
                        zan = false;
                        like_image.setImageResource(R.drawable.xihuan);

                    } else {
                        zan = true;;
                        like_image.setImageResource(R.drawable.xihuan5_07);
                    }
                    WebApi_AssociationNews.addZanInfo(UserManager.getToken(), UUID.fromString(accociationid), zan, new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int errorcode, String message, final opresponse response) {
                            if (errorcode == 0 && response.errorcode == 0) {
                                int zcount;
                                // Counts derive from the load-time zcount and mzc. If loaded liked
                                // with zcount 10, unliking shows 9 and re-liking shows 10. If
                                // loaded unliked with 10, liking shows 11.
                                if (mzc == 1) {
                                    if (zan) {
                                        zcount = accociationdetailsinfo.zcount;
                                    } else {
                                        zcount = accociationdetailsinfo.zcount - 1;
                                    }
                                } else {
                                    if (zan) {
                                        zcount = accociationdetailsinfo.zcount + 1;

                                    } else {
                                        zcount = accociationdetailsinfo.zcount;
                                    }
                                }


                                likeNum.setText(zcount + "");
                            } else {
                                // On failure the icon and zan revert. For example, a failed like
                                // turns the icon back to unliked and sets zan to false.
                                if (zan) {
                                    like_image.setImageResource(R.drawable.xihuan);
                                } else {
                                    like_image.setImageResource(R.drawable.xihuan5_07);
                                }
                                zan = !zan;
                                ToastUtils.getToast("操作失败，请检查网络");
                            }
                        }
                    });

                }else{
                    // Not logged in: the login screen opens and the like state is left untouched.
                    startActivity(new Intent(AssociationDynamicDetailActivity.this, LoginActivity.class));
                }
            }
            break;
            case R.id.associationdynamic_details_giftmoney: {//点击红包图标
                // The gift icon only prompts the user to forward or share; it makes no request.
                ToastUtils.getToast("转发、分享我才会到你的碗里去哦");
            }
            break;
            case R.id.associate_details_load_more: {
                // Passes the post's id, cat and type plus consts.TUUIJIAN_ASSOCIATE to the full
                // recommendation list.
                Intent detailsIntent = new Intent(AssociationDynamicDetailActivity.this, BusinessTuiJianDetailsActivity.class);
                detailsIntent.putExtra("id", accociationid);
                detailsIntent.putExtra("cat", accociationdetailsinfo.cat);
                detailsIntent.putExtra("type", accociationdetailsinfo.type);
                detailsIntent.putExtra("tuijian", consts.TUUIJIAN_ASSOCIATE);
                startActivity(detailsIntent);
            }
            break;
            case R.id.associate_details_check_rsecs_times: {
                // Guards against a tap before the details have loaded.
                if (accociationdetailsinfo == null) {
                    break;
                }
                Intent checkIntent = new Intent(AssociationDynamicDetailActivity.this, RsecsDetailsActivity.class);
                checkIntent.putExtra("id",accociationdetailsinfo.id);
                // The post's rtsecs travels under the extra key "rsecs".
                checkIntent.putExtra("rsecs",accociationdetailsinfo.rtsecs);
                startActivity(checkIntent);
            }
            break;
            case R.id.newsdetail_send_btn: {
                // With the field focused, the tap submits the comment. Otherwise it opens the
                // comment list for this post with content type 5.
                if(isFoucus) {
                    CommitContent();
                }else{
                    //跳转
                    Intent commentIntent = new Intent(this, CommentDetailsActivity.class);
                    commentIntent.putExtra("id",accociationid);
                    commentIntent.putExtra("contenttype",ASSOCIATETYPE);
                    startActivity(commentIntent);
                }

            }
            break;
        }
    }

    private void CommitContent() {
        // Commenting requires a login; without a token the login screen opens.
        if(UserManager.getToken()!=null) {
            Log.e("content",""+write_edt.getText().toString().trim());
            // Blank or whitespace-only text is rejected with a toast and focus is dropped. The
            // request sends the untrimmed text.
            if(!TextUtils.isEmpty(write_edt.getText().toString().trim())){
                WebApi_AssociationNews.addContentInfo(UserManager.getToken(), UUID.fromString(accociationid), write_edt.getText().toString(), new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int errortype, String message, opresponse response) {
                        if (errortype == 0 && response.errorcode == 0) {
                            // A total of "0" means this user already commented, and any other
                            // value means success. Both clear the field and drop focus. A failed
                            // request shows nothing.
                            if ("0".equals(response.total)) {
                                ToastUtils.getToast("您已经评论过了哦");
                            } else {
                                Log.e("content",""+write_edt.getText().toString().trim());
                                ToastUtils.getToast("评论成功");
                            }
                            write_edt.setText("");
                            write_edt.clearFocus();
                        }
                    }
                });
            }else{
                write_edt.clearFocus();
                ToastUtils.getToast("评论内容不能为空");
            }
        }else{
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void showNewsSharePop() {
        // The popup is full width and wrap-content height, with its animation set from
        // popwin_anim_style.
        View more_itemView = getLayoutInflater().inflate(R.layout.pop_newsdetail_share, null);
        morePopWindow = new PopupWindow(more_itemView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with setOutsideTouchable(true) lets a tap outside the
        // popup dismiss it.
        morePopWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        morePopWindow.setOutsideTouchable(true);

        // Overrides the focusable true passed to the constructor.
        morePopWindow.setFocusable(false);
        morePopWindow.setAnimationStyle(R.style.popwin_anim_style);
        // One listener serves all five share rows. It receives the post's content, image, title,
        // id, type 5, author, avatar, giftmoney and the flag 1.
        ShareOnClickListener clickListener = new ShareOnClickListener(AssociationDynamicDetailActivity.this, morePopWindow,
                accociationdetailsinfo.content, accociationdetailsinfo.imageUrl, accociationdetailsinfo.title, accociationid,
                5, accociationdetailsinfo.headimage, accociationdetailsinfo.author, accociationdetailsinfo.giftmoney, 1);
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
        // Drops the popup below the share icon.
        morePopWindow.showAsDropDown(share_iv);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Only afterTextChanged acts; this and onTextChanged are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the field drops its focus, which makes the focus listener switch the button
        // back to opening the comment list.
        if (TextUtils.isEmpty(write_edt.getText().toString())) {
            write_edt.clearFocus();
        }
    }


    //添加收藏
    public void getColleection() {
        // Saves the post as a favourite with type 5, its title and its content, which requires the
        // details to be loaded.
        UserManager.addFavorite(AssociationDynamicDetailActivity.this, UUID.fromString(accociationid), 5, accociationdetailsinfo.title, accociationdetailsinfo.content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of the visible period, in milliseconds.
        rsecs = System.currentTimeMillis();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Elapsed time in milliseconds: resuming at 1,000,000 and pausing at 1,045,000 reports
        // 45000.
        rsecs = System.currentTimeMillis() - rsecs;
        // 详情尚未加载完成时无法上报
        if (accociationdetailsinfo == null) {
            return;
        }
        //上报浏览社群动态的时长
        WebApi_User.updateRtsecs(UserManager.getToken() == null ? MyApplication.getTouristId() : UserManager.getToken(),
                UUID.fromString(accociationdetailsinfo.id),
                1,
                rsecs,
                new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int errortype, String message, opresponse opresponse) {

                        // The report uses the post id with code 1, under the token or the tourist
                        // id; only a success is logged.
                        if (errortype == 0 && opresponse.errorcode == 0) {
                            Log.e("浏览时间长度", "" + rsecs);
                        }
                    }
                });
    }
}
