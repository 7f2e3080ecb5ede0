/*
 * Shows the meetings returned by getMyMeetingInfos in a list that supports pull-to-refresh and
 * load-more, and opens a detail screen for a tapped row. init finds the list view, attaches the
 * adapter and listeners, then asks for the first page. The fragment and adapter share one
 * meetinginfos list, so each load changes that list in place and then calls notifyDataSetChanged.
 * Every load shows a dialog the user cannot dismiss by touching outside it, and the reply is
 * posted to the list view before any state changes.
 */
package com.branelio.circle.fragment.meeting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.MeettingDetailActivity;
import com.branelio.circle.adapter.MeettingAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Meeting;
import com.branelio.circle.widget.XListView1;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;

@LayoutID(R.layout.fragment_mymeeting_issue)
public class MyMeettingIssueFrangment extends BasicFragment {
    private XListView1 meetting_lv;
    private MeettingAdapter adapter;
    /**
     * The adapter keeps this same list object, so it must be cleared and filled in place, never
     * reassigned.
     */
    private List<WebApi_Meeting.info> meetinginfos = new ArrayList<WebApi_Meeting.info>();

    @Override
    public void init(View view) {
        super.init(view);
        // initView must run before initdata, because initdata uses meetting_lv straight away.
        initView(view);
        initdata();
        loadData(true);
    }

    private void initdata() {
        adapter = new MeettingAdapter(getActivity(), meetinginfos);
        meetting_lv.setAdapter(adapter);
        meetting_lv.setPullLoadEnable(true);
        meetting_lv.setPullRefreshEnable(true);
        meetting_lv.setXListViewListener(new XListView1.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        meetting_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MeettingDetailActivity.class);
                // The tapped position is one more than the data index: position 1 opens
                // meetinginfos index 0.
                intent.putExtra("id", meetinginfos.get(position-1).id);
                startActivity(intent);
            }

        });
    }

    private void initView(View view) {
        meetting_lv = (XListView1) view.findViewById(R.id.mymeettingfragment_issue_lv);
    }


    public void loadData(final boolean refresh) {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // A refresh asks from offset 0. Load-more asks from the count already held, so with 20
        // rows loaded the next request starts at 20.
        int start = refresh ? 0 : meetinginfos.size();
        WebApi_Meeting.getMyMeetingInfos(UserManager.getToken(), 0, start, new netcallback<WebApi_Meeting.inforesult>() {
            @Override
            public void OnResult(final int resultCode, final String error, final WebApi_Meeting.inforesult result) {
                // post runs the update on the UI thread that owns the view, so the list and
                // adapter only change there.
                meetting_lv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both spinners stop whatever the outcome, so a failed request does not
                        // leave the header or footer spinning.
                        meetting_lv.stopLoadMore();
                        meetting_lv.stopRefresh();
                        if (refresh && resultCode == 0 && result.response.errorcode == 0) {
                            // Cleared only when the reply arrives, so old rows stay until then; a
                            // failed refresh keeps them.
                            meetinginfos.clear();
                        }
                        // On any failure nothing is added, yet the adapter is still notified and
                        // the dialog still closes.
                        if (resultCode == 0 && result.response.errorcode == 0) {
                            for (WebApi_Meeting.info info : result.infos) {
                                meetinginfos.add(info);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Each call creates its own dialog, so this closes only the dialog this
                        // request opened.
                        dialog.dismiss();
                    }
                });

            }
        });
    }
}
