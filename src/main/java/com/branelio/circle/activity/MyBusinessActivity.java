/*
 * Loads the current token's business entries into a paged pull-to-refresh list. onCreate wires the
 * views, binds the adapter to the shared businessinfos list, then loads the first page. loadData
 * requests a page starting at zero or at the current list length, and applies the response on the
 * list's UI thread. A failed response either asks for a new token (errorcode 1) or sends the user
 * to LoginActivity.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.BusinessAllAdapter;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Business;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.widget.XListView1;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists business entries for the current token, with pull-to-refresh and paging; a row opens its
 * lead in BussinessDetailsActivity.
 */
public class MyBusinessActivity extends Activity {
    private ImageView back_imge;
    private XListView1 myBusuness_lv;
    /**
     * This list is shared with the adapter, so it is changed in place and announced with
     * notifyDataSetChanged.
     */
    private List<WebApi_Business.info> businessinfos = new ArrayList<WebApi_Business.info>();
    private BusinessAllAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mybusuness_activity);
        this.initView();
        this.initdata();
        this.loadData(true);

    }

    private void initView() {
        this.back_imge = (ImageView) this.findViewById(R.id.myBusiness_back_imge);
        this.myBusuness_lv = (XListView1) this.findViewById(R.id.myBusiness_lv);
        this.myBusuness_lv.setXListViewListener(new XListView1.IXListViewListener() {

            @Override
            public void onRefresh() {
                MyBusinessActivity.this.loadData(true);
            }

            @Override
            public void onLoadMore() {
                MyBusinessActivity.this.loadData(false);

            }
        });
    }

    /**
     * This overload of finish takes a View and delegates to the no-argument Activity.finish.
     */
    public void finish(View v) {
        this.finish();
    }

    private void initdata() {
        this.adapter = new BusinessAllAdapter(this, this.businessinfos, 0);
        this.myBusuness_lv.setAdapter(this.adapter);
        this.myBusuness_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts XListView1's header row
                Intent intent = new Intent(MyBusinessActivity.this, BussinessDetailsActivity.class);
                // Tapped position p maps to list index p-1. For example, position 1 opens the
                // first entry, whose UUID id is sent as a string extra.
                intent.putExtra("id", businessinfos.get(position - 1).id.toString());
                intent.putExtra("rsestype", 1);
                MyBusinessActivity.this.startActivity(intent);

            }
        });
        this.back_imge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyBusinessActivity.this.finish();

            }
        });
    }

    public void loadData(boolean refresh) {
        // This is the paging offset. For example, with 10 entries loaded, load-more asks from 10
        // while refresh asks from 0.
        int start = refresh ? 0 : this.businessinfos.size();
        WebApi_Business.getInfos(UserManager.getToken(), consts.CAT_MY_BUSINESS, consts.MYBUSINESSTYPE_ALL, start, new netcallback<WebApi_Business.inforesult>() {

            @Override
            public void OnResult(final int resultCode, String error, final WebApi_Business.inforesult result) {
                // post runs the list and view updates on the view's UI thread.
                MyBusinessActivity.this.myBusuness_lv.post(new Runnable() {

                    @Override
                    public void run() {
                        // Both indicators stop on every response, whichever gesture started the
                        // load.
                        MyBusinessActivity.this.myBusuness_lv.stopLoadMore();
                        MyBusinessActivity.this.myBusuness_lv.stopRefresh();
                        if (resultCode == 0) {
                            if (refresh && result.response.errorcode == 0) {
                                // Clearing happens only when errorcode is 0, so a refresh that
                                // fails on errorcode keeps the loaded entries.
                                MyBusinessActivity.this.businessinfos.clear();
                            }
                            if (resultCode == 0 && result.response.errorcode == 0) {
                                for (WebApi_Business.info info : result.infos) {
                                    MyBusinessActivity.this.businessinfos.add(info);
                                }
                            } else if (result.response.errorcode == 1) {
                                // errorcode 1: request a new token
                                WebApi_User.user_updatetoken(UserManager.getToken(), new netcallback<WebApi_User.userresponse>() {

                                    // The token response is ignored, and no reload is started from
                                    // here.
                                    @Override
                                    public void OnResult(int resultCode, String error, WebApi_User.userresponse userresponse) {

                                    }
                                });
                            } else {
                                // Any other nonzero errorcode sends the user to log in again and
                                // leaves the list as it was.
                                MyBusinessActivity.this.startActivity(new Intent(MyBusinessActivity.this, LoginActivity.class));
                            }
                            // This runs for every resultCode 0, so the list redraws even when
                            // nothing changed. A nonzero resultCode skips it.
                            MyBusinessActivity.this.adapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        });
    }

}
