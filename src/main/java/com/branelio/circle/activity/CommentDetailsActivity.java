/*
 * Shows a paged list of replies to one piece of content, choosing which web API to query from the
 * integer content type passed in the intent. initView reads the intent extras, binds the shared
 * listComent collection to the adapter and wires pull-to-refresh and load-more. initData then
 * sends a request for the current start offset. Every callback goes through getReplaies, which
 * appends to that same collection and notifies the adapter, so start, listComent and the adapter
 * must stay in step.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.adapter.ReplaieListAdapter;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_AssociationNews;
import com.branelio.circle.webapi.WebApi_Business;
import com.branelio.circle.webapi.WebApi_Contacts;
import com.branelio.circle.webapi.WebApi_News;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.webapi.replaiesinfo;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;
import java.util.UUID;

public class CommentDetailsActivity extends Activity implements View.OnClickListener {

    private XListView1 listView; //xlistview控件
    private ImageView imgFinish; // 头部返回
    /**
     * Parsed from the "id" extra with UUID.fromString, so a missing or malformed extra makes
     * onCreate throw.
     */
    private UUID id;  //每条view的id
    private ArrayList<replaiesinfo> listComent; //回复列表集合
    private ReplaieListAdapter adapter; //回复列表
    /**
     * Offset sent with each request: reset to 0 on refresh and set to the current list size on
     * load more, e.g. with 20 replies shown the next request uses start 20.
     */
    private int start = 0;  // 起始位置
    /**
     * Selects the API in initData: 1 news, 2 product, 3 contacts, 4 business, 5 association news;
     * any other value, including the default 0, sends no request.
     */
    private int commentType;      // 评价类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment_details);
        // initView must run first, because initData uses listView, id and commentType, which are
        // set there.
        initView();  //初始化view
        initData();
    }


    // 初始化view
    private void initView() {

        Intent intent = getIntent();
        id = UUID.fromString(intent.getStringExtra("id"));  //接收传过来的内容id
        commentType = intent.getIntExtra("contenttype", 0); //接收传过来的评论类型

        listComent = new ArrayList<replaiesinfo>();
        adapter = new ReplaieListAdapter(listComent, CommentDetailsActivity.this);

        // 头部view
        imgFinish = (ImageView) findViewById(R.id.commentdetail_back_imge);
        imgFinish.setOnClickListener(this);
        // ListView的显示
        listView = (XListView1) findViewById(R.id.itm_association_comment_lv);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView1.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and start reset before the request, so the results of a
                // refresh are appended to an empty list from offset 0.
                listComent.clear();
                adapter.notifyDataSetChanged();
                start = 0;
                initData();
            }
            @Override
            public void onLoadMore() {
                //获取当前listview的item个数 然后给start赋值
                start = listComent.size();
                initData();
            }
        });
        listView.setAdapter(adapter);
    }

    // listView 初始化数据
    private void initData() {
        // Both loading indicators are stopped when the request is sent, not when its result
        // arrives.
        listView.stopRefresh();
        listView.stopLoadMore();
        switch (commentType) {
            case 1:
                WebApi_News.getReplaies(id, start, new netcallback<replaiesinfo[]>() {
                    @Override
                    public void OnResult(int i, String s, replaiesinfo[] replaiesinfos) {
                        getReplaies(i, replaiesinfos);
                    }
                });
                break;
            case 2:
                 WebApi_Product.getReplaies(id, start, new netcallback<replaiesinfo[]>() {
                     @Override
                     public void OnResult(int i, String s, replaiesinfo[] replaiesinfos) {
                         getReplaies(i, replaiesinfos);
                     }
                 });
                break;
            case 3:
                 WebApi_Contacts.getReplaies(id,start,new netcallback<replaiesinfo[]>() {
                     @Override
                     public void OnResult(int i, String s, replaiesinfo[] replaiesinfos) {
                         getReplaies(i,replaiesinfos);
                     }
                 });
                break;
            case 4:
               WebApi_Business.getAllReplaies(id, start, new netcallback<replaiesinfo[]>() {
                   @Override
                   public void OnResult(int i, String s, replaiesinfo[] replaiesinfos) {
                       getReplaies(i,replaiesinfos);
                   }
               });
                break;
            case 5:
               WebApi_AssociationNews.getAllReplaies(id, start, new netcallback<replaiesinfo[]>() {
                   @Override
                   public void OnResult(int i, String s, replaiesinfo[] replaiesinfos) {
                       getReplaies(i,replaiesinfos);
                       Log.e("======","+社群动态的评论");
                   }
               });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commentdetail_back_imge:
                finish();
                break;
        }
    }

    /**
     * 评论列表
     * @param code
     * @param replaiesinfos
     */
    private void getReplaies(int code, replaiesinfo[] replaiesinfos) {
        // Code 0 with at least one item appends and refreshes the view; a nonzero code or an empty
        // array only shows the no-more-data toast and leaves the list as it is, so a refresh that
        // returns nothing shows an empty list.
        if (0 == code && replaiesinfos.length > 0){
            for (replaiesinfo replaiesinfos1 :replaiesinfos){
                listComent.add(replaiesinfos1);
            }
            adapter.notifyDataSetChanged();
        }else{
            ToastUtils.getToast("已无更多数据");
        }
    }
}
