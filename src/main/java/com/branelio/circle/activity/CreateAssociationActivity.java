/*
 * Lets the user create an association: type a name and an introduction, pick a logo, then publish.
 * Picking a logo goes through UploadHeadImgUtils, and its result arrives in onActivityResult.
 * There the chosen file's path and name are stored in bitmapPath and bitmapName, and the file is
 * uploaded at once with PutObjectUtils. Publishing needs a name, an introduction and a non-null
 * bitmapName, then runs three chained web calls: create the association, look its id up by title,
 * and add the current user as a member with permission 1. Leaving by the back image or the back
 * key goes through a confirm dialog.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Association;
import com.branelio.circle.webapi.WebApi_AssociationMember;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;

import java.io.FileNotFoundException;
import java.util.UUID;

/**
 * 创建社群：填写名称、Logo和简介
 */
public class CreateAssociationActivity extends Activity implements View.OnClickListener {

    private PopupWindow popupWindow;
    private String bitmapToBase64 = null;
    private ImageView back,addLogo;
    private EditText name_edt,edt_content;
    private Button issue_commit;
    private UploadHeadImgUtils uploadimage;

    /**
     * Request bodies kept for the activity's lifetime; commit overwrites their fields on each
     * attempt.
     */
    private WebApi_Association.addinfo  addinfo = new WebApi_Association.addinfo();
    private WebApi_AssociationMember.addinfo addMeemberInfo = new WebApi_AssociationMember.addinfo();

    private static final String IMAGE_FILE_NAME = "image.jpg";
    private static final int CODE_GALLERY_REQUEST = 0x1;
    private static final int CODE_CAMERA_REQUEST = 0x2;
    private static final int CODE_USER_REQUEST = 0x3;
    private static final int CODE_COPY_REQUEST = 0x4;

