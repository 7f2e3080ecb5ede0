/*
 * Hosts a two-page ViewPager of member-management fragments with two tab labels and a sliding
 * indicator line. Clicking a label moves the pager through MyOnClickListener, and onPageSelected
 * then recolors the labels so only the current one is highlighted. The indicator's width and left
 * margin both come from widthScreen1_2, which initTabLine computes at the end of
 * initViewPagerData. The order of the fragments list fixes which label maps to which page.
 */
package com.branelio.circle.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.MyPagerAdapter;
import com.branelio.circle.fragment.companyapply.CompanyApplyFrangment;
import com.branelio.circle.fragment.companyapply.CompanyJoinFrangment;

import java.util.ArrayList;
import java.util.List;

public class CompanyApplicantListActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager vp_mycompany;
    /**
     * Page order: index 0 is the apply tab's fragment and index 1 the pass tab's, matching the
     * indexes given to MyOnClickListener.
     */
    private List<Fragment> fragments;
    private TextView apply_tv;
    private TextView pass_tv;
    private ImageView tabline;
    private ImageView back_image;
    private TextView head_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_company_applicantlist);
        initView();
        // initViewPagerData uses the pager, labels and tab line found in initView, so it must run
        // after it.
        initViewPagerData();
    }


    //初始化控件
    private void initView() {
        RelativeLayout relative= (RelativeLayout) findViewById(R.id.head);
        back_image = (ImageView) relative.findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        head_name = (TextView) relative.findViewById(R.id.head_name);
        tabline = (ImageView) findViewById(R.id.mycompany_tabline);
        vp_mycompany = (ViewPager) findViewById(R.id.vp_mycompany);
        apply_tv = (TextView) findViewById(R.id.mycompany_application_tv);
        apply_tv.setOnClickListener(new MyOnClickListener(0));
        pass_tv = (TextView) findViewById(R.id.mycompany_number_tv);
        pass_tv.setOnClickListener(new MyOnClickListener(1));
        head_name.setText("管理公司成员");
    }

    /**
     * 滑动paper
     */
    private void initViewPagerData() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new CompanyApplyFrangment());  //加入审批
        fragments.add(new CompanyJoinFrangment());
        vp_mycompany.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        // The page listener is registered only after this, so the first tab's highlight is set by
        // hand on the next line.
        vp_mycompany.setCurrentItem(0);
        apply_tv.setTextColor(Color.parseColor("#4BC6A7"));
        vp_mycompany.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Both labels go back to the default color first, so only the selected one keeps
                // the highlight.
                resetTextViewColor();  //界面颜色
                switch (position) {
                    case 0:
                        apply_tv.setTextColor(Color.parseColor("#4BC6A7"));
                        break;
                    case 1:
                        pass_tv.setTextColor(Color.parseColor("#4BC6A7"));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffPx) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabline.getLayoutParams(); //获取布局
                // The line slides continuously with the scroll, e.g. on a 1080-pixel screen
                // widthScreen1_2 is 540, so position 0 with offset 0.5 gives a margin of 270 and
                // position 1 with offset 0 gives 540.
                lp.leftMargin = (int) ((position + positionOffset) * widthScreen1_2);
                tabline.setLayoutParams(lp);  //指示线的布局
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Until this runs, widthScreen1_2 is 0, so any scroll callback before it would leave the
        // line at margin 0.
        initTabLine();
    }

    /**
     * 设置默认的字体颜色
     */
    private void resetTextViewColor() {
        apply_tv.setTextColor(Color.parseColor("#95877C"));
        pass_tv.setTextColor(Color.parseColor("#95877C"));
    }

    // 适用不同分辨率的指示线
    private int widthScreen1_2;

    private void initTabLine() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // One slot per tab; integer division drops an odd pixel, e.g. a width of 1081 gives 540.
        widthScreen1_2 = displayMetrics.widthPixels / 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabline.getLayoutParams(); //获取布局
        lp.width = widthScreen1_2; //设置宽度
        tabline.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image:
                finish();
                break;
        }
    }

    /**
     * Each label gets its own instance holding its page index; a click only changes the pager
     * page, and the recoloring happens in onPageSelected.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int index) {
            this.index = index;
        }
        @Override
        public void onClick(View v) {
            vp_mycompany.setCurrentItem(index);
        }
    }
}
