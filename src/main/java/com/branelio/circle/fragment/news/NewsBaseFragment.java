/*
 * Shared base for the news list screens: subclass constructors fix a category and type, and init
 * wires an XListView1 for refresh, load-more and taps that open a news detail screen. loadData
 * requests a page from getNewsInfos by offset and fills mInfos, which the adapter reads directly.
 * The callback changes the list and adapter as soon as it runs, without posting to the view. Each
 * load shows a loading dialog and cancels it once the reply arrives.
 */
package com.branelio.circle.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.NewsDetailActivity;
import com.branelio.circle.adapter.NewsAllAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_News;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class NewsBaseFragment extends BasicFragment {
    private XListView1 mListView;
    private Activity mActivity;
    private NewsAllAdapter mAdapter;
    /**
     * The adapter holds this same list, so loads clear and add to it instead of replacing it.
     */
    private List<WebApi_News.info> mInfos = new ArrayList<WebApi_News.info>();
    /**
     * Overwritten by every loadData call: 0 on refresh, otherwise the number of items already
     * held.
     */
    private int start;
    private int cat;
    private int type;
    /**
     * Obtained afresh from LoadingDialog.getDialog on each load and cancelled in that load's
     * callback.
     */
    private LoadingDialog dialog;
    public NewsBaseFragment(int cat,int type){
        this.cat = cat;
        this.type = type;
    }

    @Override
    public void init(View view) {
        mActivity = this.getActivity();
        mListView = (XListView1) view.findViewById(R.id.all_listview);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(new XListView1.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        // The adapter is attached after the listeners are set but before the first load fills
        // mInfos.
        mAdapter = new NewsAllAdapter(mActivity,mInfos);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any running refresh or load-more indicator is stopped before the tap is handled.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // With no network a toast is shown instead. A second tap within 1000 ms of the
                // last one does nothing.
                if (NetworkConnect.isNetworkConnected(mActivity)) {
                    if (!ControlMultipleClicks.isFastDoubleClick(1000L)) {
                        Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                        // The tapped position is one above the data index, so position 1 opens
                        // mInfos index 0. The id is sent as a String, and mrc and mzc are sent as
                        // they are.
                        intent.putExtra("id", mInfos.get(position - 1).id.toString());
                        intent.putExtra("mrc", mInfos.get(position-1).mrc);
                        intent.putExtra("mzc", mInfos.get(position-1).mzc);
                        startActivity(intent);
                    }
                } else{
                    ToastUtils.getToast("好像断网了哦");
                }
            }

        });
        loadData(true);
    }
    public void loadData(final boolean refresh){
        dialog = LoadingDialog.getDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // With 15 items held, load-more asks from offset 15. A refresh always asks from 0.
        start = refresh? 0 :mInfos.size();
        WebApi_News.getNewsInfos(UserManager.getToken(),cat,type,start,new netcallback<WebApi_News.inforesult>() {
            @Override
            public void OnResult(final int errorcode, String error, WebApi_News.inforesult result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A refresh reply clears the list before the error checks, so a failed refresh
                // leaves it empty.
                if (refresh) {
                    mInfos.clear();
                }
                // Items are added only when both the outer code and the response errorcode are 0.
                if (errorcode == 0 && result.response.errorcode == 0) {
                    for (WebApi_News.info info : result.infos) {
                        mInfos.add(info);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The dialog is cancelled on success and failure alike.
                dialog.cancel();
            }
        });
    }
}
