/*
 * Displays a company detail screen with a list built from a fixed two-name array and a section
 * that two image buttons expand and collapse. xUtils' ViewUtils.inject binds the annotated image
 * field and the back-button handler, and initView finds the other views by hand. Clicks on the two
 * images swap their visibility along with the section's.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenriRo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.branelio.circle.adapter.CompanyDetailAdapter;

public class CompanyDetailActivity extends Activity implements View.OnClickListener{
    //显示公司ID,公司名称，负责人，公司地址等文本框
    private ProgressBar progressBar;
    /**
     * Assigned by ViewUtils.inject in onCreate; it is null before that call.
     */
    @ViewInject(R.id.conpanydtail_headimage)
    private ImageView headimage;
    private TextView companydetail_gameCircleId,companydetail_name,companydetail_CEO,companydetail_adress;
    private LinearLayout layout;
    private ImageView checkBox,checkBox2;
    private ListView listview;
    private CompanyDetailAdapter adapter=null;
    /**
     * Passed unchanged to the adapter, so the list shows exactly these two entries.
     */
    private String[] strings=new String[]{"张三","李四"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_companydetail_activity);
        // Must follow setContentView, because the injection looks up views in the inflated layout.
        ViewUtils.inject(this);
        initView();
        initListViewData();
    }

    /**
     * 此方法初始化各种Widget的View
     */
    private void initView() {
        companydetail_gameCircleId = (TextView) findViewById(R.id.companydetail_gameCircleId);
        companydetail_name = (TextView) findViewById(R.id.companydetail_name);
        companydetail_CEO = (TextView) findViewById(R.id.companydetail_CEO);
        companydetail_adress = (TextView) findViewById(R.id.companydetail_adress);
        layout = (LinearLayout) findViewById(R.id.conpanydetail_visibility);
        checkBox = (ImageView) findViewById(R.id.check_1);
        checkBox.setOnClickListener(this);
        checkBox2 = (ImageView) findViewById(R.id.check);
        checkBox2.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.companydetail_listview);
    }

    /**
     * 此方法初始化ListView的Adapter
     */
    private void initListViewData() {
        adapter=new CompanyDetailAdapter(this,strings);
        listview.setAdapter(adapter);
    }

    /**
     * 控制子项的可见性
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The two images work as a pair: check hides the section and shows check_1, and check_1
        // shows the section and shows check again. After either click exactly one of them is
        // visible.
        switch (v.getId()){
            case R.id.check:
                layout.setVisibility(View.GONE);
                checkBox2.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                break;
            case R.id.check_1:
                layout.setVisibility(View.VISIBLE);
                checkBox2.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 返回上一界面
     * @param view
     */
    @OnClick(R.id.btn_back)
    private void click_head(View view){
        // Bound to btn_back by the @OnClick annotation during ViewUtils.inject, not by a listener
        // set in code.
        finish();
    }
}
