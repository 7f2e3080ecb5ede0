/*
 * Displays a single notification that arrives through intent extras. The title goes into the title
 * view, and the author and content are joined with a full-width colon into the message view. All
 * view lookups and text setting happen once in initView during onCreate. onClick closes the screen
 * when the back image is tapped.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.widget.CircleImageView2;

/**
 * Shows one notification: its title, author and content from the intent. Only the back image has a
 * click listener.
 */
public class InformDetailActivity extends Activity implements OnClickListener{

    private ImageView back_iv;
    private CircleImageView2 headImg_civ;
    private TextView title_tv;
    private TextView messge_tv;
    private TextView messgeTime_tv;
    private Button refuse_btn;
    private Button agree_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_informdetail_activity);
        initView();
    }

    private void initView() {
        back_iv=(ImageView) findViewById(R.id.informdetail_back_imge);
        back_iv.setOnClickListener(this);
        headImg_civ=(CircleImageView2) findViewById(R.id.informdetail_headImg_civ);
        title_tv=(TextView) findViewById(R.id.informdetatil_title_tv);
        messge_tv=(TextView) findViewById(R.id.informdetatil_messge_tv);
        messgeTime_tv=(TextView) findViewById(R.id.informdetatil_messgeTime_tv);
        refuse_btn=(Button) findViewById(R.id.informdetatil_refuse_btn);
        agree_btn=(Button) findViewById(R.id.informdetatil_agree_btn);
        title_tv.setText(getIntent().getStringExtra("title"));
        // For example, author Admin and content Meeting at 3 show as Admin：Meeting at 3.
        messge_tv.setText(getIntent().getStringExtra("author")+"："+getIntent().getStringExtra("content"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.informdetail_back_imge:
                InformDetailActivity.this.finish();
                break;


            default:
                break;
        }
    }
}
