/*
 * Builds the business screen from two parts: an auto-rotating ad banner and six tabbed pages of
 * listings. init must call initView first, because initData and initFragments use the views that
 * initView looks up. initData creates the banner adapter and requests up to 4 ads. When the ads
 * arrive, it refreshes the banner and starts a single-thread scheduler. Every 5 seconds the
 * scheduler advances currentItem and sends a message to the handler, which turns the pager. Manual
 * swipes write the same currentItem under the same lock, so rotation resumes from the page the
 * user chose. Each tab is a BusinessAllFragment with its own category type, and a tab line slides
 * under the selected tab.
 */
package com.branelio.circle.fragment.business;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.branelio.circle.adapter.SbanarAdapter;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Ad;
import com.branelio.circle.widget.ChildViewPager;
import com.branelio.util.annotations.FActivity;
import com.branelio.util.annotations.LayoutID;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@LayoutID(R.layout.fragment_business)
public class BusinessFragment extends BasicFragment {
	/**
	 * Filled in by the annotation's host; initView and initTabLine read it, so it must be set
	 * before init runs.
	 */
	@FActivity
	private MainActivity activity;
	private ImageView menu_btn;
	// 滑动文字
	private TextView tv_title;

	private LinearLayout getWidth;// 获得屏幕宽度,用来设置布局高度
	
	private int widthScreen1_4;// 屏幕宽度的1/6
	private DisplayImageOptions options;// 配置图片加载及显示选项

	/**
	 * Backing list shared with the banner adapter, the scroll task and the page listener; it is
	 * refilled only when the ad request returns.
	 */
	private List<WebApi_Ad.info> adnews = new ArrayList<WebApi_Ad.info>();
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index of the banner page to show next; the scroll task and the page listener both access it
	 * while holding the lock on sbanarViewPager.
	 */
	private int currentItem = 0;
	private SbanarAdapter adapter=null;


	@Override
	public void init(View view) {
		initView(view);
		initData();
		initFragments();
	}

	private void initData() {

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)

				.bitmapConfig(Bitmap.Config.RGB_565)

				.build();

