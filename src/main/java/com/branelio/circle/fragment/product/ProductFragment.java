/*
 * Shows an ad banner carousel above a paged, filterable product list. init builds the views first,
 * then sets up the banner and requests ads, then sets up the list and loads its first page. When
 * the ads arrive, a scheduled executor starts, and every two seconds it moves currenItem on and
 * sends a Handler message that turns the pager. The four filter labels open popups that call back
 * into the setShowPopInt* setters. Those setters rebuild the game, time, platform or area filter
 * and reload the list from offset 0. currenItem is written both by the timer thread and by page
 * selection, each time under a lock on viewPager.
 */
package com.branelio.circle.fragment.product;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.ProductDetailActivity;
import com.branelio.circle.adapter.ProductListViewAdapter;
import com.branelio.circle.adapter.SbanarAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Ad;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.widget.ChildViewPager;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ProductFragmentShowPop;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@LayoutID(R.layout.fragment_product)
public class ProductFragment extends BasicFragment implements View.OnClickListener {
    /**
     * Container whose height initView sets to half the screen width, which sizes the banner area.
     */
    private LinearLayout getWidth;
    private  ChildViewPager viewPager;
    private  SbanarAdapter adadapter;
    private  List<View> dots;

    private  TextView tv_title;
    private LoadingDialog dialog;

    /**
     * Backing list shared with SbanarAdapter, so clearing or refilling it changes what the banner
     * shows once the adapter is notified.
     */
    private List<WebApi_Ad.info> adnews = new ArrayList<WebApi_Ad.info>();
    /**
     * Index of the banner page to show, kept in range 0 to adnews.size()-1 by ScrollTask's modulo.
     */
    private int currenItem = 0;
    private TextView product_gametype_tv,product_issuetime_tv;

    private ScheduledExecutorService executorService;
    /**
     * Backing list for the product adapter; loadData replaces it on a refresh and appends to it on
     * a load-more.
     */
    private List<WebApi_Product.info> info=new ArrayList<WebApi_Product.info>();

    private TextView product_onlineplatform_tv;
    private TextView product_issueregion_tv;

    private XListView1 listView;
    private ProductListViewAdapter adapter=null;
 /**
  * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
  * pager is moved there rather than on the executor thread; the message carries nothing and just
  * applies currenItem.
  */
 private Handler handler= new Handler(){
  	@Override
  	public void handleMessage(Message msg) {
 		viewPager.setCurrentItem(currenItem);
  	}};

    @Override
    public void init(View view) {
    // initView must run first, because the other two setup steps use viewPager, tv_title, dots and
    // listView, which it assigns.
    initView(view);
    initViewPagerData();
    initListViewData();

    }
    /**
     * Timer task run on the single-thread executor; it only updates the index and posts a message
     * and never touches views itself.
     */
    private class ScrollTask implements Runnable{

