/*
 * Shows a news screen with an ad banner that turns by itself, above a pager of five news tabs.
 * init finds the views, then loads ads through WebApi_Ad into adnews, which SbanarAdapter reads to
 * build banner pages. Once the result arrives, a single-thread scheduler advances currentItem
 * every two seconds and a Handler applies it to the banner pager. MyPageChangeListener keeps
 * currentItem, the title and the highlighted dot in step with the page shown, swipes included. The
 * lower pager holds five category fragments, whose tab labels and sliding tab line follow its
 * scroll and selection.
 */
package com.branelio.circle.fragment.news;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.common;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Ad;
import com.branelio.circle.webapi.type_define;
import com.branelio.circle.widget.ChildViewPager;
import com.branelio.util.annotations.FActivity;
import com.branelio.util.annotations.LayoutID;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@LayoutID(R.layout.fragment_main)
public class NewsMainFragment extends BasicFragment {

    @FActivity
    private MainActivity activity;
    /**
     * Layout around the banner; initView sets its height from the screen width.
     */
    private LinearLayout getWidth;

    private ScheduledExecutorService scheduledExecutorService;
    private ChildViewPager sbanarViewPager;
    private List<View> dots;
    private TextView tv_title;
    /**
     * Index of the banner page to show, written by ScrollTask on the executor thread and by
     * MyPageChangeListener, both holding the sbanarViewPager lock.
     */
    private int currentItem = 0;

