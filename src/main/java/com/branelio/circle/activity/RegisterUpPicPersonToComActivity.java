/*
 * Registers a personal user as a company: the user picks a scanned document image, chooses an area
 * from a popup grid and fills in company fields before submitting. Tapping the image creates an
 * UploadHeadImgUtils helper. Its result arrives in onActivityResult, which records the file name
 * and local path, shows the picture and starts an asynchronous upload whose success callback sets
 * imageUploaded. The popup's dismiss listener copies the chosen position into localPosition, which
 * the checks and the submit step read. Submit runs isSuccess, fills the shared comuserreginfo
 * object, calls userTocompany_register and routes on the returned errorcode.
 */
package com.branelio.circle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.ProductPopItemAdapter;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.common;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.type_define;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 个人用户注册为企业用户的界面（上传企业扫描件并填写企业信息）
 */
public class RegisterUpPicPersonToComActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private ImageView back_imge; // 返回键
    private ImageView upPic_img; // 上传扫描件图片

    private EditText cmpName_edt; // 企业名称
    private EditText CEOName_edt; // 企业联系人
    private EditText cmpCode_edt; // 组织机构代码
    private EditText cmpAddress_edt; // 企业地址
    private EditText cmpIntro_edt; // 企业简介
    private Button finish_btn; // 完成注册按钮
    private Button registerAreaType; // 显示所选区域的按钮
    /**
     * Picture decoded from the chosen Uri and shown in upPic_img; getImageToView also replaces it
     * with a cropped bitmap.
     */
    private Bitmap bitmap;
    private static final String IMAGE_FILE_NAME = "image.jpg";
    private static final int CODE_GALLERY_REQUEST = 1;
    private static final int CODE_CAMERA_REQUEST = 2;
    private static final int CODE_USER_REQUEST = 3;
    /**
     * Request codes passed by selectPicFromLocal (gallery) and startPhotoZoom (crop) when they
     * start their activities.
     */
    private static final int CODE_COPY_REQUEST = 4;
    /**
     * Built on submit as the storage endpoint plus bitmapName, then stored as the company's image
     * address.
     */
    private String path; // 图片上传的路径
    /**
     * Base64 text of the cropped bitmap, set only by getImageToView.
     */
    private String bitmapToBase64 = null;
    /**
     * Local file path cut from the picked Uri; an empty value makes isSuccess reject the form.
     */
    private String bitmapPath; // 上传图片的本地路径

    /**
     * Last segment of the picked Uri, used both as the upload object key and as the suffix of
     * path.
     */
    private String bitmapName;
    /**
     * Written by the upload callback and read by isSuccess; uploadHead resets it first, so a new
     * picture counts only after its own upload succeeds.
     */
    private volatile boolean imageUploaded; // 扫描件是否已上传成功
    private Button type_area_btn; // 选择区域的按钮
    private ProductPopItemAdapter productPopItemAdapter;
    private PopupWindow popupWindow;
    private GridView popGridView;
    private View popView;
    private UploadHeadImgUtils uploadimage;
    /**
     * Area entries from common.type_defines; index 0 is not offered, so popup position p maps to
     * typeAreas[p + 1].
     */
    private type_define.typeiteminfo[] typeAreas;
    private ArrayList<String> localList = new ArrayList<String>();
    /**
     * Chosen popup position, or -1 while no area has been chosen.
     */
    private int localPosition = -1;
    /**
     * Taken from UserManager when the activity is created; submit writes the form values into this
     * object and sends it.
     */
    private WebApi_User.comuserreginfo comuserreginfo = UserManager.getComuserreginfo();
    WebApi_User.userreginfo userreginfo=UserManager.getUsserreginfo();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the title feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_register_up_pic_activity);
        initView();
    }

    private void initView() {

        back_imge = (ImageView) findViewById(R.id.registerqq_type_back_imge);
        back_imge.setOnClickListener(this);

        upPic_img = (ImageView) findViewById(R.id.register_type_upPic_imge);
        upPic_img.setOnClickListener(this);

        cmpName_edt = (EditText) findViewById(R.id.registerqq_type_cmpName_edt);
        CEOName_edt = (EditText) findViewById(R.id.registerqq_type_CEOName_edt);
        cmpCode_edt = (EditText) findViewById(R.id.registerqq_type_cmpCode_edt);
        cmpAddress_edt = (EditText) findViewById(R.id.registerqq_type_cmpAddress_edt);
        cmpIntro_edt = (EditText) findViewById(R.id.registerqq_type_cmpIntro_edt);

        finish_btn = (Button) findViewById(R.id.registerqq_type_finish_btn);
        finish_btn.setOnClickListener(this);

        // type_area_btn and registerAreaType look up the same id, so both refer to one button:
        // clicks open the popup, and the dismiss listener rewrites its label.
        type_area_btn = (Button) findViewById(R.id.register_area_type);
        type_area_btn.setOnClickListener(this);

        registerAreaType = (Button) findViewById(R.id.register_area_type);

        // 获取区域的数据
        if (common.type_defines != null) {
            // If type_defines is null, typeAreas stays null, the loop below adds nothing and the
            // popup list is empty.
            typeAreas = common.type_defines.gettypeiteminfo("areas");
        }
        // 区域数组（跳过第 0 项）
        for (int i = 1; typeAreas != null && i < typeAreas.length; i++) {
            localList.add(typeAreas[i].name);
        }
        // The popup view is inflated once and reused on every opening; the window covers the full
        // width and height.
        popView = getLayoutInflater().inflate(R.layout.item_pop_ptoduct, null);
        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        popupWindow.setAnimationStyle(R.style.popwin_product_anim_style);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerqq_type_back_imge: // 返回键
                isExit();
                break;

            case R.id.register_type_upPic_imge: // 企业扫描件
                // A new helper replaces any earlier one; onActivityResult ignores image results
                // while uploadimage is still null.
                uploadimage = new UploadHeadImgUtils(upPic_img, this, 3, 1);
                break;
            case R.id.register_area_type: // 选择区域

                setPopupWindowTopic(type_area_btn, localList, localPosition);
                break;

            case R.id.registerqq_type_finish_btn: // 完成按钮提交
                // path is built before validation, but it is only stored once isSuccess confirms
                // that an image was picked and uploaded.
                path = PutObjectUtils.getEndpoint() + bitmapName;
                if (isSuccess()) { // 验证所有注册信息
                    comuserreginfo.imgUrl = path.trim().toString(); // 企业扫描件地址
                    comuserreginfo.name = cmpName_edt.getText().toString().trim(); // 公司名字
                    comuserreginfo.contact = CEOName_edt.getText().toString().trim(); // 公司联系人
                    comuserreginfo.orgnum = cmpCode_edt.getText().toString().trim(); // 组织机构号码
                    comuserreginfo.address = cmpAddress_edt.getText().toString().trim(); // 公司地址
                    comuserreginfo.content = cmpIntro_edt.getText().toString().trim(); // 公司简介
                    // Adds 1 for the skipped entry: if localPosition is 2, the area sent is
                    // typeAreas[3].type.
                    comuserreginfo.area = typeAreas[localPosition + 1].type; // 区域类型
                    WebApi_User.userTocompany_register(comuserreginfo, new netcallback<WebApi_User.userresponse>() {
                        @Override
                        public void OnResult(int resultCode, String error, WebApi_User.userresponse userresponse) {
                            // If the call fails or returns no response, nothing is shown and the
                            // form stays as it is.
                            if (resultCode == 0 && userresponse != null) // 返回结果
                            {
                                // 0 opens the QR code page, 1001 sends the user to login, 1002
                                // logs the details and any other code shows a failure toast; none
                                // of these branches finishes this activity.
                                switch (userresponse.errorcode){
                                    case 0:
                                        ToastUtils.getToast("注册成功");
                                        // 跳转到显示二维码页
                                        Intent intent = new Intent(RegisterUpPicPersonToComActivity.this, Get2DcodingActivity.class);
                                        // Passes the new company id along with sign 0 to the QR
                                        // code page.
                                        intent.putExtra("sign",0);
                                        intent.putExtra("companyid",userresponse.companyid.toString());
                                        startActivity(intent);
                                        break;
                                    case 1001:
                                        ToastUtils.getToast("该公司已经注册过，管理员可直接登录");
                                        RegisterUpPicPersonToComActivity.this.startActivity(new Intent(RegisterUpPicPersonToComActivity.this,LoginActivity.class));
                                        break;
                                    case 1002:
                                        ToastUtils.getToast("系统繁忙，请稍后重试");
                                        Log.e("errorcode",""+userresponse.errorcode);
                                        Log.e("message",""+userresponse.message);
                                        break;
                                    default:
                                        ToastUtils.getToast("注册失败");
                                        break;
                                }
                            }
                        }
                    });
                }
                break;

            default:
                break;
        }

    }

    // 退出操作
    private void isExit() {
        // The positive button closes the screen without saving the form; the negative button only
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("真的要退到上一步吗？").setMessage("取消不会保存当前界面编辑过得内容").setPositiveButton("确定取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                }).setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 保持当前界面
                dialog.dismiss();

            }
        }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back shows the same confirmation dialog instead of passing the key to
            // super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                isExit();
                return false;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results under these three request codes are handed to the helper, which turns them
        // into a Uri or null.
        if ((requestCode == 1111 || requestCode == 2222 || requestCode == 3333) && uploadimage != null) {
            Uri uri = uploadimage.onActivityResult(requestCode, resultCode, data);
            if (uri != null) {
                try {
                    bitmapPath = uri.toString().substring(uri.toString().indexOf("s") - 1);
                    // From the same example, bitmapName becomes "a.jpg".
                    bitmapName = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
                    bitmap = ImageViewUtil.decodeUri(this, uri);
                    upPic_img.setImageBitmap(bitmap);
                    // The upload starts as soon as the preview is shown, so submit can pass once
                    // it finishes.
                    uploadHead();
                } catch (FileNotFoundException e) {
                    // Clearing the path makes isSuccess reject the form until another image is
                    // decoded.
                    bitmapPath = null;
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadHead() {
        // Reset before each upload so that an earlier success does not validate a new picture.
        imageUploaded = false;
        // Uploads the file at bitmapPath under the key bitmapName.
        PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapName, bitmapPath);
        putObjectUtils.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {

            @Override
            public void progress(long currentSize, long totalSize) {
            }

            @Override
            public void codecallback(int code, String infor) {
                // Only code 0 marks the image as uploaded; any other code leaves the flag false
                // without a message.
                if (code == 0) {
                    imageUploaded = true;
                    ToastUtils.getToast("图片上传成功");
                }
            }
        });
    }


    private void setPopupWindowTopic(View view, ArrayList<String> useList, int lastPosition) {

        // A background together with focusable and outside-touchable settings lets the popup
        // receive touches outside its content and be dismissed; onTouch intercepts them.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(this);
        popGridView = (GridView) popView.findViewById(R.id.item_product_gridView);
        // A fresh adapter is created on each opening and given the previous choice, so the earlier
        // selection is shown again.
        productPopItemAdapter = new ProductPopItemAdapter(useList, this, lastPosition);
        popGridView.setAdapter(productPopItemAdapter);
        popupWindow.showAsDropDown(view);

        popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A tap only records the selection in the adapter; localPosition changes only when
                // the popup is dismissed.
                productPopItemAdapter.setLastPosition(position);
                productPopItemAdapter.notifyDataSetChanged();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @SuppressLint("NewApi")
            @Override
            public void onDismiss() {
                // Picking position 2 labels the button with localList.get(2), and submit later
                // sends typeAreas[3].type.
                localPosition = productPopItemAdapter.getLastPosition();
                if (localPosition != -1) {
                    registerAreaType.setText("公司所在区域:" + localList.get(localPosition));
                } else {
                    ToastUtils.getToast("请选择公司所在区域");
                }
            }
        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:

                // Only the vertical position is tested: a release above or below the grid closes
                // the popup, and returning true consumes that event.
                if (!isTouchPointInView(popGridView, (int) event.getY())) {
                    System.out.println("(int) event.getY()" + (int) event.getY());
                    System.out.println("Finger up!");
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Because y is yInView plus the grid's top, the test reduces to 0 <= yInView <= measured
     * height; with top 300, height 400 and yInView 150, y is 450, which lies in 300..700, so the
     * result is true.
     */
    public static boolean isTouchPointInView(View view, int yInView) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int codeTop = location[1];
        System.out.println("y" + yInView);
        System.out.println("top" + codeTop);
        System.out.println("Height" + view.getMeasuredHeight());
        int codeBottom = codeTop + view.getMeasuredHeight();
        int y = (yInView + codeTop);
        System.out.println("y" + y);
        if (y >= codeTop && y <= codeBottom) {
            System.out.println("bottom" + codeBottom);
            System.out.println("buzai");
            return true;
        }
        System.out.println("zai");
        return false;
    }

    // 验证注册信息的正确性
    private boolean isSuccess() {
        // The checks run in order: image picked and uploaded, name, contact, address, area,
        // introduction and organization code. The first failure shows its own toast and returns
        // false.
        if (!TextUtils.isEmpty(bitmapPath) && imageUploaded) { // 验证企业是否上传扫描件
            if (!TextUtils.isEmpty(cmpName_edt.getText().toString().trim())) { // 验证公司名称是否为空
                if (!TextUtils.isEmpty(CEOName_edt.getText().toString().trim())) { // 验证联系人是否为空
                    if (!TextUtils.isEmpty(cmpAddress_edt.getText().toString().trim())) { // 验证公司地址是否为空
                        if (localPosition == -1) { // 等于-1说明用户没有选择其所在地区
                            ToastUtils.getToast("请选择企业所在地区");
                            return false;
                        } else {
                            if (!TextUtils.isEmpty(cmpIntro_edt.getText().toString().trim())) { // 验证企业简介是否为空
                                if (!TextUtils.isEmpty(cmpCode_edt.getText().toString().trim())) // 验证公司代码是否为空
                                {
                                    // One or more letters, digits or hyphens: "12345678-9" passes,
                                    // while "1234 5678" fails because trimming keeps the inner
                                    // space.
                                    String regex = "[a-zA-Z0-9-]+";
                                    String orgnum = cmpCode_edt.getText().toString().trim();
                                    if (orgnum.matches(regex)) {
                                        return true;
                                    } else {
                                        ToastUtils.getToast("企业组织机构代码格式不匹配");
                                        return false;
                                    }
                                } else {
                                    ToastUtils.getToast("企业信息不完整，请核实");
                                    return false;
                                }
                            } else {
                                ToastUtils.getToast("企业简介不可为空");
                                return false;
                            }
                        }
                    } else {
                        ToastUtils.getToast("企业地址不可为空");
                        return false;
                    }
                } else {
                    ToastUtils.getToast("企业联系人不可为空");
                    return false;
                }
            } else {
                ToastUtils.getToast("企业名称不可为空");
                return false;
            }
        } else {
            ToastUtils.getToast("请上传企业扫描件");
        }
        return false;
    }

    /**
     * select the image from the local gallery
     */
    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, CODE_GALLERY_REQUEST);

    }

    /**
     * 裁剪类
     *
     * @param uri 图片路径
     */

    public void startPhotoZoom(Uri uri) {
        System.out.println("剪裁了");
        // 裁剪图片 ，根据 Intent
		/*
		 * Intent(String action) :获取能 做 action 对应操作的 activity Intent(String
		 * action, Uri uri) :获取能 做 action 对应操作的 activity 并且该 activity 可以获取 uri 代表的数据源
		 */
        Intent intent = new Intent("com.android.camera.action.CROP");// 打开系统自带的裁剪图片的 intent
        intent.setDataAndType(uri, "image/*");// 设置要裁剪的图片
        intent.putExtra("crop", "true");// 支持裁剪
        intent.putExtra("aspectX", 3); // 裁剪框比例
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 320); // 输出图片大小
        intent.putExtra("outputY", 320);

        intent.putExtra("return-data", true); // 裁剪后的图片放在 data 字段

        System.out.println("剪裁了完了");
        startActivityForResult(intent, CODE_COPY_REQUEST);

    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param data 裁剪结果
     */

    private void getImageToView(Intent data) {
        // A result without extras leaves the current bitmap and preview unchanged.
        Bundle extras = data.getExtras();
        if (extras != null) {
            bitmap = extras.getParcelable("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            upPic_img.setImageBitmap(bitmap);
            ToastUtils.getToast("上传成功");
            // 转为base64编码
            bitmapToBase64 = bitmapToBase64(bitmap);
            if (bitmapToBase64 != null) {
                // 开始上传，暂时不做
            }
            System.err.println("bitmap" + bitmap + "fdvdfdbvd" + "bitmapToBase64" + bitmapToBase64);
        }

    }


    /**
     * Returns null for a null bitmap or an IOException; otherwise the result is the JPEG at
     * quality 100, Base64-encoded on one line with no line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // still returns the written bytes.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 检查SD卡是否已挂载
     *
     * @return SD卡已挂载时为 true
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

}