    private Bitmap bitmap;
    private String bitmapPath;
    /**
     * File name taken after the last "/" of the picked image's URI. It also marks whether a logo
     * is available: commit refuses to publish while it is null, and a failed upload resets it to
     * null.
     */
    private String bitmapName;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        setContentView(R.layout.layout_creatassociation_activity);
        initView();
        initImageList();
        setListener();
    }

    private void initImageList(){}

    private void initView(){
        back = (ImageView) findViewById(R.id.createassociation_back_imge);
        name_edt = (EditText)findViewById(R.id.createassociation_name_edt);
        addLogo = (ImageView)findViewById(R.id.createassociation_addLogo_btn);
        issue_commit = (Button)findViewById(R.id.createassociation_to_issue_btn);
        edt_content = (EditText)findViewById(R.id.create_accoiation_content);
    }

    private void setListener(){
        back.setOnClickListener(this);
        addLogo.setOnClickListener(this);
        issue_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.createassociation_back_imge://返回
                isExit();
                break;
            case R.id.createassociation_addLogo_btn:
                // Kept in a field so onActivityResult can hand the picker result back to it; each
                // tap replaces any earlier helper.
                uploadimage = new UploadHeadImgUtils(addLogo,this,3,1);
                break;
            case R.id.createassociation_to_issue_btn://发表
                commit();
                break;
            default:break;
        }
    }

    /**
     * Only the positive button finishes the activity; the negative button does nothing, so the
     * dialog just closes and editing continues.
     */
    private void isExit(){
        new AlertDialog.Builder(this)
        .setTitle("真的要取消吗？")
        .setMessage("取消不会保存已经创建的社群")
        .setPositiveButton("确定取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
               finish();
            }
        })
        .setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    private void commit(){
        addinfo.title = name_edt.getText().toString().trim();//名称
        // Built before validation; with no logo the concatenation gives the endpoint followed by
        // "null", but the check below rejects that case through bitmapName.
        addinfo.imageUrl = PutObjectUtils.getEndpoint()+bitmapName;//logo
        addinfo.content = edt_content.getText().toString();//简介
        addinfo.member = 1;
        if(!TextUtils.isEmpty(addinfo.title)&&bitmapName!=null&&!TextUtils.isEmpty(addinfo.content)){
            // When ControlMultipleClicks reports a repeat tap inside the 1000 window, no request
            // is made and only a warning toast is shown.
            if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
                WebApi_Association.addInfo(UserManager.getToken(), addinfo, new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int code, String message, final opresponse associationint) {
                        if (code == 0 && associationint.errorcode == 0) {
                            Log.e("获取id的token", UserManager.getToken() + "");
                            Log.e("获取id的题目", addinfo.title + "");
                            // The new association's id is fetched by looking it up with the same
                            // title just submitted.
                            WebApi_Association.getAssociationId(UserManager.getToken(), addinfo.title, new netcallback<WebApi_Association.idinfo>() {
                                @Override
                                public void OnResult(int code, String message, WebApi_Association.idinfo idinfos) {
                                    if (code == 0 && idinfos.errorcode == 0) {
                                        // Takes the first entry of the lookup result;
                                        // UUID.fromString throws IllegalArgumentException if that
                                        // id is not in UUID form.
                                        addMeemberInfo.associationid = UUID.fromString(idinfos.info[0].id);//id
                                        addMeemberInfo.permission = 1;
                                        WebApi_AssociationMember.addInfo(UserManager.getToken(), addMeemberInfo, new netcallback<opresponse>() {
                                            @Override
                                            public void OnResult(int code, String message, opresponse opresponse) {
                                                // Only a successful member insert shows the success
                                                // toast and closes the screen; any other result
                                                // leaves the screen open with no message.
                                                if (code == 0 && opresponse.errorcode == 0) {
                                                    ToastUtils.getToast("发布成功");
                                                    CreateAssociationActivity.this.finish();
                                                }
                                            }
                                        });
                                    } else {
                                        Log.e("获取新建的id", associationint.message + "");
                                    }
                                }
                            });
                        } else {
                            ToastUtils.getToast("服务器繁忙，请稍后重试");
                        }
                    }
                });

            }else{
                ToastUtils.getToast("请耐心等待，勿频繁操作");
            }
        }
        else {
            ToastUtils.getToast("请完善发布信息");
        }
    }

    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        startActivityForResult(intent, CODE_GALLERY_REQUEST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only request codes 1111, 2222 and 3333 are passed to the helper, and only after a logo
        // tap has created it; every result still reaches super below.
        if(uploadimage!=null&&(requestCode==1111||requestCode==2222||requestCode==3333)){
            Uri uri = uploadimage.onActivityResult(requestCode,resultCode,data);
            if (uri!=null) {
                try {
                    bitmapPath = uri.toString().substring(uri.toString().indexOf("s")-1);
                    bitmap = ImageViewUtil.decodeUri(this, uri);
                    // For the same URI this yields "a.jpg", which is appended to the endpoint as
                    // the logo URL in commit.
                    bitmapName = uri.toString().substring(uri.toString().lastIndexOf("/")+1);
                    addLogo.setImageBitmap(bitmap);
                    // The upload begins as soon as the image is picked, before the user publishes.
                    uploadHead();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadHead(){
        // Snapshot of the name being uploaded, so the failure branch can tell whether a newer pick
        // has replaced it since.
        final String name = bitmapName;
        PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapName,bitmapPath);
        putObjectUtils.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {
            @Override
            public void progress(long i, long i1) {

            }

            @Override
            public void codecallback(int i, String s) {
                // Code 0 means the upload succeeded, and bitmapName is kept. On failure the name
                // is cleared only if it still belongs to this upload, so an older failed upload
                // cannot wipe a newer pick.
                if(i==0){
                    ToastUtils.getToast("图片上传成功");
                } else if (name.equals(bitmapName)) {
                    bitmapName = null;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // super is not called for the back key, so the key alone does not close the screen; the
        // confirm dialog decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isExit();
            return false;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
}
