/*
 * Drives a form screen for publishing a product that carries a red-packet reward, and ends by
 * paying the reward from the user's balance and handing the form to a background upload service.
 * Taps on the form go through onClick: category fields open a shared popup grid, and image,
 * content and video fields either start other screens or hand off to UploadHeadImgUtils. Their
 * results come back through onActivityResult into fields such as wv_content, path and
 * addinfo.imageurl. Publishing runs in order: isNotNull validates and fills addinfo, a
 * payment-password dialog verifies the user, and operationGiftMoney records and applies the
 * balance change before starting UploadService and closing.
 */
package com.branelio.circle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.ProductGridViewPopItemAdapter;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.common;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.webapi.type_define;
import com.branelio.gamecicles.service.UploadService;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;
import com.zaldeLix.DialogWidget;
import com.zaldeLix.PayPasswordView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 发布产品
 */
public class CreateProductActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    private TextView mGamesend, mGametype, mPlatform, mGamearea, mIptype, mGamecontent, create_product_tv, mProgress, mAuthor;
    private EditText mGamename, mGiftmoney, getmGiftmoneyAmount, mTeamdetails;
    private SeekBar mGameprogress;
    private ImageView mGameimage, mGamevideo, mReturnimage;
    private ScrollView mScroll;
    private WebView mContentwv;
    private ProductGridViewPopItemAdapter gridViewPopItemAdapter;
    private UploadHeadImgUtils uploadimage;
    /**
     * Used both as the request code and as an extra for the content editor; onActivityResult
     * matches it to re-enable isClick and to load the returned HTML.
     */
    public static final int REQUESTCODE_CONTENT = 10001;
    /**
     * wv_content holds the editor's HTML and text its plain-text form; path, fileName and urlPath
     * come from the video picker and are only passed on to UploadService.
     */
    private String wv_content, path, fileName, urlPath, text;
    private String giftmoney;
    /**
     * Number of red packets, accepted by isNotNull only in the range 20 to 50.
     */
    private int giftmoneyAmount;
    private LoadingDialog dialog;
    private DialogWidget mDialogWidget;
    private View popView;
    private GridView popGridView;
    private PopupWindow popupWindow;
    /**
     * Category tables read from common.type_defines; entry 0 of each is skipped when the lists
     * below are built.
     */
    private type_define.typeiteminfo[] type_games, type_platforms, type_areas, type_ips;
    /**
     * game_checked and the other three are parallel to their list_* names; checked is a separate
     * 200-slot array sent to and returned by the video picker.
     */
    private boolean[] checked, game_checked, platform_checked, area_checked, ip_checked, bre;
    /**
     * Type values parallel to the name lists; isNotNull ORs the selected ones into a bitmask for
     * each category.
     */
    private ArrayList<Long> list_type_game = new ArrayList<Long>();
    private ArrayList<Long> list_type_platform = new ArrayList<Long>();
    private ArrayList<Long> list_type_area = new ArrayList<Long>();
    private ArrayList<Long> list_type_ip = new ArrayList<Long>();
    private ArrayList<String> list_game = new ArrayList<String>();
    private ArrayList<String> list_platform = new ArrayList<String>();
    private ArrayList<String> list_area = new ArrayList<String>();
    private ArrayList<String> list_ip = new ArrayList<String>();
    private Bitmap bitmap, bitmapImg;
    private String bitmapName, bitmapPath;
    /**
     * Scratch string rebuilt from scratch on every popup dismissal to form the category label.
     */
    private String type = "";
    /**
     * Request object filled by isNotNull and by the image-upload callback, then sent whole to
     * UploadService.
     */
    private WebApi_Product.addinfo addinfo;
    /**
     * Cleared when the content editor is launched and set again only when its result code returns,
     * so a fast double tap opens one editor.
     */
    private boolean isClick = true; //防止重复点击

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_product);
        initviews();
    }

    private void initviews() {
        // Fixed 200 slots for the video picker's selection state, replaced by whatever array the
        // picker returns.
        checked = new boolean[200];
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        mScroll = (ScrollView) findViewById(R.id.create_product_scroll);
        mGamesend = (TextView) findViewById(R.id.create_product_gamesend);
        mGamename = (EditText) findViewById(R.id.create_product_gamename);
        mGiftmoney = (EditText) findViewById(R.id.create_product_redpackage);
        getmGiftmoneyAmount = (EditText) findViewById(R.id.create_product_redpackageamount);
        mGameprogress = (SeekBar) findViewById(R.id.create_product_progress);
        mGametype = (TextView) findViewById(R.id.create_product_gametype);
        mPlatform = (TextView) findViewById(R.id.create_product_platform);
        mGamearea = (TextView) findViewById(R.id.create_product_gamearea);
        mIptype = (TextView) findViewById(R.id.create_product_iptype);
        mProgress = (TextView) findViewById(R.id.create_product_progressTv);
        mContentwv = (WebView) findViewById(R.id.contentwv);
        create_product_tv = (TextView) findViewById(R.id.create_product_tv);
        mGamecontent = (TextView) findViewById(R.id.create_product_gamecontent);
        mTeamdetails = (EditText) findViewById(R.id.create_product_teamdetails);
        mGameimage = (ImageView) findViewById(R.id.create_product_gameimage);
        mGamevideo = (ImageView) findViewById(R.id.create_product_gamevideo); //视频
        mReturnimage = (ImageView) findViewById(R.id.create_product_back_image);
        mAuthor = (TextView) findViewById(R.id.create_product_author);
        mGametype.setOnClickListener(this);
        mPlatform.setOnClickListener(this);
        mGamearea.setOnClickListener(this);
        mIptype.setOnClickListener(this);
        mGamecontent.setOnClickListener(this);
        mGameimage.setOnClickListener(this);
        mGamevideo.setOnClickListener(this);
        mGameprogress.setOnSeekBarChangeListener(this);
        mReturnimage.setOnClickListener(this);
        mGamesend.setOnClickListener(this);
        create_product_tv.setOnClickListener(this);
        // Author label is filled only when a logged-in user's info exists; otherwise it keeps its
        // layout text.
        if (UserManager.isHaveUserInfo()) {
            mAuthor.setText(UserManager.getUserinfo().name);
        }
        // When the type tables are absent all four lists stay empty, so the popups show empty
        // grids and every category bitmask ends up 0.
        if (common.type_defines != null) {
            type_games = common.type_defines.gettypeiteminfo("games");
            type_areas = common.type_defines.gettypeiteminfo("areas");
            type_platforms = common.type_defines.gettypeiteminfo("platforms");
            type_ips = common.type_defines.gettypeiteminfo("ips");
            // Starts at 1, so list position i maps to table index i+1; a table of 4 entries yields
            // 3 selectable items.
            for (int i = 1; i < type_games.length; i++) {
                list_game.add(type_games[i].name);
                list_type_game.add(type_games[i].type);
            }
            for (int i = 1; i < type_areas.length; i++) {
                list_area.add(type_areas[i].name);
                list_type_area.add(type_areas[i].type);
            }
            for (int i = 1; i < type_platforms.length; i++) {
                list_platform.add(type_platforms[i].name);
                list_type_platform.add(type_platforms[i].type);
            }
            for (int i = 1; i < type_ips.length; i++) {
                list_ip.add(type_ips[i].name);
                list_type_ip.add(type_ips[i].type);
            }
        }
        addinfo = new WebApi_Product.addinfo();

        //实例化浮层布局的视图(View)对象
        popView = getLayoutInflater().inflate(R.layout.item_pop_ptoduct, null);
        //实例化一个PopupWindow对象，大小为屏幕的宽高
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //添加弹出、弹入的动画
        popupWindow.setAnimationStyle(R.style.popwin_product_anim_style);
        // Sized after the lists are filled so that index i of each flag array lines up with index
        // i of its name and type lists.
        game_checked = new boolean[list_game.size()];
        platform_checked = new boolean[list_platform.size()];
        area_checked = new boolean[list_area.size()];
        ip_checked = new boolean[list_ip.size()];
    }

    // 支付密码弹窗
    protected View getDecorViewDialog() {
        // Amount shown is stored cents over 100, e.g. giftmoney 15000 shows "150.0"; it relies on
        // isNotNull having set giftmoney first.
        PayPasswordView decorView = PayPasswordView.getInstance(addinfo.giftmoney / 100.0 + "", this, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String password) {
                //验证密码
                mDialogWidget.dismiss();
                // Cleared so the next publish tap builds a fresh dialog.
                mDialogWidget = null;
                // Without a token the password is not checked and the user is sent to the login
                // screen instead.
                if (UserManager.getToken() != null) {
                    WebApi_Money.payVerify(UserManager.getToken(), password, new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int errorCode, String errorString, opresponse opresponse) {
                            // Publishing proceeds only when both the transport code and the server
                            // code are 0; server code -1 means a wrong password, 1 means no
                            // account, and any other code shows nothing.
                            if (errorCode == 0 && opresponse.errorcode == 0) {
                                //可以操作余额了
                                sendProduct();
                            } else if (opresponse != null && opresponse.errorcode == -1) {
                                ToastUtils.getToast("密码输入错误");
                            } else if (opresponse != null && opresponse.errorcode == 1) {
                                ToastUtils.getToast("您还没有账户，请前往个人中心设置");
                            }
                        }
                    });
                } else {
                    startActivity(new Intent(CreateProductActivity.this, LoginActivity.class));
                }
            }

            @Override
            public void onCancelPay() {
                // Cancelling closes and drops the dialog; addinfo stays filled, so the user can
                // tap publish again.
                mDialogWidget.dismiss();
                mDialogWidget = null;
                Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
            }
        });
        return decorView.getView();
    }

    /**
     * Dispatches taps from every view registered in initviews; the two content views share one
     * branch.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_product_back_image://返回事件
                isExit();
                break;
            case R.id.create_product_gamesend://发布
                // The password dialog appears only after validation passes, so addinfo.giftmoney
                // is already set for the amount it shows.
                if (isNotNull()) {
                    mDialogWidget = new DialogWidget(this, getDecorViewDialog());
                    mDialogWidget.show();
                }
                break;
            case R.id.create_product_gametype://游戏类型
                // Each category passes its own flag array, so earlier selections show again when
                // the popup is reopened.
                popWindowSearch(mGametype, list_game, game_checked, "gametype");
                break;
            case R.id.create_product_platform://支持平台
                popWindowSearch(mPlatform, list_platform, platform_checked, "platform");
                break;
            case R.id.create_product_gamearea://游戏地区
                popWindowSearch(mGamearea, list_area, area_checked, "gamearea");
                break;
            case R.id.create_product_iptype://IP类型
                popWindowSearch(mIptype, list_ip, ip_checked, "iptype");
                break;
            case R.id.create_product_tv:
            case R.id.create_product_gamecontent://游戏内容
                if (isClick) {
                    isClick = false;
                    startActivityForResult(new Intent(this, CreatetAllContextDetailActivity.class)
                            .putExtra("content", wv_content).putExtra("REQUESTCODE", REQUESTCODE_CONTENT), REQUESTCODE_CONTENT);
                }
                break;
            case R.id.create_product_gameimage://游戏图片
                // Image picking is handed to this helper; onActivityResult passes request codes
                // 1111, 2222 and 3333 back to this instance.
                uploadimage = new UploadHeadImgUtils(mGameimage, this, 3, 2);
                break;
            case R.id.create_product_gamevideo://游戏视频
                // The current selection array goes to the video picker, which returns an updated
                // one with result code 1.
                startActivityForResult(new Intent(this, SearchSdVideoActivity.class).putExtra("checked", checked), 1);
                break;
            default:
                break;
        }
    }

    //处理返回结果
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results for the cover image; the helper turns them into a Uri, or null if there
        // is nothing to use.
        if (requestCode == 1111 || requestCode == 2222 || requestCode == 3333) {
            Uri uri = uploadimage != null ? uploadimage.onActivityResult(requestCode, resultCode, data) : null;
            if (uri != null) {
                try {
                    // Cleared before the new upload, so isNotNull refuses to publish until the
                    // upload callback reports success.
                    addinfo.imageurl = "";
                    bitmapPath = uri.toString().substring(uri.toString().indexOf("s") - 1);
                    // Last path segment of the Uri, e.g. ".../pics/cover.jpg" gives "cover.jpg",
                    // also used as the remote object name.
                    bitmapName = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
                    bitmap = ImageViewUtil.decodeUri(this, uri);
                    mGameimage.setImageBitmap(bitmap);
                    PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapName, bitmapPath);
                    // Upload runs asynchronously; the callback sets imageurl to endpoint plus name
                    // on code 0, or back to empty on any other code.
                    putObjectUtils.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {
                        @Override
                        public void progress(long currentSize, long totalSize) {

                        }

                        @Override
                        public void codecallback(int code, String infor) {
                            if (code == 0) {
                                addinfo.imageurl = PutObjectUtils.getEndpoint() + bitmapName;
                            } else {
                                addinfo.imageurl = "";
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    // The exception is only printed; if it is thrown before the upload starts,
                    // imageurl stays empty and publishing stays blocked.
                    e.printStackTrace();
                }
            }
        } else {
            // Runs for any result code, so backing out of the editor also re-enables the content
            // fields.
            if (requestCode == REQUESTCODE_CONTENT) {//内容编辑页已返回，允许再次进入
                isClick = true;
            }
            // Request 0 with result 0 only shows the returned content as a toast.
            if (requestCode == 0 && resultCode == 0) {
                String i = data.getStringExtra("content");
                ToastUtils.getToast(i);
            }
            if (requestCode == 1 && resultCode == 1) {
                // The video picker returns a thumbnail as bytes, decoded here for display.
                byte[] bis = (byte[]) data.getSerializableExtra("bitmap");
                path = data.getStringExtra("path");
                fileName = data.getStringExtra("name");
                checked = data.getBooleanArrayExtra("checked");
                bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                mGamevideo.setImageBitmap(bitmap);
                // Remote name made unique by a random UUID prefix, e.g. a UUID string followed by
                // "clip.mp4".
                urlPath = UUID.randomUUID().toString() + fileName.trim().toString();
            }
            if (resultCode == CreatetAllContextDetailActivity.RESULT_OK_CONTEXT && data != null) {//内容编辑返回
                String content = data.getStringExtra("content");
                // Missing or empty plain text becomes "", so addinfo.text is never null after an
                // editor result.
                text = TextUtils.isEmpty(data.getStringExtra("text")) ? "" : data.getStringExtra("text");
                switch (requestCode) {
                    case REQUESTCODE_CONTENT://加载商品内容
                        // Empty content brings back the placeholder and clears wv_content, which
                        // makes isNotNull reject the form.
                        if (TextUtils.isEmpty(content)) {
                            mGamecontent.setVisibility(View.VISIBLE);
                            mContentwv.setVisibility(View.GONE);
                            wv_content = "";
                        } else {
                            mGamecontent.setVisibility(View.GONE);
                            mContentwv.setVisibility(View.VISIBLE);
                            wv_content = content;
                            // Content is wrapped in a full HTML page with a fixed-width viewport,
                            // a CSS reset and images capped at the page width; the null base URL
                            // leaves relative links unresolved.
                            mContentwv.loadDataWithBaseURL(null, "<!doctype html>\n" + "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " + "minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/><style type=\"text/css\">" + " body, div, span, ul, li, input, a, p, h1, h2, h3, h4, h5, img, table, tr, th, td { " + "border: 0 none; box-sizing: border-box; margin: 0; outline: 0 none; padding: 0; } img{max-width:100%} " + "</style></head>" + "<body style=\"width:100%;\">\n" + "<div style=\"width:100%;font-size:15px;\">"
                                    + content + "</div></body></html>\n", "text/html", "UTF-8", null);
                        }
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast; as a side
     * effect it writes each accepted value into addinfo, and returns true only when all pass.
     */
    public boolean isNotNull() {
        if (!TextUtils.isEmpty(mGamename.getText().toString().trim())) {
            addinfo.name = mGamename.getText().toString();
        } else {
            ToastUtils.getToast("请填写产品名称");
            return false;
        }
        giftmoney = mGiftmoney.getText().toString().trim();
        if (!TextUtils.isEmpty(giftmoney)) {
            int money;
            try {
                money = Integer.parseInt(giftmoney);
            } catch (NumberFormatException e) {
                ToastUtils.getToast("红包金额不符合要求");
                return false;
            }
            // Amount is whole units in 100 to 200, stored times 100, e.g. 150 becomes 15000.
            if (money >= 100 && money <= 200) {
                addinfo.giftmoney = money * 100;
            } else {
                ToastUtils.getToast("红包金额不符合要求");
                return false;
            }
        } else {
            ToastUtils.getToast(this.getResources().getString(R.string.redpackage_add_money));
            return false;
        }
        // Parsed as a double and truncated, so "25.9" counts as 25 and then passes the 20 to 50
        // range check.
        giftmoneyAmount = TextUtils.isEmpty(getmGiftmoneyAmount.getText().toString().trim()) ? 0 : (int) Double.parseDouble(getmGiftmoneyAmount.getText().toString().trim());
        if (TextUtils.isEmpty(getmGiftmoneyAmount.getText().toString().trim()) || !(giftmoneyAmount >= 20 && giftmoneyAmount <= 50)) {
            ToastUtils.getToast("红包个数不符合要求");
            return false;
        } else {
            addinfo.remainSize = giftmoneyAmount;
        }

        // Tests the label text, but the stored value is the seek bar position, e.g. 40 becomes
        // "40".
        if (!TextUtils.isEmpty(mProgress.getText().toString().trim())) {//游戏进度
            addinfo.progress = mGameprogress.getProgress() + "";
        } else {
            ToastUtils.getToast("请填写产品完成进度");
            return false;
        }

        // Selected type values are ORed together, e.g. selecting values 2 and 8 gives 10; no
        // selection gives 0, so categories are optional.
        long gametype = 0;
        for (int i = 0; i < game_checked.length; i++) {
            if (game_checked[i]) {
                gametype = gametype | list_type_game.get(i);
            }
        }
        addinfo.gametype = gametype;

        long platform = 0;
        for (int i = 0; i < platform_checked.length; i++) {
            if (platform_checked[i]) {
                platform = platform | list_type_platform.get(i);
            }
        }
        addinfo.platform = platform;

        long areatype = 0;
        for (int i = 0; i < area_checked.length; i++) {
            if (area_checked[i]) {
                areatype = areatype | list_type_area.get(i);
            }
        }
        addinfo.areatype = areatype;

        long iptype = 0;
        for (int i = 0; i < ip_checked.length; i++) {
            if (ip_checked[i]) {
                iptype = iptype | list_type_ip.get(i);
            }
        }
        addinfo.iptype = iptype;

        if (!TextUtils.isEmpty(wv_content)) {//内容
            addinfo.content = wv_content;
        } else {
            ToastUtils.getToast("请填写产品详情");
            return false;
        }

        if (!TextUtils.isEmpty(mTeamdetails.getText().toString().trim())) {//项目团队
            addinfo.productdetail_teamdetails = mTeamdetails.getText().toString().trim();
        } else {
            ToastUtils.getToast("请填写团队介绍");
            return false;
        }

        // A non-empty imageurl means the upload succeeded; the URL is rebuilt from the endpoint
        // and current name, and tjno is set to 1.
        if (!TextUtils.isEmpty(addinfo.imageurl)) {//产品图片
            addinfo.imageurl = PutObjectUtils.getEndpoint() + bitmapName;
            addinfo.tjno = 1;
        } else {
            ToastUtils.getToast("请上传产品封面");
            return false;
        }

        // May still be null if the content editor never returned a result.
        addinfo.text = text;
        return true;
    }

    private void sendProduct() {
        operationGiftMoney();
    }

    /**
     * Reuses one popup and view for all four categories but makes a new adapter over the given
     * list and flag array on every call.
     */
    private void popWindowSearch(View view, final ArrayList list, final boolean[] checked, final String logo) {//弹出pop框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setFocusable(true);
        // Touches are routed to onTouch, which closes the popup when the finger lifts outside the
        // grid.
        popupWindow.setTouchInterceptor(this);
        popGridView = (GridView) popView.findViewById(R.id.item_product_gridView);
        gridViewPopItemAdapter = new ProductGridViewPopItemAdapter(list, this, checked);
        popGridView.setAdapter(gridViewPopItemAdapter);
        //显示在控件下方
        popupWindow.showAsDropDown(view);
        //为项目列表绑定一个item单击事件监听器
        popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置选中了
                gridViewPopItemAdapter.setCheck(position, view);
            }
        });
        // Replaced on every call, so the listener always writes back to the category most recently
        // opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @SuppressLint("NewApi")
            public void onDismiss() {
                // Copies the adapter's selection into the caller's flag array so that isNotNull
                // and the next opening see it.
                for (int i = 0; i < gridViewPopItemAdapter.getCheck().length; i++) {
                    checked[i] = gridViewPopItemAdapter.getCheck()[i];
                }
                // Label is rebuilt from the selected names, each followed by a space, e.g. "RPG
                // Puzzle "; logo picks which list and text view are used.
                type = "";
                if ("gametype".equals(logo)) {
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            type = type + list_game.get(i) + " ";
                        }
                    }
                    mGametype.setText(type);
                }
                if ("platform".equals(logo)) {
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            type = type + list_platform.get(i) + " ";
                        }
                    }
                    mPlatform.setText(type);
                }
                if ("gamearea".equals(logo)) {
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            type = type + list_area.get(i) + " ";
                        }
                    }
                    mGamearea.setText(type);
                }
                if ("iptype".equals(logo)) {
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            type = type + list_ip.get(i) + " ";
                        }
                    }
                    mIptype.setText(type);
                }
            }
        });
    }

    /**
     * Two server steps in order: record an operation with a fresh UUID, then apply it to the
     * account under the same id; only when both succeed is the upload service started and the
     * screen closed, while failures leave the screen open without a message.
     */
    private void operationGiftMoney() {//用于操作红包余额的方法
        final WebApi_Money.moneyopinfo opinfo = new WebApi_Money.moneyopinfo();
        opinfo.type = 3;
        opinfo.status = 1;
        opinfo.descriptions = "余额发布";
        opinfo.fromuserid = UserManager.getUserinfo().userid;
        // Same cents value that the password dialog displayed.
        opinfo.amount = addinfo.giftmoney;
        opinfo.operationid = UUID.randomUUID();
        WebApi_Money.addmoneyoperation(opinfo, new netcallback<opresponse>() {
            @Override
            public void OnResult(int errorCode, String errorString, opresponse opbusresponse) {
                if (errorCode == 0 && opbusresponse.errorcode == 0) {
                    WebApi_Money.updateUserAccount(UserManager.getToken(), opinfo.type, opinfo.operationid, new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int errorCode, String errorString, opresponse opresponse) {
                            if (errorCode == 0 && opresponse.errorcode == 0) {
                                ToastUtils.getToast("正在发布");
                                Intent gintent = new Intent(CreateProductActivity.this, UploadService.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("fileName", fileName);
                                bundle.putString("path", path);
                                bundle.putString("urlPath", urlPath);
                                // addinfo goes into the bundle whole, alongside the video file
                                // name, path and unique remote name.
                                bundle.putSerializable("addinfo", addinfo);
                                gintent.putExtras(bundle);
                                gintent.setAction("gamecicles.uploadservices.wjh");
                                // Explicit action and package are set so the intent targets the
                                // upload service.
                                gintent.setPackage("com.branelio.gamecicles.service");
                                startService(gintent);
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Label follows the seek bar; isNotNull later checks this label for text.
        mProgress.setText("项目进度:" + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed by the confirmation dialog and returns false instead of letting the
            // activity close directly.
            isExit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void isExit() {
        // Confirming finishes the screen and discards the form; the other button only closes the
        // dialog.
        new AlertDialog.Builder(this).setTitle("真的要取消吗？").setMessage("取消不会保存已经写好的新闻信息").setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only finger-up is handled; a tap above or below the grid closes the popup and the event
        // is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!isTouchPointInView(popGridView, (int) event.getY())) {
                    System.out.println("(int) event.getY()" + (int) event.getY());
                    System.out.println("Finger up!");
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                }
            default:
                break;
        }
        // Unconsumed touches fall through to the popup's normal handling, such as grid item
        // clicks.
        return false;
    }

    /**
     * Checks only the vertical axis; y is taken relative to the view's top and shifted by its
     * screen top, e.g. top 300 and height 600 make y 100 (screen 400) inside and y 700 (screen
     * 1000) outside.
     */
    public static boolean isTouchPointInView(View view, int y) {
        boolean isInside = true;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int top = location[1];
        System.out.println("y" + y);
        System.out.println("top" + top);
        System.out.println("Height" + view.getMeasuredHeight());
        int bottom = top + view.getMeasuredHeight();
        y = y + top;
        System.out.println("y" + y);
        if (y >= top && y <= bottom) {
            System.out.println("bottom" + bottom);
            System.out.println("buzai");
        } else {
            System.out.println("zai");
            isInside = false;
        }
        return isInside;
    }

}
