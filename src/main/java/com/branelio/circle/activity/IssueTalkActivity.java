/*
 * Composes a post made of text and pictures. The grid shows the images held in the images list,
 * plus a final cell that launches SelectPicActivity for a result. onActivityResult appends the
 * returned selection to that same list and hands it back to the adapter. onClick finishes the
 * activity when the back image is tapped.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.adapter.IssueTalkGridViewAdapter;
import com.branelio.circle.bean.CameraImage;
import com.branelio.circle.bean.UpTalkImages;

import java.util.ArrayList;
import java.util.List;

public class IssueTalkActivity extends Activity implements OnClickListener {

    private ImageView back;
    private EditText talk_tv;
    private GridView pics_gv;
    private Button issue_btn;

    /**
     * Pairs the startActivityForResult call in the grid listener with the check in
     * onActivityResult.
     */
    public final static int CameraRequestCode = 1001;

    /**
     * Grows across picker rounds because each result is appended, so picking two images and then
     * three leaves five.
     */
    private List<CameraImage> images = new ArrayList<>();
    private IssueTalkGridViewAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_issuetalk_activity);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.issuetalk_back_iv);
        back.setOnClickListener(this);
        talk_tv = (EditText) findViewById(R.id.issuetalk_write_edt);
        pics_gv = (GridView) findViewById(R.id.issuetalk_pic_gv);
        issue_btn = (Button) findViewById(R.id.issuetalk_issue_btn);
        issue_btn.setOnClickListener(this);
        adapter = new IssueTalkGridViewAdapter(this, images);
        pics_gv.setAdapter(adapter);
        pics_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the cell after the last image opens the picture picker
                if (position == images.size()) {
                    Intent intent = new Intent(IssueTalkActivity.this, SelectPicActivity.class);
                    startActivityForResult(intent, CameraRequestCode);
                } else {
                    System.out.println("dfdd");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.issuetalk_back_iv:
                IssueTalkActivity.this.finish();
                break;


            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a different request code leaves the list unchanged.
        if (requestCode == CameraRequestCode && resultCode == RESULT_OK) {
            // The picker returns its selection as a serializable UpTalkImages under the imageUrl
            // key, and getSelseList supplies the CameraImage entries added in order.
            UpTalkImages upTalkImage = (UpTalkImages) data.getSerializableExtra("imageUrl");
            for (int i = 0; i < upTalkImage.getSelseList().size(); i++) {
                images.add(upTalkImage.getSelseList().get(i));
            }
            // Hands the grown list back to the adapter. The picker cell's position, images.size(),
            // moves with it.
            adapter.setImages(images);
        }
    }

}
