/*
 * Shows a seven-tab swipeable view of collected items. Each page is a MyCollectionFragment given a
 * different consts type and shown in a ViewPager, with a row of seven TextView labels above it and
 * an ImageView line under them. Tapping a label moves the pager to that index. The pager's
 * listener then recolours the labels and slides the line as pages scroll. onCreate must run
 * initView before initData, because initData uses the views that initView finds. initTabLine sets
 * the line to one seventh of the screen width, and the scroll handler multiplies that width.
 */
package com.branelio.circle.activity;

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
import com.branelio.circle.adapter.ViewPagerAdapter;
import com.branelio.circle.consts;
import com.branelio.circle.fragment.MyCollectionFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends FragmentActivity implements View.OnClickListener {
    private TextView collectAll;
    private TextView collecctNews;
    private TextView collectProduct;
    private TextView collectContacts;
    private TextView collectBussiness;
    private TextView collectAssociate;
    private TextView collectMeetings;
    private ImageView imgFinish;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private ImageView tabLine;
    /**
     * Set only in initTabLine by integer division, so it stays 0 before that call; for example a
     * 1080 px wide screen gives 154, leaving 2 px uncovered after seven tab widths.
     */
    private int widthScreen1_7; //屏幕宽度的7分之1

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_my_collection);
        // The views must be found first, because initData uses viewPager, the labels and tabLine
        // straight away.
        this.initView();
        this.initData();
    }

    private void initData() {
        fragmentList = new ArrayList<Fragment>();
        Fragment fagCollectionAll = new MyCollectionFragment().setType(consts.MYCOLLECTION_ALL);
        Fragment fagCollectionNews = new MyCollectionFragment().setType(consts.MYCOLLECTION_NEWS);
        Fragment fagCollectionProduct = new MyCollectionFragment().setType(consts.MYCOLLECTION_PRODUCT);
        Fragment fagCollectionContacts = new MyCollectionFragment().setType(consts.MYCOLLECTION_CONTACTS);
        Fragment fagCollectionBussiness = new MyCollectionFragment().setType(consts.MYCOLLECTION_BUSINESS);
        Fragment fagCollectionAssociate = new MyCollectionFragment().setType(consts.MYCOLLECTION_ASSOCIATION);
        Fragment fagCollectionMeetings = new MyCollectionFragment().setType(consts.MYCOLLECTION_MEETING);

        // The add order fixes page indices 0 to 6, which must match the indices passed to
        // MyOnClickListener in initView and the cases in onPageSelected.
        fragmentList.add(fagCollectionAll);
        fragmentList.add(fagCollectionNews);
        fragmentList.add(fagCollectionProduct);
        fragmentList.add(fagCollectionContacts);
        fragmentList.add(fagCollectionBussiness);
        fragmentList.add(fagCollectionAssociate);
        fragmentList.add(fagCollectionMeetings);
        FragmentManager fm = this.getSupportFragmentManager();
        viewPager.setAdapter(new ViewPagerAdapter(fm, fragmentList));
        // Page 0 is chosen before the page change listener is attached, so onPageSelected does not
        // fire for it; the first label is highlighted by hand on the next line instead.
        viewPager.setCurrentItem(0);
        collectAll.setTextColor(Color.parseColor("#4BC6A7"));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Clearing every label first leaves exactly one highlighted; an index outside 0 to
                // 6 would leave none highlighted.
                resetTextViewColor();
                switch (arg0) {
                    case 0:
                        collectAll.setTextColor(Color.parseColor("#4BC6A7"));
                        break;
                    case 1:
                        collecctNews.setTextColor(Color.parseColor("#4BC6A7"));
                        break;
                    case 2:
                        collectProduct.setTextColor(Color.parseColor("#4BC6A7"));
                        break;
                    case 3:
                        collectContacts.setTextColor(Color.parseColor("#4BC6A7"));
                        break;
                    case 4:
                        collectBussiness.setTextColor(Color.parseColor("#4BC6A7"));
                        break;
                    case 5:
                        collectAssociate.setTextColor(Color.parseColor("#4BC6A7"));
                        break;
                    case 6:
                        collectMeetings.setTextColor(Color.parseColor("#4BC6A7"));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // The cast requires tabLine's parent to be a LinearLayout. The margin follows the
                // swipe as position plus fractional offset times one tab width, e.g. halfway from
                // page 2 to page 3 with width 154 gives (2 + 0.5) * 154 = 385 px.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                lp.leftMargin = (int) ((arg0 + arg1) * widthScreen1_7);
                tabLine.setLayoutParams(lp);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Runs after the adapter and listener are set; until it has run, widthScreen1_7 is 0 and
        // any scroll callback would hold the line at margin 0.
        this.initTabLine();


    }

    //重置TextView的颜色
    private void resetTextViewColor() {
        // Any new tab label must also be added here, or it will keep its highlight after another
        // page is selected.
        collectAll.setTextColor(Color.parseColor("#000000"));
        collecctNews.setTextColor(Color.parseColor("#000000"));
        collectProduct.setTextColor(Color.parseColor("#000000"));
        collectBussiness.setTextColor(Color.parseColor("#000000"));
        collectContacts.setTextColor(Color.parseColor("#000000"));
        collectAssociate.setTextColor(Color.parseColor("#000000"));
        collectMeetings.setTextColor(Color.parseColor("#000000"));
    }

    //设置TextView下面的选择线
    private void initTabLine() {
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The display width in pixels is split evenly among the seven tabs, and the line gets that
        // width so it covers exactly one label.
        widthScreen1_7 = outMetrics.widthPixels / 7;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        params.width = widthScreen1_7;
        tabLine.setLayoutParams(params);

    }

    private void initView() {
        //找到所有的TextView
        collectAll = (TextView) findViewById(R.id.my_collecction_all_tv);
        collectAll.setOnClickListener(new MyOnClickListener(0));

        collecctNews = (TextView) findViewById(R.id.my_collecction_news_tv);
        collecctNews.setOnClickListener(new MyOnClickListener(1));

        collectProduct = (TextView) findViewById(R.id.my_collecction_product_tv);
        collectProduct.setOnClickListener(new MyOnClickListener(2));

        collectContacts = (TextView) findViewById(R.id.my_collecction_contacts_tv);
        collectContacts.setOnClickListener(new MyOnClickListener(3));

        collectBussiness = (TextView) findViewById(R.id.my_collecction_business_tv);
        collectBussiness.setOnClickListener(new MyOnClickListener(4));

        collectAssociate = (TextView) findViewById(R.id.my_collecction_association_tv);
        collectAssociate.setOnClickListener(new MyOnClickListener(5));

        collectMeetings = (TextView) findViewById(R.id.my_collecction_meetings_tv);
        collectMeetings.setOnClickListener(new MyOnClickListener(6));

        //找到ViewPager
        viewPager = (ViewPager) findViewById(R.id.vp_mycollection);
        //返回按钮
        imgFinish = (ImageView) findViewById(R.id.my_collecction_back_imge);
        imgFinish.setOnClickListener(this);

        tabLine = (ImageView) findViewById(R.id.my_collection_tabline);
    }

    /**
     * Each label gets its own instance holding its page index; a click only moves the pager, and
     * the highlight then follows through onPageSelected.
     */
    public class MyOnClickListener implements View.OnClickListener {
        // 构造出一个带参数的构造函数，以实现自选面卡
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Only the back image is registered with the activity itself, so other ids fall through and do
     * nothing; tapping it closes this screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_collecction_back_imge:
                this.finish();
                break;
        }
    }
}
