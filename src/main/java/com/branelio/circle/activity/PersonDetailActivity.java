/*
 * Shows the logged-in user's profile, fetched with user_getDeatilsInfo, writing each field into
 * its text view or a placeholder when the value is missing. onCreate runs initView, which builds
 * the parallel area lists and the loading dialog, then initData, which fetches behind that dialog.
 * onStart fetches again through updateData, so two requests run on first launch. Tapping the head
 * image sets up UploadHeadImgUtils; onActivityResult decodes the picked image, and uploadHead
 * uploads it, records its address on the server and reblurs the header. usercominfo holds the last
 * fetched profile and is read by setText and onClick.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.common;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.webapi.type_define;
import com.branelio.gamecicles.util.FastBlur;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PersonDetailActivity extends Activity implements View.OnClickListener {

    private ImageView back_imge, headimage;
    private TextView personSet;
    private TextView companyName, contactsTel, contact, QQ, WeChat, jobtitle,
            area, userId, username;
    private TextView tvconfirmIdentity;
    /**
     * Area entries from common.type_defines; initView copies each entry's name and type into
     * list_area and list_type in the same iteration, which keeps a name and its type at one index.
     */
    private type_define.typeiteminfo[] typeAreas;
    private ArrayList<String> list_area = new ArrayList<String>();
    private ArrayList<Long> list_type = new ArrayList<Long>();
    private UploadHeadImgUtils uploadimage;
    /**
     * Last profile received; it stays null until a fetch returns info, and it keeps its old value
     * when a later fetch returns none.
     */
    private WebApi_User.usercominfo usercominfo;
    /**
     * Set from the picked image in onActivityResult and read by uploadHead, which needs all three
     * set before it runs.
     */
    private Bitmap bitmap;
    private String bitmapName;
    private String bitmapPath;
    private TextView truename;
    private RelativeLayout rlTruename;
    private RelativeLayout persondetail_head;
    private LoadingDialog personDialog;
    /**
     * Index into list_area for the user's area, or -1 when nothing matches; recomputed on each
     * fetched profile.
     */
    private int areaPosition;
    private TextView attribute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_persondetail_activity);
        // initView must run first: initData shows personDialog, which initView creates at its end,
        // and reads the area lists that initView fills.
        initView();
        initData();
    }

	/**
	 * Runs after onCreate on first launch and again whenever the screen returns to the foreground,
	 * such as after the activities started from onClick close, so the fields are refetched each
	 * time.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		updateData();
		// The callback leaves the returned info unused.
		UserManager.userGetinfos(this, UserManager.getToken(), new WebApi_User.getuserinfo() {

			@Override
			public void userinfo(WebApi_User.userinfo userinfo) {

			}

		});
	}

	/**
	 * Refetches without the loading dialog and writes fewer fields than initData: truename and
	 * attribute are left as they are.
	 */
	private void updateData() {
		WebApi_User.user_getDeatilsInfo(UserManager.getToken(),
				new netcallback<WebApi_User.userforesult>() {

					@Override
					public void OnResult(int code, String error,
										 WebApi_User.userforesult userforesult) {

						// On a failed request nothing on screen changes, unlike initData, which
						// writes placeholders.
						if (code == 0 && userforesult.response.errorcode == 0) {
							if (userforesult.info != null) {
								usercominfo = userforesult.info;
								userId.setText(usercominfo.username);
								// Unlike initData, a missing companyname falls back to comname
								// marked (未认证). Because initData's request is also pending on
								// first launch, whichever response arrives last decides this text.
								companyName
										.setText(usercominfo.companyname == null ? (usercominfo.comname == null ? "暂无相关信息"
												: usercominfo.comname+"(未认证)")
												: usercominfo.companyname);
								contact
										.setText(usercominfo.contact == null ? "暂无相关信息"
												: usercominfo.contact);
								contactsTel
										.setText(usercominfo.telephone == null ? "暂无相关信息"
												: usercominfo.telephone);
								QQ
										.setText(usercominfo.QQ == null ? "暂无相关信息"
												: usercominfo.QQ);
								WeChat.setText(usercominfo.weixin == null ? "暂无相关信息"
										: usercominfo.weixin);
								jobtitle
										.setText(usercominfo.job == null ? "暂无相关信息"
												: usercominfo.job);
								username.setText(usercominfo.name);

								// list_area and list_type are parallel lists, so the index of the
								// matching type is the index of the area name. The last match
								// wins; with no match, areaPosition stays -1.
								areaPosition = -1;
								for (int i = 0; i < list_area.size(); i++) {
									if (usercominfo.area == list_type.get(i)) {
										areaPosition = i;
									}
								}

								// An area of 0 means none is set, and an area with no entry has no
								// name; both show the placeholder instead of a lookup.
								area
										.setText(usercominfo.area == 0 || areaPosition < 0 ? "暂无相关信息"
												: list_area.get(areaPosition));

							} else {
								// With no info, every field that setText covers gets the
								// placeholder; the head image is reloaded only if an earlier fetch
								// set usercominfo.
								setText("暂无相关信息");
							}

						}
					}

				});
	}

    /**
     * Fetches the profile behind the loading dialog and fills every field, including truename and
     * the personnel attributes.
     */
    private void initData() {
        personDialog.show();
        WebApi_User.user_getDeatilsInfo(UserManager.getToken(),
                new netcallback<WebApi_User.userforesult>() {

                    @Override
                    public void OnResult(int code, String error,
                            WebApi_User.userforesult userforesult) {
                        if (code == 0 && userforesult.response.errorcode == 0) {
                            if (userforesult.info != null) {
                                usercominfo = userforesult.info;
                                userId.setText(usercominfo.username);
                                companyName
                                        .setText(usercominfo.companyname == null ? "暂无相关信息"
                                                : usercominfo.companyname);
                                contact
                                        .setText(usercominfo.contact == null ? "暂无相关信息"
                                                : usercominfo.contact);
                                contactsTel
                                        .setText(usercominfo.telephone == null ? "暂无相关信息"
                                                : usercominfo.telephone);
                                QQ
                                        .setText(usercominfo.QQ == null ? "暂无相关信息"
                                                : usercominfo.QQ);
                                WeChat.setText(usercominfo.weixin == null ? "暂无相关信息"
                                        : usercominfo.weixin);
                                jobtitle
                                        .setText(usercominfo.job == null ? "暂无相关信息"
                                                : usercominfo.job);
                                // A null truename shows (未实名) instead of the usual placeholder.
                                if (usercominfo.truename == null) {
                                    truename.setText("(未实名)");
                                } else {
                                    truename.setText(usercominfo.truename);
                                }
                                username.setText(usercominfo.name);
                                // Same parallel-list lookup as in updateData.
                                areaPosition = -1;
                                for (int i = 0; i < list_area.size(); i++) {
                                    if (usercominfo.area == list_type.get(i)) {
                                        areaPosition = i;
                                    }
                                }

                                if (!TextUtils.isEmpty(usercominfo.personnelattribute)) {
                                    // attributes are stored joined by "-#"; show them joined by "、"
                                    String str = "";
                                    String attrStr = "";
                                    // Example: "a-#-#b" splits to "a", "", "b". Empty pieces are
                                    // skipped, giving "a、b、", and the trailing "、" (one character)
                                    // is then cut to leave "a、b". When every piece is empty, "未填写" is shown.
                                    String[] split = usercominfo.personnelattribute.toString().split("-#");
                                    for (int i = 0; i < split.length; i++) {
                                        if (!TextUtils.isEmpty(split[i])) {
                                            str += split[i] + "、";
                                        }
                                    }
                                    attrStr = str.isEmpty() ? "未填写" : str.substring(0, str.length() - 1);
                                    attribute.setText(attrStr.toString());
                                } else {
                                    attribute.setText("未填写");
                                }
                            }
                            // This runs outside the info null check, so it shows usercominfo's
                            // earlier value when info is null, or the placeholder before any.
                            area
                                    .setText(usercominfo == null || usercominfo.area == 0 || areaPosition < 0 ? "暂无相关信息"
                                            : list_area.get(areaPosition));
                            // The dialog is dismissed on the success path and on the failure path,
                            // so it closes on every response.
                            personDialog.dismiss();
                        } else {
                            personDialog.dismiss();
                            // On failure the covered fields show the placeholder, while userId,
                            // username, truename and attribute keep what they showed.
                            setText("暂无相关信息");
                        }
                    }

                });
    }

    private void initView() {

        // When type_defines is null both lists stay empty, so areaPosition stays -1 and the area
        // field shows the placeholder.
        if (common.type_defines != null) {
            typeAreas = common.type_defines.gettypeiteminfo("areas");
            for (int i = 0; typeAreas != null && i < typeAreas.length; i++) {
                if (typeAreas != null) {
                    list_area.add(typeAreas[i].name);
                    list_type.add(typeAreas[i].type);
                }
            }
        }

        back_imge = (ImageView) findViewById(R.id.persondetail_back_imge);
        back_imge.setOnClickListener(this);
        headimage = (ImageView) findViewById(R.id.persondetail_headimage);
        headimage.setOnClickListener(this);
        persondetail_head = (RelativeLayout) findViewById(R.id.persondetail_head);
        companyName = (TextView) findViewById(R.id.persondetail_companyName_tv);
        attribute = (TextView) findViewById(R.id.attribute);
        contact = (TextView) findViewById(R.id.persondetail_contactsName_tv);
        contactsTel = (TextView) findViewById(R.id.persondetail_contactsTel_tv);
        QQ = (TextView) findViewById(R.id.persondetail_QQ_tv);
        WeChat = (TextView) findViewById(R.id.persondetail_WeChat_tv);
        jobtitle = (TextView) findViewById(R.id.persondetail_jobtitle_tv);
        area = (TextView) findViewById(R.id.persondetail_area_tv);
        tvconfirmIdentity = (TextView) findViewById(R.id.user_identityno);
        tvconfirmIdentity.setOnClickListener(this);
        tvconfirmIdentity.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        userId = (TextView) findViewById(R.id.persondetail_userId_tv);
        personSet = (TextView) findViewById(R.id.personal_details_set);
        personSet.setOnClickListener(this);
        username = (TextView) findViewById(R.id.persondetail_username);

        rlTruename = (RelativeLayout) findViewById(R.id.RelativeLayout_truename);
        truename = (TextView) findViewById(R.id.persondetail_truename_tv);

        WebApi_User.userinfo userinfo = UserManager.getUserinfo();
        // With user info held, the stored head image is loaded into headimage and, blurred, into
        // the header layout; otherwise the default head and a blurred app logo are shown.
        if (UserManager.isHaveUserInfo()) {
            ImageUILUtil.initImageLoader(this, headimage,
                    userinfo.headimage, R.drawable.headimg, persondetail_head, 0, 220,
                    FastBlur.headRadiusTwo);
        } else {
            headimage.setImageResource(R.drawable.headimg);
            Bitmap obmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.app_logo);
            FastBlur.blur(PersonDetailActivity.this, obmp, persondetail_head, 0, 220,
                    FastBlur.headRadiusTwo);
        }

        // This single dialog is shared by initData and uploadHead, which each show it and dismiss
        // it from their response callbacks.
        personDialog = new LoadingDialog(this);

    }

    /**
     * Writes one string into the seven profile fields it covers, leaving userId, username,
     * truename and attribute untouched. When a profile was fetched before, its head image is
     * reloaded as well.
     */
    private void setText(String str) {
        if (usercominfo != null) {
            ImageUILUtil.initImageLoader(headimage, usercominfo.headimage,
                    R.drawable.headimg);
        }
        companyName.setText(str);
        contact.setText(str);
        contactsTel.setText(str);
        QQ.setText(str);
        WeChat.setText(str);
        jobtitle.setText(str);
        area.setText(str);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_details_set:
                Intent setIntent = new Intent(this, PersonDetailsSetActivity.class);
                startActivity(setIntent);
                break;
            case R.id.persondetail_back_imge:
                finish();
                break;
            case R.id.persondetail_headimage:
                // uploadimage is assigned only here. onActivityResult forwards request codes 1111,
                // 2222 and 3333 to it when it exists (it is null after the activity is recreated).
                uploadimage = new UploadHeadImgUtils(headimage,
                        PersonDetailActivity.this, 1, 1);
                break;
            case R.id.user_identityno:
                // Only a profile with both a non-empty truename and a non-empty identityno counts
                // as verified; a null usercominfo, before any fetch, opens
                // ConfirmIdentityActivity.
                if (usercominfo != null && !TextUtils.isEmpty(usercominfo.truename)
                        && !TextUtils.isEmpty(usercominfo.identityno)) {
                    ToastUtils.getToast("您已经是实名用户");
                } else {
                    Intent intent = new Intent(this, ConfirmIdentityActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if ((requestCode == 1111 || requestCode == 2222 || requestCode == 3333) && uploadimage != null) {
            Uri uri = uploadimage.onActivityResult(requestCode, resultCode,
                    intent);
            if (uri != null) {
                try {
                    bitmapPath = uri.toString().substring(
                            uri.toString().indexOf("s") - 1);
                    bitmapName = uri.toString().substring(
                            uri.toString().lastIndexOf("/") + 1);
                    // If decoding throws FileNotFoundException, the stack trace is printed and the
                    // image is neither shown nor uploaded.
                    bitmap = ImageViewUtil.decodeUri(this, uri);
                    headimage.setImageBitmap(bitmap);
                    uploadHead();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }
        // The superclass is called for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Two steps run in order: the local file at bitmapPath is uploaded under bitmapName, and only
     * on success is its address sent to updateHeadImage. The dialog shown here is dismissed along
     * with each message shown below.
     */
    private void uploadHead() {
        personDialog.show();
        PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapName, bitmapPath);
        putObjectUtils.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {

            @Override
            public void progress(long currentSize, long totalSize) {
            }

            @Override
            public void codecallback(int code, String infor) {
                if (code == 0) {

                    // The address sent is getEndpoint() followed directly by bitmapName; no
                    // separator is added here.
                    WebApi_User.updateHeadImage(
                            UserManager.getToken(),
                            PutObjectUtils.getEndpoint() + bitmapName,
                            new netcallback<opresponse>() {

                                @Override
                                public void OnResult(int code, String error,
                                                     opresponse opresult) {
                                    // A non-zero code means the request itself failed, and
                                    // opresult is not read in that case.
                                    if (code != 0) {
                                        personDialog.dismiss();
                                        ToastUtils.getToast("上传失败，请检查网络");
                                        return;
                                    }

                                    // A switch matches by value, so case 2, placed after default,
                                    // still runs for errorcode 2.
                                    switch (opresult.errorcode) {

                                        case 0:
                                            // The header is reblurred from the new bitmap right
                                            // away, before the user info refresh answers.
                                            FastBlur.blur(PersonDetailActivity.this, bitmap,
                                                    persondetail_head, 0, 220,
                                                    FastBlur.headRadiusTwo);

                                            // The dialog stays up until the refreshed user info
                                            // comes back, and success is announced only then.
                                            UserManager.userGetinfos(PersonDetailActivity.this,
                                                    UserManager.getToken(), new WebApi_User.getuserinfo() {

                                                        @Override
                                                        public void userinfo(
                                                                WebApi_User.userinfo userinfo) {
                                                            personDialog.dismiss();
                                                            ToastUtils.getToast("上传成功");
                                                        }

                                                    });

                                            break;
                                        case 3:
                                            personDialog.dismiss();
                                            ToastUtils.getToast("服务器繁忙，请稍后重试");
                                            break;
                                        default:
                                            break;
                                        case 2:
                                            personDialog.dismiss();
                                            ToastUtils.getToast("用户信息出错，请重试");
                                            break;
                                    }
                                }

                            });
                } else {
                    // The storage upload failed, so updateHeadImage is never called and the server
                    // record is unchanged.
                    personDialog.dismiss();
                    ToastUtils.getToast("上传失败，请重新上传图片");
                }
            }

        });
    }

}
