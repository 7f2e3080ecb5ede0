/*
 * Shows the members of one association in a paged pull-to-refresh list, and opens a member's
 * details when a row is tapped. onCreate builds the views, initdata binds the adapter to the
 * shared contactsinfos list, and loadData fetches a page starting either at zero or at the current
 * list length. loadData appends the results on the list's UI thread. The adapter and loadData
 * share that list, so the adapter must be bound before the first loadData call. When a successful
 * load leaves the list empty for the first time, the list is swapped for an empty-state label.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.AssociationContactsAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_AssociationMember;
import com.branelio.circle.widget.XListView1;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MemberManagerActivity extends Activity implements View.OnClickListener {
    /**
     * The activity owns this list and hands it to the adapter, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<WebApi_AssociationMember.info> contactsinfos=new ArrayList<WebApi_AssociationMember.info>();
    private AssociationContactsAdapter adapter;
    private XListView1 xListView1;
    /**
     * This is the association id from the "id" extra. loadData passes it to UUID.fromString, so it
     * must be a UUID string or that call throws.
     */
    private String associationid;
    private ImageView back;
    private TextView txtNoMumber;
    /**
     * This is a one-shot flag, set to 1 the first time the empty state is shown. The swap to the
     * empty label therefore runs at most once, and nothing here reverses it.
     */
    private int sign=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      //去掉信息栏  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.layout_membermanage_activity);
        initView();
    }    
    private void initView(){
        associationid=getIntent().getStringExtra("id");
        back=(ImageView)findViewById(R.id.membermanager_back_imge);
        back.setOnClickListener(this);
        xListView1=(XListView1)findViewById(R.id.membermanager_lv);
        txtNoMumber=(TextView)findViewById(R.id.association_no_mumber);
        xListView1.setPullLoadEnable(true);
        xListView1.setPullRefreshEnable(true);
        xListView1.setXListViewListener(new XListView1.IXListViewListener() {
            
            @Override
            public void onRefresh() {
                loadData(true);
            }
            
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        // initdata runs first so that the adapter already wraps contactsinfos when loadData(true)
        // fills it.
        initdata();
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.membermanager_back_imge:
            finish();
            break;

        default:
            break;
        }
    }
    private void initdata(){        
        adapter=new AssociationContactsAdapter(this, contactsinfos);
        xListView1.setAdapter(adapter);
        xListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Log.e("position", position+"");
                // row 0 is the list header, row size()+1 the footer
                if(position!=contactsinfos.size()+1){
                // Any other row at list position p maps to contactsinfos index p-1. For example,
                // position 1 opens the first member and passes its usernameid as "id".
                Intent intent=new Intent(MemberManagerActivity.this,AssociationContactDetailsActivity.class);
                intent.putExtra("id", contactsinfos.get(position-1).usernameid);
                startActivity(intent);
                }

            }
        });
    }
    public void loadData(boolean refresh){
        // A new blocking dialog is shown for each request and is dismissed only inside the result
        // callback. Touches outside it do not cancel it.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();   
        // This is the server offset: 0 on refresh, otherwise the number already loaded. For
        // example, with 20 members loaded, load-more asks from 20.
        int start=0;
        if(!refresh){
            start=contactsinfos.size();
        }
        WebApi_AssociationMember.getContacts(UUID.fromString(associationid), start, new netcallback<WebApi_AssociationMember.inforesult>() {

            @Override
            public void OnResult(final int resultCode, String error, final WebApi_AssociationMember.inforesult inforesult) {
                // The results are applied through post, so the list and view changes run on the
                // view's UI thread.
                xListView1.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        
                        xListView1.stopLoadMore();
                        xListView1.stopRefresh();    
                        // The dialog is dismissed and the pull indicators
                        // stop on every result.
                        if(resultCode==0){
                            if(refresh&&inforesult.response.errorcode==0){
                                // Clearing happens only when errorcode is 0, so a refresh
                                // answered with a nonzero errorcode keeps the current list.
                                contactsinfos.clear();
                            }                             
                            if(resultCode==0&&inforesult.response.errorcode==0){
                                for (WebApi_AssociationMember.info info : inforesult.infos) {
                                    Log.e("inforesult.infos.length", inforesult.infos.length+"");
                                    contactsinfos.add(info); 

                                }
                                // This is checked after appending, so it fires only when the list
                                // is still empty after a successful response and sign is still 0.
                                if(contactsinfos.size()==0&&sign==0){
                                    sign=1;
                                    xListView1.setVisibility(View.INVISIBLE);
                                    txtNoMumber.setVisibility(View.VISIBLE);                                
                                }
                                                            
                            }
                            // This runs for every resultCode 0, including a nonzero errorcode, so
                            // the adapter redraws even when the list did not change.
                            adapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                        }
                   
                });               
            }
        });
    }
}
