/*
 * Shows one contacts post, picked by the UUID string in the "id" intent extra, and lets the user
 * react to it. onCreate builds the views, then starts four requests: read mark and details, first
 * page of comments, and the like list. Each callback writes into the shared views, the comment
 * list behind adapter, and the like state (mzc, isZan). detailinfo is set only after details load;
 * the favorite, forward and friend-request actions read it. onResume and onPause time the visit
 * and report it once details exist.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.ReplaieListAdapter;
import com.branelio.circle.adapter.ZanListAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_Contacts;
import com.branelio.circle.webapi.WebApi_News;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.webapi.replaiesinfo;
import com.branelio.circle.webapi.zaninfo;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

public class ContactsDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Renders the post body, which arrives as an HTML fragment wrapped in a full page in
     * setDetailsData.
     */
    private WebView contentwv;
    private TextView author, time, loadmore_review;
    private EditText reviewedit;
    private CircleImageView2 headview;
    private TextView companyname;
    private TextView eachother;
    private TextView review;
    private ListView listview_review;
    private ImageView back;
    private ImageView share,collection,sendTranspond,like;
    private TextView showlike;
    private Button sendreview;
    private String id;
    private LoadingDialog dialog;
    private PopupWindow sharePopupWindow;
    /**
     * Null until the details request succeeds; onPause skips its report while it is null.
     */
    private WebApi_Contacts.detailsinfo detailinfo;
    /**
     * Comments shown so far, in arrival order; its size is the offset for the next page.
     */
    private ArrayList<replaiesinfo>listComent;
    private ReplaieListAdapter adapter;
    private ReplaieListAdapter replaiesadapter;
    /**
     * mzc is the server's like flag for this user (1 means liked on open). start is the comment
     * offset sent to getReplaies. isZan only counts successful like taps; setZan uses its parity,
     * so starting at 1 makes the first tap take the branch that reverses the opening state.
     */
    private int mrc,mzc,start,isZan=1;
    private ArrayList<zaninfo>zanlist=new ArrayList<>();
    /**
     * Holds the resume timestamp in milliseconds until onPause, which turns it into the elapsed
     * time.
     */
    private long rsecs;
    private ZanListAdapter zanlistadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_contactsdetail_activity);
        // Every request below parses this with UUID.fromString, so it must be a valid UUID string.
        id = getIntent().getStringExtra("id");
        start=0;
        // The loading dialog blocks touches until the details callback dismisses it, on success or
        // failure.
        dialog=new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Views and the comment adapter must exist before the requests, because their callbacks
        // write into them.
        initViews();
        setDetailsData();
        getReview();
        getZanList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        rsecs=System.currentTimeMillis();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Example: resumed at 1000 and paused at 4000 gives 3000 ms; the next onResume overwrites
        // it with a fresh timestamp.
        rsecs=System.currentTimeMillis()-rsecs;
        // details may not have loaded yet
        if(detailinfo==null){
            return;
        }
        // Sends the time with the post id and type 1, using the tourist id when no one is logged
        // in; the result is only logged.
        WebApi_User.updateRtsecs(UserManager.getToken()==null?MyApplication.getTouristId():UserManager.getToken(), detailinfo.id, 1, rsecs, new netcallback<opresponse>() {
            @Override
            public void OnResult(int code, String key, opresponse o) {
                if(code==0&&o.errorcode==0){
                    Log.e("浏览时间长度",""+rsecs);
                }
            }
        });
    }

    private void initViews() {
        headview = (CircleImageView2) findViewById(R.id.contactsdetail_headimage);
        author = (TextView) findViewById(R.id.contactsdetail_author);
        time = (TextView) findViewById(R.id.contactsdetail_time);
        companyname=(TextView)findViewById(R.id.contactsdetail_companyname);
        listview_review=(ListView)findViewById(R.id.listview_review);
        eachother=(TextView)findViewById(R.id.contactsdetail_eachother);
        eachother.setOnClickListener(this);
        loadmore_review=(TextView)findViewById(R.id.loadmore_review);
        loadmore_review.setOnClickListener(this);
        review = (TextView) findViewById(R.id.review);
        review.setOnClickListener(this);
        back=(ImageView)findViewById(R.id.contactsdetail_back);
        back.setOnClickListener(this);
        share=(ImageView)findViewById(R.id.contactdetail_share_image);
        share.setOnClickListener(this);
        sendTranspond=(ImageView)findViewById(R.id.contactdetail_zhuanfa_image);
        sendTranspond.setOnClickListener(this);
        showlike=(TextView)findViewById(R.id.contactsdetail_showlike);
        reviewedit =(EditText)findViewById(R.id.contactsdetail_edittext);
        collection=(ImageView)findViewById(R.id.contactdetail_collect_imge);
        contentwv=(WebView)findViewById(R.id.contactsdetail_contentwv);
        collection.setOnClickListener(this);
        sendreview=(Button)findViewById(R.id.contactsdetail_send_btn);
        sendreview.setOnClickListener(this);
        like=(ImageView)findViewById(R.id.contactsdetail_like);
        like.setOnClickListener(this);
        listComent =new ArrayList<>();
        adapter=new ReplaieListAdapter(listComent,this);
        listview_review.setAdapter(adapter);

    }


    /**
     * Sizes the list to its full content so it shows every row without scrolling itself. Each row
     * is built and measured unconstrained, then the heights are summed and one divider is added
     * between each pair. Example: three rows of 100 px and a 2 px divider give 300 + 2 * 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ReplaieListAdapter listAdapter = (ReplaieListAdapter) listView.getAdapter();
        if (listAdapter == null) {
// pre-condition
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter
                .getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void setDetailsData() {
        // Marks the post as read; the result is ignored. Guests are sent by tourist id.
        WebApi_Contacts.addReadInfo(UserManager.getToken()==null?MyApplication.getTouristId():UserManager.getToken(), UUID.fromString(id), new netcallback<opresponse>() {
            @Override
            public void OnResult(int code, String key, opresponse o) {
                if(code==0&&o.errorcode==0){}
            }
        });
        // Loads the post itself. Unlike the read mark, this passes the raw token even when it is
        // null.
        WebApi_Contacts.getContactsDetailsInfos(UserManager.getToken(), UUID.fromString(id), new netcallback<WebApi_Contacts.detailsinfo>() {
            @Override
            public void OnResult(int code, String key, WebApi_Contacts.detailsinfo detailsinfo) {
                dialog.dismiss();
                if(code==0&&detailsinfo.response.errorcode==0) {
                    author.setText(detailsinfo.author);
                    // Shows month, day and time with no year, e.g. 03-07 14:05:09.
                    time.setText(new SimpleDateFormat("MM-dd HH:mm:ss").format(detailsinfo.pdate));

                    // The viewport meta stops zooming, the style clears default margins and
                    // padding, and max-width keeps images within the screen width.
                    contentwv.loadDataWithBaseURL(null,"<!doctype html>\n" +
                            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>" +
                            "<style type=\"text/css\"> body, div, span, ul, li, input, a, p, h1, h2, h3, h4, h5, img, table, tr, th, td { border: 0 none; box-sizing: border-box; margin: 0; outline: 0 none; padding: 0; } " +
                            "img{max-width:100%} </style></head><body style=\"width:100%;\">\n" +
                            "<div style=\"width:100%;font-size:15px;\">"+detailsinfo.content+"</div></body></html>\n","text/html","UTF-8",null);

                    // Stored only once the server reports success, so the actions that read it
                    // depend on a successful load.
                    detailinfo=detailsinfo;
                    if(detailsinfo.headimage!=null){
                        ImageUILUtil.initImageLoader(headview,detailsinfo.headimage,R.drawable.anim);
                    }

                    if (!TextUtils.isEmpty(detailsinfo.companyname)) {
                        companyname.setVisibility(View.VISIBLE);
                        companyname.setText("所属公司："+detailsinfo.companyname.toString());
                    }
                    // The add-friend control is settled only for a logged-in viewer and a known
                    // author: hidden when the author is the viewer, shown when IsFriend answers
                    // -1. Any other answer leaves the layout's visibility unchanged.
                    if(UserManager.isHaveUserInfo()){
                        if(!TextUtils.isEmpty(detailsinfo.authorid.toString())){
                            if(UserManager.getUserinfo().userid.toString().equals(detailsinfo.authorid.toString())){
                                eachother.setVisibility(View.GONE);
                            }else{
                                WebApi_User.IsFriend(UserManager.getToken(), detailsinfo.authorid, new netcallback<opresponse>() {
                                    @Override
                                    public void OnResult(int code, String key, opresponse opresponse) {
                                        if(code==0&&opresponse!=null){
                                            switch (opresponse.errorcode){
                                                case -1:
                                                    eachother.setVisibility(View.VISIBLE);
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                   // A starting value of 1 shows the filled like icon; setZan later reads this
                   // value to choose which request to send.
                   mzc=detailsinfo.mzc;
                   if(detailsinfo.mzc==1){
                       like.setImageResource(R.drawable.xihuan5_07);
                   }
                    dialog.dismiss();
                }
            }
        });
    }

    private void getReview(){
        // Fetches comments from the current start offset; all handling happens in getReplaies.
        WebApi_Contacts.getReplaies(UUID.fromString(id), start, new netcallback<replaiesinfo[]>() {
            @Override
            public void OnResult(int code, String key, replaiesinfo[] replaiesinfos) {
                getReplaies(code, replaiesinfos);
            }
        });
    }



    /**
     * True until the first comment response arrives, so only that response can show the "no
     * comments" state.
     */
    private boolean isFirst=true;

    private void collect() {
        if(UserManager.isHaveUserInfo()){
            // Saves the post as a favorite of type 3 with its text and content; reads detailinfo,
            // so it expects the details to have loaded.
            UserManager.addFavorite(this, UUID.fromString(id), 3, detailinfo.text, detailinfo.content);
        }else{
            showLoginToast();
        }
    }

    private void getZanList(){
        // Cleared at once, refilled only in the callback; on failure or null the count text keeps
        // its old value.
        zanlist.clear();
        WebApi_Contacts.getZanList(UUID.fromString(id), new netcallback<zaninfo[]>() {
            @Override
            public void OnResult(int code,String key,zaninfo[]infos) {
                if(code!=0||infos==null){return;}
                if(infos.length!=0){
                    for(zaninfo i:infos){
                        zanlist.add(i);
                    }
                    // The displayed count is the number of entries returned, not a total field.
                    showlike.setText(zanlist.size()+"");

                }else{
                    showlike.setText("0");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.contactsdetail_back://返回
                finish();
                break;
            case R.id.contactdetail_collect_imge://收藏
                collect();
                break;

            case R.id.contactdetail_zhuanfa_image:
                sendTranspond();
                break;
            case R.id.contactsdetail_eachother:
                // Passes the author's id, avatar, display name and username to the friend-request
                // screen; reads detailinfo.
                Intent intent = new Intent(ContactsDetailActivity.this, AddFriendRequestActivity.class);
                intent.putExtra("authorid", detailinfo.authorid.toString());
                intent.putExtra("headimage", detailinfo.headimage);
                intent.putExtra("author", detailinfo.author);
                intent.putExtra("username",detailinfo.username);
                startActivity(intent);
                break;
            case R.id.contactsdetail_like:
                // setZan checks login too, but only this path shows the login toast first.
                if(UserManager.isHaveUserInfo()){
                    setZan();
                }else{
                    showLoginToast();
                }

                break;
            case R.id.loadmore_review:
                // The next page starts after the rows already shown: with 10 loaded, start becomes
                // 10.
                start=listComent.size();
                getReview();
                break;
            case R.id.contactsdetail_send_btn:
                if(UserManager.isHaveUserInfo()){
                    // Trimmed, so whitespace-only input counts as empty and is never sent.
                    String content= reviewedit.getText().toString().trim();
                    if(!TextUtils.isEmpty(content)){
                        WebApi_Contacts.addContentInfo(UserManager.getToken(), UUID.fromString(id), content,new netcallback<opresponse>() {
                            @Override
                            public void OnResult(int code, String key, opresponse opresponse) {
                                if(code==0&&opresponse.errorcode==0){
                                    // A total of "0" means the comment was not added because the
                                    // user has already commented; the input is still cleared.
                                    if("0".equals(opresponse.total)){
                                        ToastUtils.getToast("您已经评论过了哦");
                                    }else{
                                        ToastUtils.getToast("评论成功");
                                        // Reloads comments from the first page so the new one
                                        // appears; isFirst is already false, so this goes through
                                        // the later-page branch of getReplaies.
                                        start=0;
                                        listComent.clear();
                                        getReview();
                                    }
                                    reviewedit.setText("");
                                }
                            }
                        });
                    }else{
                        ToastUtils.getToast("please input contents");
                    }
                }else{
                    showLoginToast();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation and an optional note, then reposts this post as a forward of type 3
     * pointing at its id and author. The post text fills both text and content. Reads detailinfo,
     * so it expects the details to have loaded.
     */
    private void sendTranspond(){
        final WebApi_Contacts.addinfo addinfo=new WebApi_Contacts.addinfo();
        addinfo.text=detailinfo.text;
        addinfo.tjno=1;
        addinfo.transpondid= UUID.fromString(id);
        addinfo.transpondtype=3;
        addinfo.content=detailinfo.text;
        addinfo.transponduser=detailinfo.authorid;
        final AlertDialog dialog = new AlertDialog.Builder(ContactsDetailActivity.this).create();
        final View view = LayoutInflater.from(ContactsDetailActivity.this).inflate(R.layout.transpond_dialog, null);
        dialog.setView(view);
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Called after show(); the dialog's views are then looked up from this content.
        window.setContentView(R.layout.transpond_dialog);
        ((TextView) dialog.findViewById(R.id.dialog_msg)).setText("你确定要转发此条说说吗？");
        final EditText transpondtext=(EditText)dialog.findViewById(R.id.dialog_editxt);
        transpondtext.setFocusable(true);
        Button btnOK = (Button) dialog.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is attached only when it is non-blank.
                if(!TextUtils.isEmpty(transpondtext.getText().toString().trim())){
                    addinfo.transpondtext=transpondtext.getText().toString().trim();
                }
                WebApi_Contacts.addContactsInfo(UserManager.getToken(),addinfo , new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int code, String key, opresponse opresponse) {
                        if(code==0&&opresponse.errorcode==0){
                            ToastUtils.getToast("转发成功");
                            // The dialog closes only on success; on failure it stays open so the
                            // user can retry or cancel.
                            dialog.dismiss();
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

    /**
     * Chooses the flag sent to addZanInfo from mzc and the parity of isZan. Each success
     * increments isZan, flips the icon and reloads the like list, so the next tap sends the
     * opposite flag. A failure leaves isZan as is, so a retry repeats the same request. Example
     * with mzc 0: isZan 1 sends true and shows xihuan5_07; at 2 the next tap sends false and shows
     * xihuan.
     */
    private void setZan(){
        if(UserManager.isHaveUserInfo()){
            // Opened already liked: odd isZan sends false, even sends true; the mzc 0 branch below
            // is the reverse.
            if(mzc==1){//继续点赞或是取消点赞
                if((isZan+1)%2==0){
                    WebApi_Contacts.addZanInfo(UserManager.getToken(), UUID.fromString(id), false, new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int code, String key, opresponse opresponse) {
                            if(code==0&&opresponse!=null&&opresponse.errorcode==0){
                                isZan++;
                                like.setImageResource(R.drawable.xihuan);
                                getZanList();
                            }else if(opresponse!=null){
                                Log.e("<<<ContactsDetail","OnResult: "+opresponse.errorcode+" "+opresponse.message);
                            }
                        }
                    });
                }else{
                    WebApi_Contacts.addZanInfo(UserManager.getToken(), UUID.fromString(id), true, new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int code, String key, opresponse opresponse) {
                            if(code==0&&opresponse!=null&&opresponse.errorcode==0){
                                isZan++;
                                like.setImageResource(R.drawable.xihuan5_07);
                                getZanList();
                            }else if(opresponse!=null){
                                Log.e("<<<ContactsDetail","OnResult: "+opresponse.errorcode+" "+opresponse.message);
                            }
                        }
                    });
                }
            }else{
                if((isZan+1)%2==0){
                    WebApi_Contacts.addZanInfo(UserManager.getToken(), UUID.fromString(id), true, new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int code, String key, opresponse opresponse) {
                            if(code==0&&opresponse!=null&&opresponse.errorcode==0){
                                isZan++;
                                like.setImageResource(R.drawable.xihuan5_07);
                                getZanList();
                            }else if(opresponse!=null){
                                Log.e("<<<ContactsDetail","OnResult: "+opresponse.errorcode+" "+opresponse.message);
                            }
                        }
                    });
                }else{
                    WebApi_Contacts.addZanInfo(UserManager.getToken(), UUID.fromString(id), false, new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int code, String key, opresponse opresponse) {
                            if(code==0&&opresponse!=null&&opresponse.errorcode==0){
                                isZan++;
                                like.setImageResource(R.drawable.xihuan);
                                getZanList();
                            }else if(opresponse!=null){
                                Log.e("<<<ContactsDetail","OnResult: "+opresponse.errorcode+" "+opresponse.message);
                            }
                        }
                    });
                }
            }
        }else{
            startActivity(new Intent(ContactsDetailActivity.this,LoginActivity.class));
        }

    }

        /**
         * Used by each action that needs an account: tells the user to log in and opens the login
         * screen.
         */
        private void showLoginToast() {
            ToastUtils.getToast("请先登录");
            startActivity(new Intent(ContactsDetailActivity.this, LoginActivity.class));
        }

    /**
     * Appends a page of comments and resizes the list. The first response either fills the list or
     * shows the no-comments text and hides load-more. Later responses restore the header and
     * load-more, then append or toast that there is nothing more. The array length is read only
     * when code is 0.
     */
    private void getReplaies(int code,replaiesinfo[]replaiesinfos){
        if(isFirst){
            isFirst=false;
            if(code==0&&replaiesinfos.length>0){
                for (replaiesinfo r:replaiesinfos){
                    listComent.add(r);
                }
                adapter.notifyDataSetChanged();
                // Called only after rows were added, so the height always covers at least one row.
                setListViewHeightBasedOnChildren(listview_review);
            }else{
                review.setText("暂无评论信息");
                loadmore_review.setVisibility(View.INVISIBLE);
            }
        }else{
            // Reset on every later page, in case a comment has been posted since an empty first
            // load.
            review.setText("评论信息");
            loadmore_review.setVisibility(View.VISIBLE);
            if(code==0&&replaiesinfos.length>0){
                for (replaiesinfo r:replaiesinfos){
                    listComent.add(r);
                }
                adapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(listview_review);
            }else{
                ToastUtils.getToast("暂无更多评论");
            }
        }
    }
}
