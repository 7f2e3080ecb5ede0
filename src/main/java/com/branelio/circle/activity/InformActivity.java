/*
 * Shows a paged notification list in an XListView1 whose adapter is built on the informinfos list.
 * onCreate loads the first page. Pull-to-refresh asks for offset 0 and replaces the list, while
 * load-more asks from the current list size and appends. Each network reply stops both loading
 * indicators before touching the list, then tells the adapter to redraw. Row taps map the list
 * position back to an item and pass its title, author and content to InformDetailActivity.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.adapter.InformAdapter;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Inform;
import com.branelio.circle.widget.XListView1;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists notifications with pull-to-refresh and load-more paging. Tapping a row opens
 * InformDetailActivity with the tapped item's title, author and content.
 */
public class InformActivity extends Activity implements OnClickListener {

    private ImageView back_iv;
    private XListView1 listView;
    private InformAdapter adapter = null;
    /**
     * Handed to InformAdapter in initView and filled only by loadData's callback, which then calls
     * notifyDataSetChanged.
     */
    private List<WebApi_Inform.info> informinfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_inform_activity);
        initView();
        loadData(true);
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.inform_back_imge);
        back_iv.setOnClickListener(this);
        listView = (XListView1) findViewById(R.id.inform_lv);
        adapter = new InformAdapter(this, informinfos);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts XListView1's header row
                WebApi_Inform.info info = informinfos.get(position - 1);
                startActivity(new Intent(InformActivity.this, InformDetailActivity.class).putExtra("title", info.title)
                        .putExtra("author", info.author).putExtra("content", info.content));
            }
        });
    }


    public void loadData(final boolean refresh) {
        // The offset is 0 for a refresh and the current item count otherwise, so with 20 items
        // loaded a load-more asks for entries from 20 onward.
        WebApi_Inform.getInformInfos(consts.CAT_INFORM, consts.INFORM_ALL, refresh ? 0 : informinfos.size(), new netcallback<WebApi_Inform.inforesult>() {

            @Override
            public void OnResult(int resultCode, String error, WebApi_Inform.inforesult result) {
                // Both indicators are stopped as soon as any reply arrives, before the result code
                // is checked, so a failed request still ends the spinner.
                listView.stopLoadMore();
                listView.stopRefresh();
                if (resultCode == 0) {
                    // A refresh clears old items only when the server reports errorcode 0, so a
                    // failed refresh keeps the current list on screen.
                    if (refresh && result.response.errorcode == 0) {
                        informinfos.clear();
                    }

                    if (resultCode == 0 && result.response.errorcode == 0) {
                        for (WebApi_Inform.info info : result.infos) {
                            informinfos.add(info);
                        }
                    }
                    // Runs whenever the transport succeeded, even if errorcode was nonzero and the
                    // list did not change.
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.inform_back_imge:
                this.finish();
                break;


            default:
                break;
        }

    }
}
