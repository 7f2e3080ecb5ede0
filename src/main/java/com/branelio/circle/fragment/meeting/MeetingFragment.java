/*
 * Shows a paged, pull-to-refresh list of meetings that can be narrowed by topic, time and area
 * filters chosen from popups. Every load goes through one of three fetchers: loadData for the
 * unfiltered list, loadDataMut when MainActivity.searchContent holds search text, and loadDataType
 * when any filter value is non-zero. init, refresh, load-more and the end-of-list tap all choose
 * among them the same way. A refresh requests from offset 0 and replaces meetinginfos on success,
 * while load-more passes the current count as the offset and appends. The popup setters rebuild
 * the filter values and reload from the start.
 */
package com.branelio.circle.fragment.meeting;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.activity.MeettingDetailActivity;
import com.branelio.circle.adapter.MeettingAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Meeting;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.MeetttingFragmentShowPop;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;

@LayoutID(R.layout.fragment_meeting)
public class MeetingFragment extends BasicFragment implements View.OnClickListener {


    //加载调用的集合
    private List<WebApi_Meeting.info> meetinginfos = new ArrayList<WebApi_Meeting.info>();
    private TextView address_tv;
    private TextView title_tv;
    private TextView time_tv;
    private XListView1 meetting_lv;
    /**
     * Checked flags for the topic popup, one per option; the length of 15 bounds how many options
     * setShowPopInt1 can read.
     */
    private boolean[] showPopIntMut1;
    /**
     * Checked flags for the area popup, read the same way by setShowPopInt3.
     */
    private boolean[] showPopIntMut3;
    private int showPopInt1 = 0;
    /**
     * Index of the selected time option; it stays -1 until the time popup reports a choice.
     */
    private int showPopInt2 = -1;
    private int showPopInt3 = 0;
    /**
     * Filter values sent to the server. topictype and areatype are OR-combined bit masks, and all
     * three at 0 means no filter.
     */
    private long timetype = 0;
    private long areatype = 0;
    private long topictype = 0;
    private String title = "";
    private MeettingAdapter adapter;

