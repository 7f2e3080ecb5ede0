/*
 * Lets the user pick up to two welcome-page ad images and uploads each one as soon as it is
 * picked. Tapping a slot sets type to 1 or 2 and creates an UploadHeadImgUtils for that image
 * view. The picked image comes back through onActivityResult, which previews the bitmap in the
 * slot and calls uploadAd. uploadAd puts the file to object storage and then registers the
 * resulting URL with WebApi_Ad.addAd under the same type. The add_ad button closes the page only
 * once the latest upload has been registered, and both the back image and the back key ask for
 * confirmation first.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Ad;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;

import java.io.FileNotFoundException;

/**
 * 轮播广告设置页
 */
public class CarouselAdSettingsActivity extends Activity implements View.OnClickListener {
    private ImageView back_image;
    private TextView head_name;
    private TextView add_ad;
    private ImageView add_first_ad;
    private ImageView add_second_ad;
    /**
     * 0 until a slot is tapped; it picks which slot and ad position the next image fills.
     */
    private int type = 0;
    private UploadHeadImgUtils uploadimage;

    private Bitmap bitmap;
    private String bitmapPath;
    private String bitmapName;

    private Bitmap bitmap2;
    private String bitmapPath2;
    private String bitmapName2;

    /**
     * Reset at the start of every upload and set only when the latest upload's addAd answers errorcode 0. The add_ad
     * button closes the page only after the latest upload has finished.
     */
    private boolean isSuccess;
    /**
     * Counts started uploads; each upload keeps its own number, so only the latest one can set
     * isSuccess.
     */
    private int uploadSeq;

    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_carouselsettings);

        initView();
    }

    private void initView() {
        RelativeLayout relative = (RelativeLayout) findViewById(R.id.head);
        back_image = (ImageView) relative.findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        add_first_ad = (ImageView) findViewById(R.id.add_first_ad);
        add_first_ad.setOnClickListener(this);
        add_second_ad = (ImageView) findViewById(R.id.add_second_ad);
        add_second_ad.setOnClickListener(this);
        head_name = (TextView)relative.findViewById(R.id.head_name);
        add_ad = (TextView)findViewById(R.id.add_ad);
        add_ad.setOnClickListener(this);
        head_name.setText("欢迎页广告设置");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                isExit();
                break;
            case R.id.add_first_ad:
                type = 1;
                // A new helper is built on every tap and replaces the earlier one;
                // onActivityResult uses whichever was made last.
                uploadimage = new UploadHeadImgUtils(add_first_ad, this, 2, 1);
                break;
            case R.id.add_second_ad:
                type = 2;
                uploadimage = new UploadHeadImgUtils(add_second_ad, this, 2, 1);
                break;
            case R.id.add_ad:
                if (isSuccess){
                    ToastUtils.getToast("上传完成");
                    finish();
                } else {
                    ToastUtils.getToast("广告正在努力上传中，请稍等一下！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these request codes are passed to the helper, and only after a slot tap has created
        // it.
        if ((requestCode == 1111 || requestCode == 2222 || requestCode == 3333) && uploadimage != null) {
            Uri uri = uploadimage.onActivityResult(requestCode, resultCode, data);
            if (uri != null) {
                try {
                    if (type == 1) {
                        bitmapPath = uri.toString().substring(uri.toString().indexOf("s") - 1);
                        bitmapName = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
                        // decodeUri can throw FileNotFoundException, which is caught below with a
                        // toast before any upload starts.
                        bitmap = ImageViewUtil.decodeUri(this, uri);
                        add_first_ad.setImageBitmap(bitmap);
                        uploadAd(type,bitmapName,bitmapPath);
                    }
                    if (type == 2) {
                        bitmapPath2 = uri.toString().substring(uri.toString().indexOf("s") - 1);
                        bitmapName2 = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
                        bitmap2 = ImageViewUtil.decodeUri(this, uri);
                        add_second_ad.setImageBitmap(bitmap2);
                        uploadAd(type,bitmapName2,bitmapPath2);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.getToast("图片读取失败，请重新选择");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void uploadAd(final int type, final String bitmapname, final String bitmapPath) {
        isSuccess = false;
        // isSuccess is cleared before the new number is taken, so add_ad refuses to close until
        // this upload finishes, even if an earlier upload already succeeded.
        final int seq = ++uploadSeq;
        ToastUtils.getToast("正在努力上传中，请稍等一下！");
        PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapname,bitmapPath);
        putObjectUtils.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {
            @Override
            public void codecallback(int code, String infor) {
                // A nonzero code from the storage upload ends here with no toast and leaves
                // isSuccess false.
                if(code == 0){
                    // The registered URL is the storage endpoint followed by the uploaded file
                    // name, sent under the slot's type.
                    WebApi_Ad.addAd(UserManager.getToken(), PutObjectUtils.getEndpoint() + bitmapname, "暂无", type,
                            new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int resultCode, String error, opresponse opresponse) {
                            if (resultCode == 0 && opresponse != null) {
                                // Errorcodes 2 and -1 show the same toast; any other nonzero code
                                // shows nothing.
                                if (opresponse.errorcode == 2) {
                                    ToastUtils.getToast("发生未知错误，请稍后重试");
                                }
                                if (opresponse.errorcode ==-1){
                                    ToastUtils.getToast("发生未知错误，请稍后重试");
                                }
                                if (opresponse.errorcode == 0){
                                    ToastUtils.getToast("轮播页广告上传成功");
                                    // Example: slot 1 upload gets seq 1 and slot 2 upload gets seq
                                    // 2. If seq 1 answers after seq 2 started, it only toasts, and
                                    // isSuccess waits for seq 2.
                                    if (seq == uploadSeq) {
                                        isSuccess = true;
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void progress(long currentSize, long totalSize) {

            }
        });
    }

    private void isExit() {
        new AlertDialog.Builder(this)
                .setTitle("真的要取消吗？")
                .setMessage("取消会终止正在上传的广告")
                .setPositiveButton("取消上传", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .setNegativeButton("继续上传", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isExit();
            // The back key is not passed to super.onKeyDown, so leaving is decided by the
            // confirmation dialog.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