        @Override
        public void run() {
            synchronized (viewPager) {
                // With no ads the modulo below would divide by zero, so the tick is skipped.
                if (adnews.isEmpty()) {
                    return;
                }
                // Wraps around the ad count, e.g. with 3 ads the index goes 1, 2, 0, 1.
                currenItem = (currenItem +1) % adnews.size();
                handler.obtainMessage().sendToTarget();
            }

        }

    }
        private  void initViewPagerData(){
            adadapter=new SbanarAdapter(adnews,getActivity());
            viewPager.setAdapter(adadapter);
            // Keeps the banner title and the indicator dots in step with the visible page, and
            // syncs currenItem so that manual swipes continue the auto-scroll from the page the
            // user chose.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Remembers which dot is focused so that only that dot is reset when the page
                // changes.
                private int oldPosition = 0;
                @Override
                public void onPageSelected(int position) {
                    synchronized (viewPager) {
                        currenItem = position;
                    }
                    tv_title.setText(adnews.get(position).title);
                    dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
                    dots.get(position).setBackgroundResource(R.drawable.dot_focused);
                    oldPosition = position;
                    viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

                        @Override
                        public void onSingleTouch() {

                        }
                    });
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }
            });

            // Ad request; the list is cleared before the result is checked, so a failed request
            // leaves the banner empty rather than showing stale ads.
            WebApi_Ad.getAdInfos(2, new netcallback<WebApi_Ad.inforesult>(){

                @Override
                public void OnResult(int resultCode, String error, WebApi_Ad.inforesult result) {
                    adnews.clear();
                    // Ads are used only when both the transport result and the server errorcode
                    // are 0.
                    if ((resultCode == 0) && (result.response.errorcode == 0)){
                        for (WebApi_Ad.info info : result.infos) {
                            adnews.add(info);
                        }
                    }
                    // Posting to the pager runs the adapter refresh and the timer restart through
                    // the view's message queue instead of directly in the callback.
                    viewPager.post(new Runnable(){

                        @Override
                        public void run() {
                            adadapter.notifyDataSetChanged();
                            startAd();
                        }
                    });
                }});
        }
        /**
         * Shuts down any earlier executor before creating a new one, so each ad reload leaves only
         * one timer. The first switch comes after 1 second and later switches every 2 seconds.
         */
        private void startAd() {
            if (executorService != null) {
                executorService.shutdownNow();
            }
            executorService = Executors.newSingleThreadScheduledExecutor();
            // 每两秒钟切换一张图片
            executorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
        }

        /**
         * Stops the timer so that no more scroll messages are sent after the fragment is
         * destroyed.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (executorService != null) {
                executorService.shutdownNow();
            }
        }





    private  void initView(View view){
        WindowManager wm= getActivity().getWindowManager();
        getWidth=(LinearLayout)view.findViewById(R.id.product_getwidth);
        // Example: a 1080-pixel-wide display gives 1080*3/6 = 540 as the banner height, using
        // integer division.
        int width = wm.getDefaultDisplay().getWidth();
        int height = width*3/6;
        LinearLayout.LayoutParams para;
        para = (LinearLayout.LayoutParams) getWidth.getLayoutParams();
        para.height = height;

        viewPager=(ChildViewPager)view.findViewById(R.id.product_vp);
        tv_title=(TextView)view.findViewById(R.id.prodect_tv_title);
        product_gametype_tv=(TextView)view.findViewById(R.id.product_gametype_tv);
        product_issuetime_tv=(TextView)view.findViewById(R.id.product_issuetime_tv);
        product_onlineplatform_tv=(TextView)view.findViewById(R.id.product_onlineplatform_tv);
        product_issueregion_tv=(TextView)view.findViewById(R.id.product_issueregion_tv);

        product_gametype_tv.setOnClickListener(this);
        product_issuetime_tv.setOnClickListener(this);
        product_onlineplatform_tv.setOnClickListener(this);
        product_issueregion_tv.setOnClickListener(this);

        //游戏圆点
        dots=new ArrayList<View>();
        // Exactly three indicator dots exist, and onPageSelected indexes them by page position.
        dots.add(view.findViewById(R.id.v_dot0));
        dots.add(view.findViewById(R.id.v_dot1));
        dots.add(view.findViewById(R.id.v_dot2));

        //listView列表
        listView=(XListView1)view.findViewById(R.id.product_lv);

        // Selection flags for the three multi-select popups, with room for 15 options each; the
        // popups receive these arrays and the setMu setters replace them.
        showPopIntMu1 = new boolean[15];
        showPopIntMu3 = new boolean[15];
        showPopIntMu4 = new boolean[15];
    }
    /**
     * Enables pull-to-refresh, which reloads from offset 0, and pull-to-load-more, which appends
     * from the current row count; then it triggers the first load.
     */
    private void initListViewData() {
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        adapter = new ProductListViewAdapter(info, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Tapping a row cancels any pull indicator still running.
                listView.stopRefresh();
                listView.stopLoadMore();
        //获取网络状态
                if (NetworkConnect.isNetworkConnected(getActivity())) {
                // Opens the detail screen only when ControlMultipleClicks.isFastDoubleClick(1000)
                // reports no repeat click.
                if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
                Intent intent=new Intent(getActivity(),ProductDetailActivity.class);
                // Adapter positions are one ahead of info, so position 1 maps to info index 0; the
                // detail screen gets that row's id, mrc and mzc.
                intent.putExtra("id",info.get(position-1).id.toString());
                intent.putExtra("mrc", info.get(position-1).mrc);
                intent.putExtra("mzc", info.get(position-1).mzc);
                startActivity(intent);
                    }
                }	else {
                    ToastUtils.getToast("好像断网了哦");

                }

            }
        });
        listView.setXListViewListener(new XListView1.IXListViewListener() {

            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        loadData(true);
    }


    /**
     * Shows a modal loading dialog and asks for products with the four current filters, starting
     * at begin. For example, a load-more with 20 rows already loaded requests from offset 20,
     * while a refresh always uses 0.
     */
    public void loadData(final boolean refresh) {
        // Each call fetches a dialog and keeps it in the field, and the callback dismisses
        // whichever dialog the field holds when it runs.
        dialog=LoadingDialog.getDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final int begin = refresh ? 0 : info.size();
        WebApi_Product.getProductInfos(UserManager.getToken(),game, time, platform, area, begin,
                new netcallback<WebApi_Product.inforesult>(){
                    @Override
                    public void OnResult(int resultCode, String error,
                                         WebApi_Product.inforesult result) {
                        // Both pull indicators stop whatever the result. A refresh clears the old
                        // rows only when the request succeeds.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        if (refresh && resultCode == 0  && result.response.errorcode == 0) {
                            info.clear();
                        }
                        if (resultCode == 0  && result.response.errorcode == 0) {
                            for (WebApi_Product.info inf : result.infos) {
                                info.add(inf);
                            }
                        }
                        // The adapter is notified and the dialog dismissed on every outcome,
                        // including a failed request.
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
    }
    /**
     * 操作按钮事件监听
     */
    @Override
    public void onClick(View v) {
        // A new popup helper is made for each click and given this fragment, so the user's choice
        // comes back through the setters below.
        ProductFragmentShowPop fragmentShowPop=new ProductFragmentShowPop(getActivity(), this);
        switch (v.getId()) {
            case R.id.product_gametype_tv:{
                fragmentShowPop.showProductPopWindosMu1(product_gametype_tv, showPopIntMu1);
            }break;
            case R.id.product_issuetime_tv:{
                // Issue time uses the single-select popup with an int index, while the other three
                // labels use multi-select flag arrays.
                fragmentShowPop.showProductPopWindos2(product_issuetime_tv, showPopInt2);
            }break;
            case R.id.product_onlineplatform_tv:{
                fragmentShowPop.showProductPopWindosMu3(product_onlineplatform_tv, showPopIntMu3);
            }break;
            case R.id.product_issueregion_tv:{
                fragmentShowPop.showProductPopWindosMu4(product_issueregion_tv, showPopIntMu4);
            }break;
            default:
                break;
        }
    }

    /**
     * Indexes chosen in the single-select popups, where -1 means nothing has been picked yet.
     */
    private int showPopInt1=-1;
    private int showPopInt2=-1;
    private int showPopInt3=-1;
    private int showPopInt4=-1;

    /**
     * Filter values passed to getProductInfos; 0 is the starting value, and it is also what a
     * multi-select setter produces when no flag is set.
     */
    private long game=0;
    private long time=0;
    private long platform=0;
    private long area=0;

    private boolean[] showPopIntMu1;
    private boolean[] showPopIntMu3;
    private boolean[] showPopIntMu4;


    public int getShowPopInt1() {
        return showPopInt1;
    }

    /**
     * Single-select form: it stores the chosen index, replaces the game filter outright and
     * reloads from offset 0.
     */
    public void setShowPopInt1(int showPopInt1,long type1) {
        this.showPopInt1 = showPopInt1;
        this.game =type1;
        loadData(true);
    }
    /**
     * Builds the game filter by ORing the list_type values of the checked entries. For example,
     * entries 0 and 2 checked, with values 1 and 4, give game = 5. type must be at least as long
     * as list_type.
     */
    public void setShowPopIntMu1(boolean[] type,ArrayList<Long> list_type) {
        game = 0;
        this.showPopIntMu1 = type;
        for (int i = 0; i < list_type.size(); i++) {
            if (type[i]) {
                game = game | list_type.get(i);
            }
        }
        loadData(true);
    }
    public int getShowPopInt2() {
        return showPopInt2;
    }

    public void setShowPopInt2(int showPopInt2,long type2) {
        this.showPopInt2 = showPopInt2;
        this.time=type2;
        loadData(true);
    }

    public int getShowPopInt3() {
        return showPopInt3;
    }

    public void setShowPopInt3(int showPopInt3,long type3) {
        this.showPopInt3 = showPopInt3;
        this.platform=type3;
        loadData(true);
    }
    /**
     * Same OR-combining as setShowPopIntMu1, but it builds the platform filter and then reloads
     * from offset 0.
     */
    public void setShowPopIntMu3(boolean[] type,ArrayList<Long> list_type) {
        this.showPopIntMu3 = type;
        this.platform = 0;
        for (int i = 0; i < list_type.size(); i++) {
            if (type[i]) {
                platform = platform | list_type.get(i);
            }
        }
        loadData(true);
    }
    public int getShowPopInt4() {
        return showPopInt4;
    }

    public void setShowPopInt4(int showPopInt4,long type4) {
        this.showPopInt4 = showPopInt4;
        this.area=type4;
        loadData(true);
    }
    /**
     * Same OR-combining again, this time for the area filter, followed by a reload from offset 0.
     */
    public void setShowPopIntMu4(boolean[] type,ArrayList<Long> list_type) {
        this.showPopIntMu4 = type;
        this. area= 0;
        for (int i = 0; i < list_type.size(); i++)
        {
            if (type[i]) {
                area = area | list_type.get(i);
            }
        }

        loadData(true);

    }
}