		adapter = new SbanarAdapter(adnews, getActivity());
		sbanarViewPager.setAdapter(adapter);
		sbanarViewPager
				.setOnPageChangeListener(new MyPageChangeListener());
		// The request asks for 4 ads. The list is emptied before it is filled, so a failed request
		// leaves the banner with no pages.
		WebApi_Ad.getAdInfos(4, new netcallback<WebApi_Ad.inforesult>() {

			@Override
			public void OnResult(int resultCode, String error,
					WebApi_Ad.inforesult result) {
				adnews.clear();

				if (resultCode == 0) {
					if (result.response.errorcode == 0) {
						for (WebApi_Ad.info tmp : result.infos) {
							adnews.add(tmp);
						}
					}
				}
				// Notifying the adapter and starting rotation happen in a task posted to the
				// banner view, after the list has been refilled.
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

	private void startAd() {// 开始轮播
		// A new scheduler is created on each call. The first step runs after 1 second, then one
		// runs every 5 seconds, and onDestroy shuts down whichever scheduler the field holds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
	}

	@Override
	public void onDestroy() {
		if (scheduledExecutorService != null) {
			// shutdownNow stops any further scroll steps after the fragment is gone. Clearing the
			// field makes a repeated call skip this block.
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		super.onDestroy();
	}

	/**
	 * 轮播图动画效果
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (sbanarViewPager) {
				// Skipping the step while there are no ads also avoids taking a modulo by zero.
				if (adnews.isEmpty()) {
					return;
				}
				// The index wraps at the end: with 3 ads, 0→1→2→0.
				currentItem = (currentItem + 1) % adnews.size();
				// The page change is handed to the handler instead of being made on the scheduler
				// thread.
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * 当Viewpager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Remembers which dot is currently highlighted, so only that dot is reset when a new page
		 * is selected.
		 */
		private int oldPosition = 0;

		public void onPageSelected(int position) {
			synchronized (sbanarViewPager) {
				// A manual swipe updates the shared index, so the next automatic step continues
				// from the page the user swiped to.
				currentItem = position;
			}
			tv_title.setText(adnews.get(position).title);
			// Moves the focused dot from the previous page to the new one. dots has three entries,
			// indexed directly by the banner position.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(final int position, float positionOffset, final int positionOffsetPixels) {

		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs for each message sent by the scroll task and moves the banner to the index
			// chosen there.
			sbanarViewPager.setCurrentItem(currentItem);
		}

	};

	private List<View> dots;
	private ChildViewPager sbanarViewPager;

	private void initView(View view) {
		WindowManager wm = (WindowManager) activity.getWindowManager();
		getWidth = (LinearLayout) view.findViewById(R.id.getwidth);
		int width = wm.getDefaultDisplay().getWidth();// 屏幕的宽
		// The banner container's height is half the screen width: a 1080-pixel-wide screen gives
		// 540.
		int height = width * 3 / 6;
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) getWidth
				.getLayoutParams();
		// The height is written into the existing layout params object rather than being applied
		// with setLayoutParams.
		para.height = height;

		dots = new ArrayList<View>();
		dots.add(view.findViewById(R.id.v_dot0));
		dots.add(view.findViewById(R.id.v_dot1));
		dots.add(view.findViewById(R.id.v_dot2));
		tv_title = (TextView) view.findViewById(R.id.tv_title);

		sbanarViewPager = (ChildViewPager) view
				.findViewById(R.id.business_vp);


		all_tv = (TextView) view.findViewById(R.id.business_all_tv);

		channel_tv = (TextView) view
				.findViewById(R.id.news_channel_tv);

		issue_tv = (TextView) view.findViewById(R.id.business_issue_tv);

		CP_tv = (TextView) view.findViewById(R.id.business_CP_tv);

		AD_tv = (TextView) view.findViewById(R.id.business_AD_tv);

		cloudservices_tv = (TextView) view
				.findViewById(R.id.business_cloudservices_tv);

		// Each tab's index matches the page order in initFragments and the switch in
		// onPageSelected.
		all_tv.setOnClickListener(new MyOnClickListener(0));
		channel_tv.setOnClickListener(new MyOnClickListener(1));
		issue_tv.setOnClickListener(new MyOnClickListener(2));
		CP_tv.setOnClickListener(new MyOnClickListener(3));
		AD_tv.setOnClickListener(new MyOnClickListener(4));
		cloudservices_tv.setOnClickListener(new MyOnClickListener(5));

		viewPager = (ViewPager) view.findViewById(R.id.vp_business);
		mTabLine = (ImageView) view.findViewById(R.id.news_tabline);
		// The first tab starts highlighted to match page 0, which initFragments selects.
		all_tv.setTextColor(Color.parseColor("#33C09C"));

	}

	private void initFragments() {

		listViews = new ArrayList<Fragment>();

		// Six pages, one for each category type. Their order must match the tab indices 0–5.
		listViews.add(new BusinessAllFragment().setType(consts.BUSINESSTYPE_ALL));
		listViews.add(new BusinessAllFragment().setType(consts.BUSINESSTYPE_QUDAO));
		listViews.add(new BusinessAllFragment().setType(consts.BUSINESSTYPE_FAXING));
		listViews.add(new BusinessAllFragment().setType(consts.BUSINESSTYPE_CP));
		listViews.add(new BusinessAllFragment().setType(consts.BUSINESSTYPE_GUANGGAO));
		listViews.add(new BusinessAllFragment().setType(consts.BUSINESSTYPE_YUNFUWU));

		viewPager.setAdapter(new MyPagerAdapter(activity
				.getSupportFragmentManager(), listViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every tab is reset to black first, so only the newly selected tab keeps the
				// highlight color.
				resetTextViewColor();

				switch (position) {
				case 0:
					all_tv.setTextColor(Color.parseColor("#33C09C"));
					break;
				case 1:
					channel_tv.setTextColor(Color.parseColor("#33C09C"));
					break;
				case 2:
					issue_tv.setTextColor(Color.parseColor("#33C09C"));
					break;
				case 3:
					CP_tv.setTextColor(Color.parseColor("#33C09C"));
					break;
				case 4:
					AD_tv.setTextColor(Color.parseColor("#33C09C"));
					break;
				case 5:
					cloudservices_tv.setTextColor(Color.parseColor("#33C09C"));
					break;

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffPx) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
						.getLayoutParams();
				// The tab line tracks the swipe smoothly. With widthScreen1_4 = 180, position 1 at
				// offset 0.5 gives a left margin of 270.
				lp.leftMargin = (int) ((position + positionOffset) * widthScreen1_4);
				mTabLine.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Sets widthScreen1_4. Until this runs the field is 0, and onPageScrolled would keep the
		// line at margin 0.
		initTabLine();
	}

	private TextView all_tv;// bar all

	private TextView channel_tv;// bar channel

	private TextView CP_tv;// bar CP

	private TextView issue_tv;// bar issue

	private TextView AD_tv;// bar AD

	private TextView cloudservices_tv;// bar cloud services

	private ViewPager viewPager;// tab pages

	private ImageView mTabLine;// tab line

	/**
	 * Pages of the tabbed pager, in the same order as the tab indices.
	 */
	private List<Fragment> listViews;

	/**
	 * 初始化滚动条大小
	 */
	private void initTabLine() {
		Display display = activity.getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Each of the six tabs gets an equal slice of the screen width, e.g. 1080 / 6 = 180
		// pixels.
		widthScreen1_4 = displayMetrics.widthPixels / 6;

		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();

		lp.width = widthScreen1_4;

		mTabLine.setLayoutParams(lp);

	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * Stores the page index this tab switches to when it is tapped.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * 重置颜色
	 */
	private void resetTextViewColor() {
		// All six tab labels go back to black; onPageSelected then colors the selected one.
		all_tv.setTextColor(Color.parseColor("#000000"));

		channel_tv.setTextColor(Color.parseColor("#000000"));

		issue_tv.setTextColor(Color.parseColor("#000000"));

		CP_tv.setTextColor(Color.parseColor("#000000"));

		AD_tv.setTextColor(Color.parseColor("#000000"));

		cloudservices_tv.setTextColor(Color.parseColor("#000000"));

	}
}