    /**
     * Filled by the ad callback and read by SbanarAdapter, MyPageChangeListener and ScrollTask; it
     * stays empty when the request fails.
     */
    private List<WebApi_Ad.info> adnews = new ArrayList<WebApi_Ad.info>();

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 将page更新为最新的位置
            sbanarViewPager.setCurrentItem(currentItem);
        }
    };
    private SbanarAdapter adapter;
    private ImageView menu_btn;
    private DisplayImageOptions options;
    ImageView mTabLine;
    TextView tv_all, tv_market, tv_data, tv_product, tv_interview;
    ViewPager viewPager;
    List<Fragment> listViews;
    private int widthScreen1_4;
    type_define.typeiteminfo[] type_news;
    private HashMap<Integer, String> newsType;

    @Override
    public void init(View rootView) {
        // type_news is only set when common.type_defines exists; otherwise it stays null.
        if (common.type_defines != null) {
            type_news = common.type_defines.gettypeiteminfo("news");
        }
        // initView must run first, because initData and initFragments use the views it looks up.
        initView(rootView);

        initData();
        initFragments();
    }

    private void initData() {
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        adapter = new SbanarAdapter();

        sbanarViewPager.setAdapter(adapter);

        sbanarViewPager.setOnPageChangeListener(new MyPageChangeListener());

        // Asks for ad infos with argument 1; the callback replaces the whole list, so a second
        // result never adds duplicates.
        WebApi_Ad.getAdInfos(1, new netcallback<WebApi_Ad.inforesult>() {
            @Override
            public void OnResult(int flag, String error,
                                 WebApi_Ad.inforesult val) {
                adnews.clear();
                // The && means val.response is read only when flag is 0; on any failure adnews
                // stays empty, the banner has zero pages and ScrollTask returns at once.
                if (flag == 0 &&  val.response.errorcode == 0) {

                    for (WebApi_Ad.info value : val.infos) {
                        adnews.add(value);
                    }
                }
                // The pager must hear of the change before its next layout, or it throws.
                adapter.notifyDataSetChanged();

                // Runs startAd through the pager's message queue, not directly on the callback's
                // thread.
                sbanarViewPager.post(new Runnable(){
                    @Override
                    public void run() {

                        startAd();
                    }
                });

            }
        });

    }

    private void startAd() {
        // onDestroy shuts down whichever executor this field holds last.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First tick after 1 second, then one every 2 seconds, each running a ScrollTask.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroy() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    private void initView(View rootView) {
        WindowManager wm = activity.getWindowManager();

        getWidth =  (LinearLayout)rootView.findViewById(R.id.news_getwidth);

        int width = wm.getDefaultDisplay().getWidth();
        // Integer arithmetic gives half the screen width, e.g. a width of 1080 gives a height of
        // 540.
        int height = width * 3 / 6;
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) getWidth.getLayoutParams();
        para.height = height;


        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        sbanarViewPager = (ChildViewPager) rootView.findViewById(R.id.vp);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_news);
        mTabLine = (ImageView) rootView.findViewById(R.id.news_tabline);

        // Three dot views, indexed by banner position in MyPageChangeListener.
        dots = new ArrayList<View>();
        dots.add(rootView.findViewById(R.id.v_dot0));
        dots.add(rootView.findViewById(R.id.v_dot1));
        dots.add(rootView.findViewById(R.id.v_dot2));

        tv_all = (TextView) rootView.findViewById(R.id.news_all_tv);
        tv_market = (TextView) rootView.findViewById(R.id.news_market_tv);
        tv_data = (TextView) rootView.findViewById(R.id.news_data_tv);
        tv_product = (TextView) rootView.findViewById(R.id.news_product_tv);
        tv_interview = (TextView) rootView.findViewById(R.id.news_interview_tv);

        // The indices 0–4 match the order of the fragments in listViews and the cases in
        // onPageSelected.
        tv_all.setOnClickListener(new MyOnClickListener(0));
        tv_market.setOnClickListener(new MyOnClickListener(1));
        tv_data.setOnClickListener(new MyOnClickListener(2));
        tv_product.setOnClickListener(new MyOnClickListener(3));
        tv_interview.setOnClickListener(new MyOnClickListener(4));

    }

    private void initFragments() {

        listViews = new ArrayList<Fragment>();
        listViews.add(new NewsAllFragment());
        listViews.add(new NewsMarketFragment());
        listViews.add(new NewsDataFragment());
        listViews.add(new NewsProductFragment());
        listViews.add(new NewsInterviewFragment());
        viewPager.setAdapter(new MyPagerAdapter(activity.getSupportFragmentManager(), listViews));
        viewPager.setCurrentItem(0);
        // The page listener is attached only after setCurrentItem(0), so the first tab's highlight
        // is set here directly.
        tv_all.setTextColor(getResources().getColor(R.color.titleblue));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            LinearLayout.LayoutParams lp;

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
                // Moves the line by whole tab widths plus the scroll fraction, e.g. with
                // widthScreen1_4 = 216, page 1 at offset 0.5 gives 1.5 × 216 = 324.
                lp.leftMargin = (int) ((arg0 + arg1) * widthScreen1_4);
                mTabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Turns every label black, then highlights only the selected one.
                resetTextViewColor();
                switch (position) {
                    case 0:
                        tv_all.setTextColor(getResources().getColor(R.color.titleblue));
                        break;
                    case 1:
                        tv_market.setTextColor(getResources().getColor(R.color.titleblue));
                        break;
                    case 2:
                        tv_data.setTextColor(getResources().getColor(R.color.titleblue));
                        break;
                    case 3:
                        tv_product.setTextColor(getResources().getColor(R.color.titleblue));
                        break;
                    case 4:
                        tv_interview.setTextColor(getResources().getColor(R.color.titleblue));
                        break;
                    default:
                        break;
                }
            }

        });
        // Sets widthScreen1_4; before this runs the value is 0, so the tab line would not move
        // during a scroll.
        initTabLine();

    }

    /**
     * Serves the prebuilt fragment list by position; getCount follows the list size.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> list = new ArrayList<Fragment>();

        public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;

        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Each instance keeps the tab index it was built with, and a tap jumps the news pager to that
     * page.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }

    }

    private void initTabLine() {
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // One fifth of the screen width, one share per tab, e.g. 1080 pixels gives 216.
        widthScreen1_4 = displayMetrics.widthPixels / 5;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
        lp.width = widthScreen1_4;
        mTabLine.setLayoutParams(lp);
    }

    /**
     * Used before each highlight so that only one tab label stays blue.
     */
    private void resetTextViewColor() {
        tv_all.setTextColor(Color.parseColor("#000000"));
        tv_market.setTextColor(Color.parseColor("#000000"));
        tv_data.setTextColor(Color.parseColor("#000000"));
        tv_product.setTextColor(Color.parseColor("#000000"));
        tv_interview.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Builds one ImageView page per entry in adnews, so the banner's page count follows the loaded
     * ad list.
     */
    private class SbanarAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return adnews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so comparing identity
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returning null means the banner saves no page state.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            // The image loads through ImageLoader using the options from initData: memory and disk
            // caching, with power-of-two subsampling.
            ImageView imageview = new ImageView(activity);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(adnews.get(position).imageUrl, imageview, options);

            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final, so each click opens the ad of the page that created it.
                    startActivity(new android.content.Intent(activity, com.branelio.circle.activity.AdActivity.class).putExtra("id", adnews.get(position).id));
                }
            });

            ((ViewPager) container).addView(imageview);
            // The view is returned so that isViewFromObject and destroyItem can find it again.
            return imageview;
        }
    }

    /**
     * Keeps currentItem, the title and the dots in line with the shown banner page, whether the
     * page changed by swipe or by ScrollTask.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            // Taking the lock ScrollTask uses makes a manual swipe reset the rotation point, so
            // the next tick moves on from the page the user chose.
            synchronized (sbanarViewPager) {
                currentItem = position;
            }

            tv_title.setText(adnews.get(position)
                    .title);

            // oldPosition remembers the last focused dot, so only that dot is reset before the new
            // one is marked.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);

            oldPosition = position;

            sbanarViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
                @Override
                public void onSingleTouch() {

                }
            });
        }

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

    /**
     * 执行轮播图切换任务
     */
    private class ScrollTask implements Runnable {

        /**
         * The increment and the message are sent under the same lock as MyPageChangeListener, and
         * setCurrentItem then runs on the handler's looper thread, not the executor thread.
         */
        public void run() {
            synchronized (sbanarViewPager) {
                if (adnews.isEmpty()) {
                    return;
                }
                // Wraps around the ad list, e.g. with 4 ads, going on from item 3 gives (3 + 1) %
                // 4 = 0.
                currentItem = (currentItem + 1) % adnews.size();
                handler.obtainMessage().sendToTarget();

            }
        }

    }
}
