/*
 * Exercises the webeditor rich-text editor hosted inside a RelativeLayout. Buttons write sample
 * text and HTML into it, log its HTML or plain text through async callbacks, and reload it.
 * insertImg creates an UploadHeadImgUtils helper; onActivityResult passes the helper's three
 * request codes back to it to get a Uri, derives a path and name from that Uri and decodes the
 * bitmap. setImage then uploads the file with PutObjectUtils and, on code 0, runs the page's
 * putImg script with the resulting URL.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenriRo.R;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.interfaces.OnAddContextHtml;
import com.branelio.circle.interfaces.OnAddContextText;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.ui.webeditor;
import com.branelio.gamecicles.util.UploadHeadImgUtils;
import com.branelio.circle.utils.ImageViewUtil;

import java.io.FileNotFoundException;

public class WebTestActivity extends Activity implements OnClickListener {

    private webeditor webview;
	private Button insertimage;
    private String bitmapName;
    private String bitmapPath;
    private Bitmap bitmapImg;
    private UploadHeadImgUtils uploadimage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题显示
		setContentView(R.layout.activity_webtest);
		insertimage = (Button) findViewById(R.id.insertimgload);



		RelativeLayout rhost = (RelativeLayout)findViewById( R.id.web_webeditor );

		// The editor is built inside the host layout found above.
		webview = webeditor.create( rhost );

		findViewById(R.id.button_Toggle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				webview.putText("<B>AAA</B></BR>CCC");
				webview.putHtml("<B>DDD</B></BR>CCC");
			}
		});
		findViewById(R.id.button_GetHtml).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The HTML comes back through the callback and is logged at error level under the
				// tag "===".
				webview.getHtml(new OnAddContextHtml() {
					@Override
					public void getContextHtml(String context) {
						Log.e("===","html"+context);
					}
				});

			}
		});
		// Despite its id, this button reads the editor's plain text and logs it.
		findViewById(R.id.button_SetHtml).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				webview.getText(new OnAddContextText() {
					@Override
					public void getContextText(String context) {
						Log.e("===",""+context);
					}
				});
			}
		});
		findViewById(R.id.buttonreload).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.reload();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
  public void insertImg(View view)
  {
	  // A new helper is stored on each call; onActivityResult needs it to turn the returned Intent
	  // into a Uri.
	  uploadimage = new UploadHeadImgUtils(insertimage,
			  this,3,2);
  }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 裁剪、相册、拍照的请求码
        if (requestCode == 1111
				|| requestCode == 2222
				|| requestCode == 3333) {
			// uploadimage is created only in insertImg, so it is null if the activity was recreated
			// since.
			Uri uri = uploadimage != null ? uploadimage.onActivityResult(requestCode, resultCode, data) : null;
			// A null Uri, from no helper or no result, skips the decode and upload.
			if (uri != null) {
				try {

                    bitmapPath = uri.toString().substring(uri.toString().indexOf("s") - 1);
                    // The name is the text after the last '/', "a.jpg" in the same example.
                    bitmapName = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);

                    // If decoding throws FileNotFoundException, setImage is never reached and only
                    // the stack trace is printed.
                    bitmapImg = ImageViewUtil.decodeUri(this, uri);
                    setImage();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
        // The super call runs for every request code, handled or not.
        super.onActivityResult(requestCode,resultCode,data);
    }
    private void setImage()
    {
        // The uploader gets the name and path derived in onActivityResult.
        PutObjectUtils putObjectUtils = new PutObjectUtils(bitmapName, bitmapPath);
        putObjectUtils.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {
            @Override
            public void codecallback(int code, String infor) {
                // Only code 0 counts as success; the URL is the endpoint with the file name joined
                // on directly.
                if (code == 0) {
                    String url = PutObjectUtils.getEndpoint()+bitmapName;
                    // 转义后放入JS字符串字面量
                    String jsUrl = url.replace("\\", "\\\\").replace("'", "\\'");
                    // Backslashes are doubled before quotes are escaped, so the backslash added
                    // for a quote isn't doubled again: a'b becomes a\'b inside putImg('...').
                    webview.run("putImg('"+jsUrl+"');");
                }else {
                    // Any other code is only logged, with its message, and nothing is inserted.
                    Log.i("<<<", "codecallback: "+code + infor);
                }
            }

            @Override
            public void progress(long currentSize, long totalSize) {

            }
        });
    }
}
