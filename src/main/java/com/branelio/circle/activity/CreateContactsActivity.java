/*
 * Screen for writing a short post in a web-based rich editor (webeditor) hosted in a
 * RelativeLayout, with a button that inserts pictures. A picked image comes back through
 * onActivityResult and is uploaded with PutObjectUtils; on success its URL is inserted into the
 * editor through the script call putImg. Sending reads the editor's plain text and HTML through
 * callbacks, then posts the HTML with fixed link, type and tjno values via WebApi_Contacts. Back,
 * from the button or the key, asks for confirmation first.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.interfaces.OnAddContextHtml;
import com.branelio.circle.interfaces.OnAddContextText;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.ui.webeditor;
import com.branelio.circle.webapi.WebApi_Contacts;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;

import java.io.FileNotFoundException;

/**
 * 写一点说说
 */
public class CreateContactsActivity extends Activity implements View.OnClickListener {
    /**
     * Created in initViews from the layout's RelativeLayout; every editor read and script call
     * goes through it.
     */
    private webeditor webview = null;

    private TextView send,back, author;
    private CircleImageView2 insertimage;
    private RelativeLayout relat;
    private UploadHeadImgUtils uploadimage;
    private Bitmap bitmapImg;
    private String bitmapPath;
    private String bitmapName;

    /**
     * Created once in initViews and refilled on each send.
     */
    private WebApi_Contacts.addinfo addinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_contacts);
        initViews();
    }

    private void initViews() {
        addinfo = new WebApi_Contacts.addinfo();
        send = (TextView)findViewById(R.id.create_talk_send);
        author = (TextView) findViewById(R.id.create_contacts_author);
        back = (TextView)findViewById(R.id.create_contacts_back);
        relat = (RelativeLayout)findViewById(R.id.web_webeditor);
        insertimage = (CircleImageView2)findViewById(R.id.insertimage);
        webview = webeditor.create(relat);
        send.setOnClickListener(this);
        back.setOnClickListener(this);
        insertimage.setOnClickListener(this);
        // The author label is set only when UserManager has user info; otherwise it keeps the
        // layout's own text.
        if(UserManager.isHaveUserInfo()) {
            author.setText(UserManager.getUserinfo().name);
        }

        // Returns false so the long press is not consumed and the editor's own long-press handling
        // still runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.i("<<<", "onLongClick: 您长按了" );
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.create_contacts_back://返回
                isExit();
                break;
            case R.id.create_talk_send://发表说说
                talkSend();
                break;
            case R.id.insertimage://插入图片
                // Kept in a field so onActivityResult can pass the picker result back to it; each
                // tap replaces any earlier helper.
                uploadimage = new UploadHeadImgUtils(insertimage ,this,3,2);
                break;
            default:break;
        }
    }

    /**
     * Uploads the picked file. On code 0 the callback builds the URL from the endpoint and
     * bitmapName and injects it into the editor page. The URL is wrapped in single quotes inside
     * that script, so it must not contain one.
     */
    private void setImage(){
        PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapName,bitmapPath);
        putObjectUtils.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {
            @Override
            public void progress(long i, long i1) {

            }

            @Override
            public void codecallback(int i, String s) {
                String url = PutObjectUtils.getEndpoint()+bitmapName;
                if(i==0){
                    // For an endpoint E and name "a.jpg" this runs putImg('Ea.jpg'); inside the
                    // editor page.
                    webview.run("putImg('"+url+"');");

                }else {
                    ToastUtils.getToast("上传失败，请重新上传图片");
                }
            }
        });
    }

    /**
     * The three fixed fields are set first. The request itself is sent only from the HTML
     * callback, and only when the HTML is non-empty.
     */
    private void talkSend(){
        addinfo.linkUrl = "暂无链接";
        addinfo.type = 0;
        addinfo.tjno = 1;
        webview.getText(new OnAddContextText() {
            @Override
            public void getContextText(String text) {
                if(TextUtils.isEmpty(text)){
                    ToastUtils.getToast("请输入说说内容");
                }else{
                    // Stored on the shared request body that the HTML callback below posts.
                    addinfo.text = text;
                }
            }
        });
        webview.getHtml(new OnAddContextHtml() {
            @Override
            public void getContextHtml(String html) {
                if(TextUtils.isEmpty(html)){
                    ToastUtils.getToast("请输入说说内容");
                }else{
                    addinfo.content = html;
                    // Posts with the current token. On success it closes the screen; otherwise it
                    // shows a retry toast and the screen stays open with the draft.
                    WebApi_Contacts.addContactsInfo(UserManager.getToken(),  addinfo, new netcallback<opresponse>() {
                        @Override
                        public void OnResult(int i, String s, opresponse contactsaddinfo) {
                            if(i==0&&contactsaddinfo.errorcode==0){
                                ToastUtils.getToast("发布成功");
                                CreateContactsActivity.this.finish();
                            }else{
                                ToastUtils.getToast("神秘力量导致发布失败，请稍后再试。");
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * The positive button finishes the screen and the negative one dismisses the dialog, which
     * leaves the draft in the editor.
     */
    private void isExit(){
        new AlertDialog.Builder(this)
        .setTitle("确定退出？")
        .setMessage("退出不会保存已经写好的说说")
        .setPositiveButton("确定取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                CreateContactsActivity.this.finish();
            }
        })
        .setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           isExit();
           // 由对话框决定是否退出
           return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only request codes 1111, 2222 and 3333 go to the helper, and only once an image tap has
        // created it; every result still reaches super below.
        if(uploadimage!=null&&(requestCode==1111||requestCode==2222||requestCode==3333)){
            Uri uri = uploadimage.onActivityResult(requestCode,resultCode,data);
            if (uri!=null) {
                try {
                    bitmapPath = uri.toString().substring(uri.toString().indexOf("s")-1);
                    bitmapName = uri.toString().substring(uri.toString().lastIndexOf("/")+1);
                    // If decodeUri throws FileNotFoundException, setImage is skipped and the error
                    // is only printed.
                    bitmapImg = ImageViewUtil.decodeUri(this, uri);
                    setImage();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
