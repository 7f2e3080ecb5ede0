/*
 * Shows the signed-in user's own news items from WebApi_News in an XListView1 with pull-to-refresh
 * and load-more, and opens NewsDetailActivity for a tapped row. initView binds NewsAllAdapter to
 * the shared infos list and triggers the first load, and loadData's callback edits that list in
 * place and notifies the adapter. A refresh requests from offset 0, and a load-more requests from
 * the number of rows already held.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.NewsAllAdapter;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_News;
import com.branelio.circle.widget.XListView1;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心发表的动态新闻
 * 
 *
 */
public class PersonCenterNewsActivity  extends Activity implements OnClickListener{
	private TextView head_name;
	private ImageView back_image;
	private Intent intent;
	private XListView1 xlist;
	private NewsAllAdapter adapter=null;
	/**
	 * Shared with the adapter and only changed in place, so the adapter always sees the current
	 * rows.
	 */
	private List<WebApi_News.info> infos = new ArrayList<WebApi_News.info>();
	public int start;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_personnews_activity);
		initView();
	}

	private void initView() {
		RelativeLayout relative = (RelativeLayout) findViewById(R.id.personnews_head);
		back_image = (ImageView) relative.findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		head_name = (TextView) relative.findViewById(R.id.head_name);
		head_name.setText("发布的新闻");
		
		xlist = (XListView1) findViewById(R.id.personnews_xlist);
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
		
		adapter = new NewsAllAdapter(this, infos);
		xlist.setAdapter(adapter);
		// The first load runs as a refresh, so it asks from offset 0.
		loadData(true);
		xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				intent = new Intent(PersonCenterNewsActivity.this, NewsDetailActivity.class);
				// Position minus one indexes infos, so position 1 opens infos.get(0); that row's
				// id, mzc and mrc are passed on, with rsecstype fixed at 1.
				intent.putExtra("id",infos.get(position - 1).id.toString());
				intent.putExtra("mzc", infos.get(position - 1).mzc);
				intent.putExtra("mrc", infos.get(position - 1).mrc);
				intent.putExtra("rsecstype", 1);
				startActivity(intent);
			}
		});  
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_image:
			finish();
			break;
		}
	}
	
	public void loadData( final boolean refresh) {
		// Example: with 10 rows held, a load-more asks from offset 10 and appends the reply, while
		// a refresh asks from 0.
		start = refresh ? 0 : infos.size();
		WebApi_News.getMyNewsInfos(UserManager.getToken(), 0, start, new netcallback<WebApi_News.inforesult>() {
			@Override
			public void OnResult(int resultCode,
					String resultMsg, WebApi_News.inforesult result) {
				// Both indicators stop on every reply, failures included.
				xlist.stopLoadMore();
				xlist.stopRefresh();
				// Old rows are dropped only when a refresh succeeds, so a failed refresh leaves
				// them in place.
				if (refresh && resultCode == 0 && result.response.errorcode == 0) {
					infos.clear();
				}
				if (resultCode == 0 && result.response.errorcode == 0) {
					for (WebApi_News.info info : result.infos) {
						infos.add(info);
					}
				}
				// The adapter is notified even after a failure, in which case the list is
				// unchanged.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
}
