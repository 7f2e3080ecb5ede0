/*
 * Collects a company's registration details, a scanned picture and an area, then registers the
 * company and moves on to the manager-info screen. Tapping the picture hands picking to
 * UploadHeadImgUtils; its result comes back through onActivityResult, which decodes and shows the
 * picture, records bitmapPath and bitmapName, and starts an asynchronous upload through
 * PutObjectUtils. The area button opens a shared popup grid, and the choice is copied into
 * localPosition only when the popup is dismissed. The finish button checks the fields with
 * isSuccess and fills the comuserreginfo object taken from UserManager. It then chains
 * company_register and user_getinfos before starting RegisterComManagerInfoActivity.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
 * 注册时上传企业信息
 * 
 */
public class RegisterUpPicActivity extends Activity implements 
        View.OnClickListener ,View.OnTouchListener{
    /**
     * Assigned each time the area popup is shown; onTouch measures touches against this grid.
     */
    private GridView popGridView;
    // 请求码
    private static final int CODE_GALLERY_REQUEST = 1;
    private static final int CODE_CAMERA_REQUEST = 2;
    /**
     * Handed to UploadHeadImgUtils when the picture is tapped; onActivityResult itself only reacts
     * to the codes 1111, 2222 and 3333.
     */
    private static final int CODE_USER_REQUEST = 3;
    private static final int CODE_COPY_REQUEST = 4;

    /**
     * Written only by getImageToView, as the Base64 text of the cropped bitmap.
     */
    private String bitmapToBase64 = null;
    /**
     * Built on the finish click as the storage endpoint followed by bitmapName, and sent as the
     * company's image URL.
     */
    private String path;

    /**
     * Taken from UserManager when the activity object is created; the finish handler overwrites
     * its fields just before registering.
     */
    private WebApi_User.comuserreginfo comuserreginfo = UserManager.getComuserreginfo();
    /**
     * Sent with the company data, and its username and pass are forwarded to the next screen after
     * a successful lookup.
     */
    WebApi_User.userreginfo userreginfo = UserManager.getUsserreginfo();

    private ImageView back_imge;// 返回
    private ImageView upPic_img;// 上传图片
    private EditText cmpName_edt;// 公司名称
    private EditText CEOName_edt;// 公司联系人
    private EditText cmpCode_edt;// 组织机构代码
    private EditText cmpAddress_edt;// 公司地址
    private EditText cmpIntro_edt;// 公司简介
    private Button finish_btn;// 完成
    /**
     * Looks up the same view id as registerAreaType, so both fields refer to one button: clicking
     * opens the popup, and its text shows the chosen area.
     */
    private Button type_area_btn;// 公司所在区域
    private Button registerAreaType;
    
    private ProductPopItemAdapter productPopItemAdapter;
    private View popView;
    private PopupWindow popupWindow;
    private Bitmap bitmap;
    private static final String IMAGE_FILE_NAME = "image.jpg";
    /**
     * Non-empty only after a picture was read; cleared when reading fails or when the upload of
     * the current picture fails, and isSuccess rejects an empty value.
     */
    private String bitmapPath;
    /**
     * Last path segment of the picked URI, used both as the uploaded object's name and as the tail
     * of the image URL.
     */
    private String bitmapName;
    private UploadHeadImgUtils uploadimage;
    /**
     * Entry 0 is never offered; list index i corresponds to typeAreas[i+1].
     */
    private type_define.typeiteminfo typeAreas[];
    private ArrayList<String> localList = new ArrayList<String>();
    /**
     * -1 means no area chosen yet; otherwise it is an index into localList.
     */
    private int localPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been set.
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

        type_area_btn = (Button) findViewById(R.id.register_area_type);
        type_area_btn.setOnClickListener(this);
        
        registerAreaType = (Button) findViewById(R.id.register_area_type);
        // With no type definitions loaded, typeAreas stays null and localList stays empty, so the
        // popup shows no areas.
        if(common.type_defines != null){
            typeAreas = common.type_defines.gettypeiteminfo("areas");
        }
        if (typeAreas != null) {
            // Starts at 1, so an array of 4 entries yields 3 names taken from indices 1 to 3.
            for (int i = 1; i < typeAreas.length; i++) {
                localList.add(  typeAreas[i].name );
            }
        }
        // The popup and its view are built once and reused; each opening only swaps in a new
        // adapter.
        popView = getLayoutInflater().inflate(R.layout.item_pop_ptoduct, null);
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.popwin_product_anim_style);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.registerqq_type_back_imge:// 返回
            isExit();
            break;
        case R.id.register_type_upPic_imge:// 上传图片
            // Keeping this instance matters: onActivityResult forwards picture results to it and
            // does nothing with them while it is null.
            uploadimage = new UploadHeadImgUtils(upPic_img,
                    RegisterUpPicActivity.this, CODE_USER_REQUEST,1);
            break;
        case R.id.register_area_type:
            setPopupWindowTopic(type_area_btn,localList,localPosition);
            break;
        case R.id.registerqq_type_finish_btn:// 完成按钮
            // Computed before validation; it is only used once isSuccess has confirmed a picture
            // was read.
            path = PutObjectUtils.getEndpoint()+bitmapName;
            if (isSuccess()) {
                comuserreginfo.imgUrl =  path.trim().toString();// 上传图片的路径
                comuserreginfo.name = cmpName_edt.getText().toString().trim();
                comuserreginfo.contact = CEOName_edt.getText().toString().trim();
                comuserreginfo.orgnum = cmpCode_edt.getText().toString().trim();
                comuserreginfo.address = cmpAddress_edt.getText().toString().trim();
                comuserreginfo.content = cmpIntro_edt.getText().toString().trim();
                // The +1 undoes the skipped entry 0: choosing list position 2 sends
                // typeAreas[3].type.
                comuserreginfo.area = typeAreas[localPosition+1].type;// 1-n
                //调用接口，注册信息
                WebApi_User.company_register(comuserreginfo, userreginfo,
                        new netcallback<WebApi_User.userresponse>(){
                    @Override
                    public void OnResult(int OpResult, String error, final WebApi_User.userresponse t) {

                        // Any nonzero OpResult or null response shows a failure message.
                        if (OpResult==0&& null != t)
                        {
                            // Error code 0 is success, 1001 means the company exists and opens the
                            // login screen, 1002 shows a busy message, and anything else is a
                            // generic failure; codes other than 0 are logged.
                            switch (t.errorcode) {
                            case 0:
                                ToastUtils.getToast("注册成功，请设置行业属性");
                                //得到个人信息，然后跳转
                                WebApi_User.user_getinfos(t.token,new netcallback<WebApi_User.userinforesult>(){

                                    @Override
                                    public void OnResult(int OpResult,
                                            String error, WebApi_User.userinforesult t1) {

                                        if (OpResult==0&& t1.response.errorcode==0)
                                        {
                                            // Passes the registration username and password, sign
                                            // 0 and the company id as text to the manager-info
                                            // screen.
                                            Intent intent = new Intent(RegisterUpPicActivity.this,RegisterComManagerInfoActivity.class);
                                            intent.putExtra("username", userreginfo.username);
                                            intent.putExtra("pass", userreginfo.pass);
                                            intent.putExtra("sign", 0);
                                            intent.putExtra("companyid", t1.info.companyid.toString());
                                            startActivity(intent);
                                        }
                                        else
                                        {
                                            ToastUtils.getToast("系统繁忙，请稍后重试");
                                        }
                                    }
                                });
                                break;
                            case 1001:
                                ToastUtils.getToast("该公司已经注册过，管理员可直接登录");
                                // 跳转登录页
                                startActivity(new Intent(
                                        RegisterUpPicActivity.this,
                                        LoginActivity.class));
                                break;
                            case 1002:
                                ToastUtils.getToast("系统繁忙，请稍后重试");
                                Log.e("errorcode",t.errorcode + "");
                                Log.e("message","" + t.message);
                                break;
                            default:
                                Log.e("errorcode",t.errorcode + "");
                                Log.e("message","" + t.message);
                                ToastUtils.getToast("注册失败");
                                break;
                            }
                        }
                        else
                        {
                            Log.e("error","" + error);
                            ToastUtils.getToast("注册失败");
                        }
                    }
                });
            }
            break;
        default:
            break;
        }

    }

    /**
     * 弹出只有确定与取消的对话框
     */
    private void isExit() {
        // The positive button finishes the activity and drops the entered data; the negative
        // button only closes the dialog.
        new AlertDialog.Builder(RegisterUpPicActivity.this)
                .setTitle("真的要退到上一步吗？")
                .setMessage("取消不会保存当前界面编辑过得内容")
                .setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the confirmation dialog instead of the default handling, since super is
        // never called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isExit();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 由 UploadHeadImgUtils 发起的选图、拍照、裁剪请求
        if (requestCode == 1111 || requestCode == 2222 || requestCode == 3333) {
            // Null when no UploadHeadImgUtils was created yet or when it yields no URI, in which
            // case nothing changes.
            Uri uri = uploadimage != null ? uploadimage.onActivityResult(requestCode, resultCode,data) : null;
            if (uri != null) {
                try {
                    bitmapPath = uri.toString().substring(uri.toString().indexOf("s")-1);
                    // For the same URI this gives "a.jpg".
                    bitmapName = uri.toString().substring(uri.toString().lastIndexOf("/")+1);
                    bitmap = ImageViewUtil.decodeUri(this, uri);
                    upPic_img.setImageBitmap(bitmap);
                    // The upload starts as soon as the preview is shown, so a finish click can
                    // happen before it completes.
                    uploadHead();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    bitmapPath = null;
                    ToastUtils.getToast("图片读取失败");
                }
            }
        }
        // Called for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadHead() {
        // Captures the name at upload time so that a failure arriving after a newer picture was
        // picked does not clear the newer picture's path.
        final String uploadName = bitmapName;
        // The object is stored under bitmapName and read from the local bitmapPath.
        PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapName, bitmapPath);
        putObjectUtils.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {

            @Override
            public void codecallback(int code, String infor) {
                // Code 0 reports success; other codes report failure and clear the chosen path;
                // progress is ignored.
                if (code == 0) {
                    ToastUtils.getToast("图片上传成功");
                } else {
                    ToastUtils.getToast("图片上传失败");
                    // Only clears the path if no other picture has been picked since this upload
                    // began.
                    if (TextUtils.equals(uploadName, bitmapName)) {
                        bitmapPath = null;
                    }
                }
            }

            @Override
            public void progress(long currentSize, long totalSize) {

            }
        });

    }
    /**
     * Reconfigures the shared popup on each call: a fresh adapter starts with lastPosition as its
     * selection, item clicks only move the adapter's selection, and the dismiss listener copies
     * that selection into localPosition.
     */
    private void setPopupWindowTopic(final View textView,ArrayList<String> list,int lastPosition){
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Routes the popup's touches to onTouch, which dismisses it when a finger lifts outside
        // the grid.
        popupWindow.setTouchInterceptor(this);
        popGridView = (GridView) popView.findViewById(R.id.item_product_gridView);
        productPopItemAdapter = new ProductPopItemAdapter(list, RegisterUpPicActivity.this,lastPosition);
        popGridView.setAdapter(productPopItemAdapter);
        popupWindow.showAsDropDown(textView);
        popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A click only marks the item; the popup stays open until dismissed, and the
                // choice is committed then.
                productPopItemAdapter.setLastPosition(position);
                productPopItemAdapter.notifyDataSetChanged();
                
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @SuppressLint("NewApi")
            @Override
            public void onDismiss() {
                // Read on every dismiss, so localPosition follows whatever the adapter reports,
                // and -1 leaves the area unset and prompts again.
                localPosition = productPopItemAdapter.getLastPosition();
                if(localPosition != -1){
                    registerAreaType.setText("公司所在区域:"+localList.get(localPosition));
                }else{
                    ToastUtils.getToast("请选择公司所在区域");
                }
            }
        });
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP can dismiss; down and move are passed on untouched.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
            // event.getY() is relative to the popup's own view, and isTouchPointInView shifts it
            // by the grid's screen top before comparing.
            if (!isTouchPointInView(popGridView, (int) event.getY())) {
                System.out.println("(int) event.getY()" + (int) event.getY());
                System.out.println("Finger up!");
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
            }
            break;
        }
        return false;
    }
    /**
     * Adds the view's screen top to y and tests it against top to top plus measured height, which
     * amounts to 0 <= y <= height: with top 200 and height 600, y 100 becomes 300 and is inside,
     * while y 700 becomes 900 and is outside.
     */
    public static boolean isTouchPointInView(View view, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int top = location[1];
        System.out.println("y" + y);
        System.out.println("top" + top);
        System.out.println("Height" + view.getMeasuredHeight());
        int bottom = top + view.getMeasuredHeight();
        y = y + top;
        System.out.println("y" + y);
        if (y < top || y > bottom) {
            System.out.println("zai");
            return false;
        } else {
            System.out.println("bottom" + bottom);
            System.out.println("buzai");
        }
        return true;
    }
    /**
     * Checks fields in a fixed order and toasts only the first problem; the organisation code is
     * effectively required, since an empty code falls to the final else and returns false.
     */
    private boolean isSuccess() {// 判断公司类型完成按钮是否成功

        boolean issuccess = false;
        if (TextUtils.isEmpty(bitmapPath)) {
            ToastUtils.getToast("请上传企业扫描件");
        } else if (TextUtils.isEmpty(cmpName_edt.getText().toString().trim())) {
            ToastUtils.getToast("企业名称不可为空");
        } else if (TextUtils.isEmpty(CEOName_edt.getText().toString().trim())) {
            ToastUtils.getToast("企业联系人不可为空");
        } else if (TextUtils.isEmpty(cmpAddress_edt.getText().toString()
                .trim())) {
            ToastUtils.getToast("企业地址不可为空");
        } else if (localPosition == -1) {
            ToastUtils.getToast("请选择企业所在地区");
        } else if (TextUtils.isEmpty(cmpIntro_edt.getText().toString().trim())) {
            ToastUtils.getToast("企业简介不可为空");
        } else if (!TextUtils.isEmpty(cmpCode_edt.getText().toString().trim())) {
            // Letters, digits and hyphens only: "12345678-9" passes, "1234 5678" fails.
            if (!cmpCode_edt.getText().toString().trim().matches("[a-zA-Z0-9-]+")) 
            {
                ToastUtils.getToast("企业组织机构代码格式不匹配");
            }
            else{
                issuccess = true;
            }
        }else{
            ToastUtils.getToast("企业信息不完整，请核实");
        }
        return issuccess;
    }
    /**
     * Below API 19 it asks for any content of type image; from 19 on it picks from the external
     * image store. The result arrives with code 1.
     */
    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, CODE_GALLERY_REQUEST);
    }

    /*
     * 剪切图片
     */
    public void startPhotoZoom(Uri uri) {
        System.out.println("剪裁了");
        // Asks a crop activity for a 3:2 selection scaled to 320 by 320, with return-data so the
        // cropped bitmap comes back in the "data" extra that getImageToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        System.out.println("剪裁了完了");
        startActivityForResult(intent, CODE_COPY_REQUEST);
    }

    /**
     * 保存裁剪之后的图片数据
     * 
     * @param data
     */
    private void getImageToView(Intent data) {
        // No extras means no bitmap came back, and nothing is changed.
        Bundle extras = data.getExtras();
        if (extras != null) {
            bitmap = extras.getParcelable("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            upPic_img.setImageBitmap(bitmap);

            ToastUtils.getToast("上传成功");

            // The Base64 text is kept in the field and printed to the error stream.
            bitmapToBase64 = bitmapToBase64(bitmap);
            if (bitmapToBase64 != null) {
            }
            System.err.println("bitmap" + bitmap + "fdvdfdb" + "vdb"
                    + "bitmapToBase64" + bitmapToBase64);
        }
    }

    /**
     * 将Bitmap转换成为字符串
     * 
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        // Returns null for a null bitmap or an IOException; otherwise JPEG bytes at quality 100,
        // encoded with NO_WRAP so the text has no line breaks.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                // Reading after close is fine, because closing a ByteArrayOutputStream keeps its
                // buffer.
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
     * True only for the exact MEDIA_MOUNTED state; read-only, removed and every other state return
     * false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


}