    @Override
    public void init(View convertView) {
        super.init(convertView);

        initView(convertView);

        // The adapter shares the meetinginfos list, so the fetchers only change that list and then
        // notify.
        adapter = new MeettingAdapter(getActivity(), meetinginfos);
        meetting_lv.setAdapter(adapter);
        meetting_lv.setPullLoadEnable(true);
        meetting_lv.setPullRefreshEnable(true);
        meetting_lv.setXListViewListener(new XListView1.IXListViewListener() {
            @Override
            public void onRefresh() {
                //如果点击筛选后就调用这个方法，分页
                if (areatype == 0 && timetype == 0 && topictype == 0) {
                    // With no filter set, non-null search text selects the search fetch; true
                    // means reload from offset 0.
                    if (MainActivity.searchContent != null) {
                        loadDataMut(true, MainActivity.searchContent);
                    } else {
                        loadData(true);
                    }
                } else {
                    loadDataType(true);
                }

            }

            @Override
            public void onLoadMore() {
                // Same choice as onRefresh, but false appends the next page, using the current
                // count as the offset.
                if (areatype == 0 && timetype == 0 && topictype == 0) {
                    if (MainActivity.searchContent != null) {
                        loadDataMut(false, MainActivity.searchContent);
                    } else {
                        loadData(false);
                    }
                } else {
                    loadDataType(false);
                }
            }
        });
        meetting_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Any running pull animation is stopped before the tap is handled.
                meetting_lv.stopLoadMore();
                meetting_lv.stopRefresh();
                //快速操作控制
                if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
                    // Reached only when the click guard, given 1000, does not report a fast
                    // repeat; without a network connection a toast is shown instead.
                    if (NetworkConnect.isNetworkConnected(getActivity())) {
                        // List positions are offset by one from meetinginfos, and position size +
                        // 1 is the row after the last meeting, which loads the next page instead.
                        // For example, with 10 meetings, rows 1 to 10 open items 0 to 9 and row 11
                        // loads more.
                        if (arg2 != meetinginfos.size() + 1) {
                            Intent intent = new Intent(getActivity(), MeettingDetailActivity.class);
                            intent.putExtra("id", meetinginfos.get(arg2 - 1).id);
                            startActivity(intent);
                        } else {
                            if (areatype == 0 && timetype == 0 && topictype == 0) {
                                if (MainActivity.searchContent != null) {
                                    loadDataMut(false, MainActivity.searchContent);
                                } else {
                                    loadData(false);
                                }
                            } else {
                                loadDataType(false);
                            }
                        }
                    } else {
                        ToastUtils.getToast("暂无网络连接");
                    }
                } else {
                    ToastUtils.getToast("请勿操作频繁");
                }
            }
        });

        // The initial load uses the same fetcher choice with a full refresh; on the first init all
        // three filter values are still 0.
        if (areatype == 0 && timetype == 0 && topictype == 0) {
            if (MainActivity.searchContent != null) {
                loadDataMut(true, MainActivity.searchContent);
            } else {
                loadData(true);
            }
        } else {
            loadDataType(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows from meetinginfos each time the fragment starts again.
        adapter.notifyDataSetChanged();
    }

    private void initView(View convertView) {


        title_tv = (TextView) convertView.findViewById(R.id.meetting_title_tv);
        title_tv.setOnClickListener(this);

        time_tv = (TextView) convertView.findViewById(R.id.meetting_time_tv);
        time_tv.setOnClickListener(this);

        address_tv = (TextView) convertView.findViewById(R.id.meetting_address_tv);
        address_tv.setOnClickListener(this);

        meetting_lv = (XListView1) convertView.findViewById(R.id.meetting_lv);
        // Fixed at 15 entries; the setters replace both arrays with whatever the popup passes in.
        showPopIntMut1 = new boolean[15];
        showPopIntMut3 = new boolean[15];
    }


    /**
     * Searches with the current filter values plus the title parameter; the parameter, not the
     * title field, is what gets sent.
     */
    public void loadDataMut(final boolean refresh, String title) {

        // A modal loading dialog is shown for each request and dismissed in the callback whatever
        // the result.
        final LoadingDialog dialog = LoadingDialog.getDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        int first = 0;
        // Offset of the first row to fetch: 0 for a refresh, otherwise the number already loaded;
        // for example, 20 loaded rows request from 20.
        if (!refresh)
            first = meetinginfos.size();
        Log.e("topictype:" + topictype, "timetype:" + timetype + "areatype:" + areatype);
        WebApi_Meeting.SearchInfos(topictype, timetype, areatype, title, first, new netcallback<WebApi_Meeting.inforesult>() {
            @Override
            public void OnResult(int resultCode, String error, WebApi_Meeting.inforesult result) {
                Log.e(resultCode + "", result.response.message + "");
                meetting_lv.stopLoadMore();
                meetting_lv.stopRefresh();
                // Cleared only once the reply arrives, so old rows stay visible while loading. On
                // failure, a refresh keeps them.
                if (refresh && resultCode == 0 && result.response.errorcode == 0)
                    meetinginfos.clear();
                // Rows are appended only when both the transport code and the server error code
                // are 0; otherwise the list and adapter are left unchanged.
                if (resultCode == 0 && result.response.errorcode == 0) {
                    for (WebApi_Meeting.info info : result.infos) {
                        meetinginfos.add(info);
                        Log.i("<<<", "OnResult: " + info.areatype + " " + info.title);
                    }
                    Log.e("loadDataMut的list数量", meetinginfos.size() + "");
                    adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as loadDataMut but without a title, sending only the topic, time and area values.
     */
    public void loadDataType(final boolean refresh) {

        final LoadingDialog dialog = LoadingDialog.getDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        int first = 0;
        if (!refresh)
            first = meetinginfos.size();
        Log.e("topictype:" + topictype, "timetype:" + timetype + "areatype:" + areatype);
        WebApi_Meeting.SearchInfos1(topictype, timetype, areatype, first, new netcallback<WebApi_Meeting.inforesult>() {
            @Override
            public void OnResult(int resultCode, String error, WebApi_Meeting.inforesult result) {
                Log.e(resultCode + "", result.response.message + "");
                meetting_lv.stopLoadMore();
                meetting_lv.stopRefresh();
                if (refresh && resultCode == 0 && result.response.errorcode == 0)
                    meetinginfos.clear();
                if (resultCode == 0 && result.response.errorcode == 0) {
                    for (WebApi_Meeting.info info : result.infos) {
                        meetinginfos.add(info);
                        Log.i("<<<", "OnResult: " + info.areatype + " " + info.title);
                    }
                    Log.e("loadDataMut的list数量", meetinginfos.size() + "");
                    adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Unfiltered fetch that sends the user token, the meeting category and the all-meetings type.
     */
    public void loadData(final boolean refresh) {

        final LoadingDialog dialog = LoadingDialog.getDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        int first = 0;
        if (!refresh)
            first = meetinginfos.size();
        WebApi_Meeting.getInfos(UserManager.getToken(), consts.CAT_MEETING, consts.MEETINGTYPE_ALL, first, new netcallback<WebApi_Meeting.inforesult>() {
            @Override
            public void OnResult(final int resultCode, String error, final WebApi_Meeting.inforesult result) {
                // The reply is applied inside a post to the list view, so the list changes and the
                // adapter notification run from the view's message queue.
                meetting_lv.post(new Runnable() {
                    @Override
                    public void run() {
                        meetting_lv.stopLoadMore();
                        meetting_lv.stopRefresh();
                        if (refresh && resultCode == 0 && result.response.errorcode == 0)
                            meetinginfos.clear();
                        if (resultCode == 0 && result.response.errorcode == 0) {
                            for (WebApi_Meeting.info info : result.infos) {
                                meetinginfos.add(info);
                            }
                            adapter.notifyDataSetChanged();
                            // Logs the size of this reply's page, not the running total.
                            Log.e("loadData的list数量", result.infos.length + "");
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each tap builds a new popup helper, given this fragment and the current selection state
        // for the tapped header.
        MeetttingFragmentShowPop fragmentShowPop = new MeetttingFragmentShowPop(getActivity(), MeetingFragment.this);
        switch (v.getId()) {
            case R.id.meetting_title_tv:
                fragmentShowPop.showProductPopWindos1(title_tv, showPopIntMut1);
                break;
            case R.id.meetting_time_tv:
                fragmentShowPop.showProductPopWindos2(time_tv, showPopInt2);
                break;
            case R.id.meetting_address_tv:
                fragmentShowPop.showProductPopWindos3(address_tv, showPopIntMut3);
                break;
        }
    }

    public int getShowPopInt1() {
        return showPopInt1;
    }

    /**
     * Rebuilds the topic mask from scratch: each checked flag ORs in the type at the same index.
     * For example, flags true, false, true with types 1, 2, 4 give 5. The flags array must be at
     * least as long as the type list. The filtered list is then reloaded from offset 0.
     */
    public void setShowPopInt1(boolean[] showPopInt1, ArrayList<Long> list_type) {
        this.showPopIntMut1 = showPopInt1;
        topictype = 0;
        for (int i = 0; i < list_type.size(); i++) {
            if (showPopInt1[i]) {
                topictype = topictype | list_type.get(i);
            }
        }
        loadDataType(true);
    }

    /**
     * Returns the time index last stored by setShowPopInt2, or -1 before any.
     */
    public int getShowPopInt2() {
        return showPopInt2;
    }

    /**
     * Stores the chosen time index and its type value, replacing any earlier choice, then reloads
     * the filtered list from offset 0.
     */
    public void setShowPopInt2(int showPopInt2, long type) {
        this.showPopInt2 = showPopInt2;
        this.timetype = type;
        loadDataType(true);
    }

    public int getShowPopInt3() {
        return showPopInt3;
    }

    /**
     * Works like setShowPopInt1 for areas: areatype is reset to 0 and the checked entries of
     * list_local are OR-combined into it, so clearing every flag removes the area filter.
     */
    public void setShowPopInt3(boolean[] showPopInt3, ArrayList<Long> list_local) {
        this.showPopIntMut3 = showPopInt3;
        areatype = 0;
        for (int i = 0; i < list_local.size(); i++) {
            if (showPopInt3[i]) {
                areatype = areatype | list_local.get(i);
            }
        }
        loadDataType(true);
    }

}
