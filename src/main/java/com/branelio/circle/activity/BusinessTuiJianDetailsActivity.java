/*
 * Shows a paged list of recommendations related to one item, either community news or business
 * opportunities, chosen by the "tuijian" extra. init reads the intent extras, creates only the
 * list for the chosen kind, titles the page and wires pull-to-refresh and load-more to loadData.
 * loadData fetches a page and appends it to that list before notifying the adapter. Tapping a row
 * opens the matching detail page and reports a read to the server. The tuijian value is set once
 * in init and every switch branches on it, so the list, adapter and API used always belong to the
 * same kind.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.AssociateTuijianAdapter;
import com.branelio.circle.adapter.BussinessTuijianAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_AssociationNews;
import com.branelio.circle.webapi.WebApi_Business;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 社群 / 商机 相关推荐列表
 */
public class BusinessTuiJianDetailsActivity extends Activity implements View.OnClickListener{

    private ImageView imgFinish;
    private XListView1 listView;
    /**
     * Created only in business mode; stays null in community mode.
     */
    private ArrayList<WebApi_Business.detailsinfo> tuijianInfos;
    /**
     * Created only in community mode; stays null in business mode.
     */
    private ArrayList<WebApi_AssociationNews.detailsinfo> associateTuiJians;
    private BussinessTuijianAdapter businessadapter;
    private AssociateTuijianAdapter associateadapter;
    /**
     * Created anew by every loadData call; a reply callback dismisses whichever dialog this field
     * holds when the reply arrives.
     */
    private LoadingDialog dialog;
    /**
     * Item whose recommendations are listed; it must be a UUID string, because loadData parses it
     * with UUID.fromString before each request.
     */
    private String id;
    /**
     * Passed unchanged, together with type, as filters to both getTuiJianInfos calls; defaults to
     * 0 when the extra is absent.
     */
    private int cat;
    private int type;
    /**
     * Selects the recommendation kind; 0 when the extra is absent.
     */
    private int tuijian;
    private TextView tvTuiJian;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise Android throws.
        this.requestWindowFeature(1);
        setContentView(R.layout.activity_comment_details);

