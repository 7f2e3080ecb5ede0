/*
 * Lists the associations the user created, with pull-to-refresh and load-more paging. onCreate
 * wires the list, attaches an adapter over the shared infos list and triggers the first refresh.
 * Each loadData call asks the server for rows starting at an offset, then updates infos and the
 * adapter on the UI thread. Tapping a row opens that association's screen.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.MyAssociationAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Association;
import com.branelio.circle.webapi.WebApi_Association.inforesult;
import com.branelio.circle.widget.XListView1;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块
 * 我创建的社群
 */
public class PersonCenterAssociationsActivity extends Activity implements OnClickListener {

    private ImageView back_image;
    private TextView head_name;
    private XListView1 xlist;
    public int start;
    private Intent intent;
    private MyAssociationAdapter adapter = null;
    /**
     * Shared with the adapter. loadData clears and appends rows here and then notifies the
     * adapter, and item clicks index into this list.
     */
    private List<WebApi_Association.info> infos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_personassociations_activity);
        // The order matters: initView creates xlist, initData attaches the adapter to it, and only
        // then does the first load start.
        initView();
        initData();
        loadData(true);
    }

    private void initData() {
        adapter = new MyAssociationAdapter(this, infos);
        xlist.setAdapter(adapter);

        xlist.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(position);
                Intent intent = new Intent(PersonCenterAssociationsActivity.this,
                        MyAssociationActivity.class);
                // The list position is reduced by one to index infos, so position 1 opens
                // infos[0]. The tapped item's id is sent as accociateid together with foundtype 2.
                intent.putExtra("accociateid", infos.get(position - 1).id);
                intent.putExtra("foundtype", 2);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call shows its own non-dismissable loading dialog, which the callback closes. A refresh
     * asks from offset 0, while a load-more continues after the rows already held.
     */
    public void loadData(final boolean refresh) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        int startIndex;
        if (refresh) {
            startIndex = 0;
        } else {
            // The count already held is the offset, so with 20 rows loaded startIndex is 20, and
            // the new rows are appended after them.
            startIndex = infos.size();
        }
        WebApi_Association.getMyAssociationInfos(UserManager.getToken(), 0, startIndex, new netcallback<inforesult>() {

            @Override
            public void OnResult(final int resultCode, final String error, final inforesult result) {
                // View.post runs the block on the UI thread, which is needed because it touches
                // the list, the adapter and the dialog.
                xlist.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both pull indicators are stopped whatever the outcome, so the list also
                        // leaves its loading state on failure.
                        xlist.stopLoadMore();
                        xlist.stopRefresh();
                        // The list is cleared only when the result succeeded, so a failed refresh
                        // keeps the old rows.
                        if (refresh && resultCode == 0 && result.response.errorcode == 0) {
                            infos.clear();
                        }
                        if (resultCode == 0 && result.response.errorcode == 0) {
                            for (WebApi_Association.info info : result.infos) {
                                infos.add(info);
                            }
                        }
                        Log.e("resultCode", resultCode + error);

                        adapter.notifyDataSetChanged();
                        // The dialog is dismissed on success and on failure alike.
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void initView() {
        RelativeLayout relative = (RelativeLayout) findViewById(R.id.personassociations_head);
        back_image = (ImageView) relative.findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        head_name = (TextView) relative.findViewById(R.id.head_name);
        head_name.setText("我创建的社群");

        xlist = (XListView1) findViewById(R.id.personassociations_xlist);
        xlist.setPullRefreshEnable(true);
        xlist.setPullLoadEnable(true);
        xlist.setXListViewListener(new XListView1.IXListViewListener() {

            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
            default:
                break;
        }
    }
}
