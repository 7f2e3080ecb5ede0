/*
 * Shows meetings in two swipeable pages, one for joined meetings and one for meetings the user
 * started, in a ViewPager fed through MyPagerAdapter. Tapping either of the two TextView labels
 * switches pages. The pager listener recolours the labels and slides an ImageView line that is
 * sized to half the screen width. initView must run before initViewPagerData, which uses the views
 * it finds.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.MyPagerAdapter;
import com.branelio.circle.fragment.meeting.MyMeettingIssueFrangment;
import com.branelio.circle.fragment.meeting.MyMeettingJoinFrangment;

import java.util.ArrayList;
import java.util.List;

public class MyMeettingActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView back_iv;
    private TextView jion_tv;
    private TextView issue_tv;
    private ImageView tabline;
    private ViewPager vp_mymeetting;
    private List<Fragment> fragments;
    private Activity activity;
    /**
     * Filled by initTabLine using integer division, e.g. 1080 px gives 540; it stays 0 until then.
     */
    private int widthScreen1_2; // 屏幕宽度的2分之一
    private TextView group_tv;
    private TextView picShow_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_mymeetting_activity);
        this.initView();
        this.initViewPagerData();
    }

    private void initViewPagerData() {
        fragments = new ArrayList<Fragment>();

        // 参与
        MyMeettingJoinFrangment myMeettingJoinFrangment = new MyMeettingJoinFrangment();
        // The page order is join then issue, matching indices 0 and 1 used by the label listeners
        // and by onPageSelected.
        fragments.add(myMeettingJoinFrangment);

        // 发起
        MyMeettingIssueFrangment myMeettingIssueFrangment = new MyMeettingIssueFrangment();
        fragments.add(myMeettingIssueFrangment);

        FragmentManager fm = this.getSupportFragmentManager();
        vp_mymeetting.setAdapter(new MyPagerAdapter(fm, fragments));
        // The listener is attached after this call, so the initial selection never reaches
        // onPageSelected; the join label is highlighted directly on the next line instead.
        vp_mymeetting.setCurrentItem(0);
        jion_tv.setTextColor(Color.parseColor("#4BC6A7"));

        vp_mymeetting.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Both labels return to the grey unselected colour before the chosen one is
                // highlighted.
                resetTextViewColor();
                switch (arg0) {
                    case 0:
                        jion_tv.setTextColor(Color.parseColor("#4BC6A7"));
                        break;
                    case 1:
                        issue_tv.setTextColor(Color.parseColor("#4BC6A7"));
                        break;

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Requires tabline to sit in a LinearLayout. For example, at page 0 scrolled 30%
                // toward page 1 with width 540, the margin is (0 + 0.3) * 540 = 162 px.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabline.getLayoutParams();
                lp.leftMargin = (int) ((arg0 + arg1) * widthScreen1_2);
                tabline.setLayoutParams(lp);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Until this runs, widthScreen1_2 is 0, so an earlier scroll callback would keep the line
        // at margin 0 with its layout width.
        this.initTabLine();

    }

    private void initView() {
        // 返回页面
        back_iv = (ImageView) findViewById(R.id.mymeetting_back_iv);
        back_iv.setOnClickListener(this);
        // 参与标签
        jion_tv = (TextView) findViewById(R.id.mymeetting_jion_tv);
        jion_tv.setOnClickListener(new MyOnClickListener(0));
        // 发起标签
        issue_tv = (TextView) findViewById(R.id.mymeetting_issue_tv);
        issue_tv.setOnClickListener(new MyOnClickListener(1));
        // 底部动画
        tabline = (ImageView) findViewById(R.id.mymeetting_tabline);
        // vp的初始化
        vp_mymeetting = (ViewPager) findViewById(R.id.vp_mymeetting);
    }

    /**
     * Holds the page index for one label; the click only moves the pager and leaves the colours to
     * onPageSelected.
     */
    public class MyOnClickListener implements View.OnClickListener {
        // 构造出一个带参数的构造函数，以实现自选面卡
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            vp_mymeetting.setCurrentItem(index);
        }
    }

    // 重置TextView的颜色
    private void resetTextViewColor() {
        jion_tv.setTextColor(Color.parseColor("#95877C"));
        issue_tv.setTextColor(Color.parseColor("#95877C"));
    }

    // 设置TextView下面的选择线
    private void initTabLine() {
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        widthScreen1_2 = outMetrics.widthPixels / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabline.getLayoutParams();
        params.width = widthScreen1_2;
        tabline.setLayoutParams(params);

    }

    @Override
    public void onClick(View v) {
        // Only back_iv is registered with this listener, so any other id is ignored.
        switch (v.getId()) {
            case R.id.mymeetting_back_iv:
                // 返回上一层
                this.finish();
                break;
        }
    }
}
