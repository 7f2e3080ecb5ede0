/*
 * Builds the contacts screen: an auto-rotating ad banner at the top and a three-tab pager of
 * contact lists below it. init runs initView first, because initData and initFragments use the
 * views it looks up. The banner fills adnews from a network reply. A single-thread scheduler then
 * ticks ScrollTask, which advances currentItem and hands it to a Handler that moves the pager.
 * Manual swipes write currentItem back through MyPageChangeListener under the same lock. The lower
 * pager recolors the tab titles when a page is selected and slides an underline image as pages
 * scroll.
 */
package com.branelio.circle.fragment.contacts;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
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
import com.branelio.circle.adapter.MyPagerAdapter;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Ad;
import com.branelio.circle.widget.ChildViewPager;
import com.branelio.util.annotations.FActivity;
import com.branelio.util.annotations.LayoutID;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@LayoutID(R.layout.fragment_contacts)
public class ContactsMainFragment extends BasicFragment {

    /**
     * Created in startAd once the ad reply arrives, so it is still null if the fragment is
     * destroyed before then; onDestroy checks for that.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Index of the banner page to show. ScrollTask writes it from the scheduler thread and
     * onPageSelected writes it from the UI, so it is volatile and both updates lock on
     * sbanarViewPager.
     */
    private volatile int currentItem = 0;

    @FActivity
    private MainActivity activity;
    /**
     * Indicator views for the banner, looked up in initView; the focused one follows the selected
     * page.
     */
    private List<View> dots;
    /**
     * A third of the screen width in pixels, set by initTabLine; used both as the underline width
     * and as the distance the underline slides per page.
     */
    private int widthScreen1_4;
    private ChildViewPager sbanarViewPager;
    private SbanarAdapter adapter = null;
    private ViewPager viewPager;
    private List<Fragment> listViews;

    private TextView tv_recommend;
    private TextView tv_friends;
    private TextView tv_recent;
    private ImageView mTabLine;

    /**
     * Banner entries; cleared and refilled by each ad reply and read by SbanarAdapter and
     * ScrollTask.
     */
    private List<WebApi_Ad.info> adnews = new ArrayList<WebApi_Ad.info>();
    private LinearLayout getWidth;
    private DisplayImageOptions options;
    private ImageView menu_btn;
    private TextView tv_data;
    private TextView tv_interview;
    private TextView tv_product;

    @Override
    public void init(View convertView) {
        initView(convertView);
        initData();
        initFragments();
    }