        init();
    }

    private void init(){

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        Log.e("tuijiandetailid", id + "");
        cat = intent.getIntExtra("cat", 0);
        type = intent.getIntExtra("type",0);
        tuijian = intent.getIntExtra("tuijian", 0);
        // Only the two known kinds create a list; any other value leaves both lists, and later
        // both adapters, unset.
        switch (tuijian){
            case consts.TUUIJIAN_ASSOCIATE:
                associateTuiJians = new ArrayList<WebApi_AssociationNews.detailsinfo>();
                break;
            case consts.TUUIJIAN_BUSINESS:
                tuijianInfos = new ArrayList<WebApi_Business.detailsinfo>();
                break;
        }

        imgFinish = (ImageView)findViewById(R.id.commentdetail_back_imge);
        tvTuiJian = (TextView)findViewById(R.id.title_textView1);
        switch (tuijian){
            case consts.TUUIJIAN_ASSOCIATE:
                tvTuiJian.setText("社群相关推荐");
                break;
            case consts.TUUIJIAN_BUSINESS:
                tvTuiJian.setText("商机相关推荐");
                break;
        }
        imgFinish.setOnClickListener(this);
        listView = (com.branelio.circle.widget.XListView1)findViewById(R.id.itm_association_comment_lv);
        // With both gestures on, refresh restarts at offset 0 and load-more continues from the
        // current list size.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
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
        // The adapter has to exist before the first loadData, because its reply callback calls
        // notifyDataSetChanged on it.
        initListView();
        loadData(true);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.commentdetail_back_imge:
                finish();
                break;
        }
    }

    private void initListView(){
        switch (tuijian){
            case consts.TUUIJIAN_ASSOCIATE:
                associateadapter = new AssociateTuijianAdapter(this, associateTuiJians);
                listView.setAdapter(associateadapter);
                break;
            case consts.TUUIJIAN_BUSINESS:
                businessadapter = new BussinessTuijianAdapter(this,tuijianInfos);
                listView.setAdapter(businessadapter);
                break;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("推荐", tuijian+"");
                switch (tuijian) {
                    case consts.TUUIJIAN_ASSOCIATE:
                        Intent intent = new Intent(BusinessTuiJianDetailsActivity.this, AssociationDynamicDetailActivity.class);
                        // The list index is position minus one, so the first data row is expected
                        // at position 1.
                        intent.putExtra("id", associateTuiJians.get(position - 1).id);
                        intent.putExtra("tuijianmzc", 1);
                        startActivity(intent);
                        // The detail page is already started before the read is counted; readers
                        // who are not logged in are reported by tourist id, and the item id must
                        // parse as a UUID or UUID.fromString throws.
                        WebApi_AssociationNews.addReadInfo(UserManager.getToken() == null ? MyApplication.getTouristId() : UserManager.getToken(), UUID.fromString(associateTuiJians.get(position - 1).id),
                                new netcallback<opresponse>() {
                                    @Override
                                    public void OnResult(int resultCode, String error, opresponse opresponse) {
                                        // The outcome is only logged; a failed count does not
                                        // affect the page that was opened.
                                        if (resultCode == 0 && opresponse.errorcode==0){
                                            Log.e("===","浏览量+1");
                                        }else{
                                            Log.e("===","失败"+UserManager.getToken());
                                            Log.e("===","失败"+associateTuiJians.get(position-1).id);
                                        }
                                    }
                                });
                        break;
                    case consts.TUUIJIAN_BUSINESS:
                        // Same flow as the community branch, but it opens BussinessDetailsActivity
                        // and counts the read through WebApi_Business.
                        Intent intent1 = new Intent(BusinessTuiJianDetailsActivity.this, BussinessDetailsActivity.class);
                        intent1.putExtra("id", tuijianInfos.get(position - 1).id);
                        intent1.putExtra("tuijianmzc", 1);
                        startActivity(intent1);
                        WebApi_Business.addReadInfo(UserManager.getToken()==null? MyApplication.getTouristId():UserManager.getToken(),UUID.fromString(tuijianInfos.get(position-1).id),
                                new netcallback<opresponse>() {
                                    @Override
                                    public void OnResult(int resultCode, String error, opresponse opresponse) {
                                        if (resultCode == 0 &&opresponse.errorcode==0){
                                            Log.e("===","浏览量+1");
                                        }else{
                                            Log.e("===","失败"+UserManager.getToken());
                                            Log.e("===","失败"+tuijianInfos.get(position-1).id);
                                        }
                                    }
                                });
                        break;
                }
            }
        });

    }

    public void loadData(boolean refresh){
        dialog = new LoadingDialog(this);
        // Touching outside does not close the dialog, so it stays until the reply callback
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        switch (tuijian){
            case consts.TUUIJIAN_ASSOCIATE:
                // Offset example: with 10 items loaded, load-more requests from offset 10, while
                // refresh requests from 0.
                WebApi_AssociationNews.getTuiJianInfos(refresh?0:associateTuiJians.size(),cat,type, UUID.fromString(id),
                        new netcallback<WebApi_AssociationNews.detailsinfo>() {
                            @Override
                            public void OnResult(int resultCode, String error, WebApi_AssociationNews.detailsinfo detailsinfo) {
						/* 刷新，加载更多 停止刷新，加载 */
                                listView.stopLoadMore();
                                listView.stopRefresh();

                                // The clear happens in the callback, not before the request. Old
                                // items stay visible until the reply arrives, and an error reply
                                // keeps them.
                                if (refresh && resultCode==0) {
                                    associateTuiJians.clear();
                                }
                                if(resultCode==0){
                                    // Items are appended in reply order, so the next load-more
                                    // offset grows by this page's size.
                                    for (WebApi_AssociationNews.detailsinfo info : detailsinfo.tjinfos) {
                                        associateTuiJians.add(info);
                                    }
                                    associateadapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    // On failure the list and adapter are left untouched.
                                    ToastUtils.getToast("获取相关推荐失败");
                                }
                            }
                        });
                break;
            case consts.TUUIJIAN_BUSINESS:
                WebApi_Business.getTuiJianInfos(refresh?0:tuijianInfos.size(),cat,type, UUID.fromString(id),
                        new netcallback<WebApi_Business.detailsinfo>() {
                            @Override
                            public void OnResult(int resultCode, String error, WebApi_Business.detailsinfo detailsinfo) {
						/* 刷新，加载更多 停止刷新，加载 */
                                listView.stopLoadMore();
                                listView.stopRefresh();

                                if (refresh && resultCode==0) {
                                    tuijianInfos.clear();
                                }
                                if(resultCode==0){
                                    // Appends in reply order after an optional clear on refresh,
                                    // and the next load-more offset grows by this page's size.
                                    for (WebApi_Business.detailsinfo info : detailsinfo.tjinfos) {
                                        tuijianInfos.add(info);
                                    }
                                    businessadapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    ToastUtils.getToast("获取相关推荐失败");
                                }
                            }
                        });
                break;
        }
    }
}