    private void initData() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        adapter = new SbanarAdapter();
        sbanarViewPager.setAdapter(adapter);
        sbanarViewPager.setOnPageChangeListener(new MyPageChangeListener());
        // The reply always empties the list and refills it only when both the transport code and
        // the response error code are 0, so a failed request leaves the banner empty.
        WebApi_Ad.getAdInfos(3,new netcallback<WebApi_Ad.inforesult>() {
            @Override
            public void OnResult(int resultCode, String error, WebApi_Ad.inforesult result) {
                adnews.clear();
                if(resultCode == 0 && result.response.errorcode == 0)
                {
                    for(WebApi_Ad.info info : result.infos){
                        adnews.add(info);
                    }
                }
                // The adapter update and the start of rotation are posted to the banner view so
                // they run on its message queue. Rotation starts even with no ads, because
                // ScrollTask returns early on an empty list.
                sbanarViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        startAd();
                    }
                });
            }
        });
    }

    private void initFragments() {
        // The order fixes the page indices: 0 recent, 1 recommend, 2 friends, matching the
        // MyOnClickListener indices in initView and the cases in onPageSelected.
        listViews = new ArrayList<Fragment>();
        listViews.add(new ContactsRecentFragment());
        listViews.add(new ContactsRecommendFragment());
        listViews.add(new ContactsFriendsFragment());

        viewPager.setAdapter(new MyPagerAdapter(activity.getSupportFragmentManager(), listViews));

        // The page listener is attached after this, so the first tab's color is set here by hand.
        viewPager.setCurrentItem(0);
        tv_recent.setTextColor(getResources().getColor(R.color.titleblue));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {  //arg0 is the current page
                resetTextViewColor();
                switch (arg0) {
                    case 0:
                        tv_recent.setTextColor(getResources().getColor(R.color.titleblue));
                        break;
                    case 1:
                        tv_recommend.setTextColor(getResources().getColor(R.color.titleblue));
                        break;
                    case 2:
                        tv_friends.setTextColor(getResources().getColor(R.color.titleblue));
                        break;
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
                        .getLayoutParams();
                // The underline offset follows the drag as page plus fraction times a third of the
                // screen; for example, with 1080 px, halfway from page 0 to 1 gives 0.5 × 360 =
                // 180 px.
                lp.leftMargin = (int) ((arg0 + arg1) * widthScreen1_4);
                mTabLine.setLayoutParams(lp);
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        initTabLine();
    }

    private void initTabLine() {
        Display display = activity.getWindow().getWindowManager()
                .getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Integer division truncates; for example, 1080 px gives 360 and 1081 px also gives 360.
        widthScreen1_4 = displayMetrics.widthPixels / 3;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
                .getLayoutParams();
        lp.width = widthScreen1_4;
        mTabLine.setLayoutParams(lp);
    }

    private void startAd() {
        // Each call builds a new single-thread scheduler; ScrollTask first runs one second after
        // start and then every two seconds.
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();

        //设置好参数之后便在ScrollTask和handler下完成图片的切换
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
                TimeUnit.SECONDS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduledExecutorService != null) {
            // shutdownNow stops further ScrollTask ticks, so no more messages reach the handler
            // after destruction.
            scheduledExecutorService.shutdownNow();
        }
    }

    private void initView(View convertView) {
        final WindowManager wm = activity.getWindowManager();
        getWidth = (LinearLayout) convertView.findViewById(R.id.contacts_getwidth);
        int widths = wm.getDefaultDisplay().getWidth();
        // Banner height is half the screen width; for example, 720 px wide gives 360 px. The
        // existing layout params object is changed in place.
        int height = widths * 3 / 6;
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) getWidth
                .getLayoutParams();
        para.height = height;

        // Three dots, one for each banner page the indicator can show.
        dots = new ArrayList<View>();
        dots.add(convertView.findViewById(R.id.v_dot0));
        dots.add(convertView.findViewById(R.id.v_dot1));
        dots.add(convertView.findViewById(R.id.v_dot2));
        sbanarViewPager = (ChildViewPager) convertView.findViewById(R.id.vp_contact);

        tv_recommend = (TextView) convertView.findViewById(R.id.contact_recommend_tv);
        tv_friends = (TextView) convertView.findViewById(R.id.contact_friends_tv);
        tv_recent = (TextView) convertView.findViewById(R.id.contact_recent_tv);
        // Each tab label carries the index of its page in listViews.
        tv_recommend.setOnClickListener(new MyOnClickListener(1));
        tv_friends.setOnClickListener(new MyOnClickListener(2));
        tv_recent.setOnClickListener(new MyOnClickListener(0));

        viewPager = (ViewPager) convertView.findViewById(R.id.vp_contact1);
        mTabLine = (ImageView) convertView.findViewById(R.id.contact_tabline);
    }

    private void resetTextViewColor() {
        // Every label returns to black before onPageSelected colors the chosen one.
        tv_recommend.setTextColor(Color.parseColor("#000000"));
        tv_friends.setTextColor(Color.parseColor("#000000"));
        tv_recent.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Switches the contacts pager to the fixed page index given at construction when its tab label
     * is tapped.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 轮播图适配器
     * Title: SbanarAdapter
     */
    private class SbanarAdapter extends PagerAdapter {

        /**
         * The page count tracks adnews, so the banner has no pages until the ad reply arrives and
         * notifyDataSetChanged runs.
         */
        @Override
        public int getCount() {
            return adnews.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Each page is a fresh ImageView whose image the shared ImageLoader loads
            // asynchronously with the cache options from initData; the view itself is returned as
            // the page key.
            ImageView imageview = new ImageView(activity);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(adnews.get(position).imageUrl, imageview, options);
            imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("resgsdrgsg" + position);
                }
            });
            ((ViewPager) container).addView(imageview);
            return imageview;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The identity check works because instantiateItem returns the same view it added.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No state is saved, and restoreState likewise ignores what it receives.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment. ScrollTask only
     * sends it an empty message, and currentItem is read when the message is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            sbanarViewPager.setCurrentItem(currentItem);
        }
    };

    private class ScrollTask implements Runnable {
        public void run() {
            // The lock keeps this read-modify-write of currentItem from interleaving with
            // onPageSelected writing a swiped position.
            synchronized (sbanarViewPager) {
                if (adnews.isEmpty()) {
                    return;
                }
                // Wraps back to the first page; for example, with 3 ads, index 2 becomes 0.
                currentItem = (currentItem + 1) % adnews.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 to match the banner's first page, so the first selection unfocuses the right
         * dot.
         */
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(final int position) {
            synchronized (sbanarViewPager) {
                // Copying the shown page back lets the next automatic step continue from where the
                // user swiped.
                currentItem = position;
            }
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            // Moves the focused dot from the previously selected page to this one.
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
            // A new, empty single-touch listener is set on each selection.
            sbanarViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
                @Override
                public void onSingleTouch() {
                }
            });
        }
    }


}
