/*
 * Lists recommendations related to one item, news or products, as chosen by the "sign" extra, in a
 * list with pull-to-refresh and load-more. initView reads the extras, picks the header text and
 * adapter, and starts a first load. loadData asks the matching web API for a page, starting at
 * offset 0 on refresh or at the current item count on load-more, and its callback stops both list
 * indicators before replacing or appending items. A row tap opens the matching detail screen with
 * the item's id, mzc and mrc, once the network check passes.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.NewsDetailAdapter;
import com.branelio.circle.adapter.ProductDetailAdapter;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_News;
import com.branelio.circle.webapi.WebApi_News.detailsinfo;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.widget.XListView1;
import com.branelio.circle.widget.XListView1.IXListViewListener;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;
import java.util.UUID;

public class TuiJianActivity extends Activity implements OnClickListener
{
	private XListView1 xlist;
	private TextView head_name;
	private ImageView back_image;
	/**
	 * Picks the branch in initView, loadData and the item click handler; a switch on a null String
	 * throws, so the extra must be present.
	 */
	private String sign;
	/**
	 * Must be a UUID string, because loadData parses it with UUID.fromString, which throws on a
	 * malformed value.
	 */
	private String id;
	private Intent intent;
	private int type;
	/**
	 * Offset sent with the next request: 0 on refresh, else the number of items already held.
	 */
	private int start;
	private ArrayList<detailsinfo>newsInfos= new ArrayList<detailsinfo>();
	private NewsDetailAdapter nAdapter = null;
	private ArrayList<WebApi_Product.detailsinfo>productInfos = new ArrayList<WebApi_Product.detailsinfo>();
	private ProductDetailAdapter pAdapter = null;

	private int platform;
	private int gametype;
	private int areatype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题显示
		setContentView(R.layout.activity_newstuijian);
		initView();
	}
	private void initView()
	{
		sign = getIntent().getStringExtra("sign");
		id = getIntent().getStringExtra("id");
		RelativeLayout relative = (RelativeLayout)findViewById(R.id.tuijiannews_head);
		back_image = (ImageView)relative.findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		head_name = (TextView)relative.findViewById(R.id.head_name);
		// setTextSize with one argument uses scaled pixels, so this is 19sp.
		head_name.setTextSize(19);

		xlist = (XListView1)findViewById(R.id.tuijiannews_xlist);
		xlist.setPullRefreshEnable(true);
		xlist.setPullLoadEnable(true);
		xlist.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadData(true);
			}
			
			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
		
		// Only the adapter for the chosen sign is created; "contacts" and unknown values leave
		// both null and set no header.
		switch (sign) {
		case "news":
			head_name.setText("新闻相关推荐");
			type  = getIntent().getIntExtra("type", 0);
			nAdapter = new NewsDetailAdapter(this, newsInfos);
			xlist.setAdapter(nAdapter);
			break;
		case "product":
			head_name.setText("产品相关推荐");
			// The product filters arrive as long extras and are narrowed to int here.
			platform = (int) getIntent().getLongExtra("platform", 0);
			gametype = (int) getIntent().getLongExtra("gametype", 0);
			areatype = (int) getIntent().getLongExtra("areatype", 0);
			pAdapter = new ProductDetailAdapter(this, productInfos);
			xlist.setAdapter(pAdapter);
			break;
		case "contacts":
			
			break;
		default:
			break;
		}
		// The first load is run as a refresh, so it starts at offset 0.
		loadData(true);
		
		xlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a network connection the tap only shows a toast and opens nothing.
				if(NetworkConnect.isNetworkConnected(TuiJianActivity.this)){
					switch (sign) {
					case "news":
						if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
			           		 Intent intent = new Intent(TuiJianActivity.this, NewsDetailActivity.class);
								// The row position is shifted down by one, so list position 1 maps
								// to the first item.
								intent.putExtra("id", newsInfos.get(position-1).id.toString());
								intent.putExtra("mzc", newsInfos.get(position-1).mzc);
								intent.putExtra("mrc", newsInfos.get(position-1).mrc);
								startActivity(intent);
			           	 }
						break;
					case "product":

						if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
							Intent intent1 = new Intent(TuiJianActivity.this,ProductDetailActivity.class);
							intent1.putExtra("id", productInfos.get(position - 1).id.toString());
							intent1.putExtra("mzc", productInfos.get(position - 1).mzc);
							intent1.putExtra("mrc", productInfos.get(position - 1).mrc);
							startActivity(intent1);
						}
						break;
					case "contacts":
						break;
					default:
						break;
					}
				}else{
                    ToastUtils.getToast("好像断网了哦");
                }
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_image:
			finish();
			break;
		default:
			break;
		}
	}

	public void loadData(final boolean refresh) 
	{
    	switch (sign) {
		case "news":
			// For example, with 20 news items held, load-more requests from offset 20, while
			// refresh goes back to 0.
			if (!refresh) start = newsInfos.size();
			else
				start = 0;
			WebApi_News.getNewsTuiJianInfos(start, type, UUID.fromString(id),new netcallback<WebApi_News.tuijianinforesult>()
			{				
				@Override
				public void OnResult(int resultCode, String error, WebApi_News.tuijianinforesult tuijianinforesult) 
				{
					// Both indicators stop whatever the result, so a failed request still ends the
					// pull animation.
					xlist.stopLoadMore();
					xlist.stopRefresh();							
					// On refresh the old items are dropped once the result succeeds, so the
					// new page replaces them instead of being appended.
					if (refresh && resultCode ==0 && tuijianinforesult.errorcode == 0) 
					{
						newsInfos.clear();
					}
					// Items are appended in the order the server sent them; on a nonzero code the
					// list and adapter stay as they were.
					if (resultCode ==0 && tuijianinforesult.errorcode == 0) 
					{
						for (detailsinfo detailsinfo : tuijianinforesult.tjinfos) 
						{
							newsInfos.add(detailsinfo);
						}
						nAdapter.notifyDataSetChanged();
					}
				}
			});
			break;
		case "product":

			// Same offset rule as the news branch, counted on the product list.
			if(!refresh) start = productInfos.size();
			else start = 0;
			// The filters read in initView go with the offset and the parsed id.
			WebApi_Product.getProductsTuiJianInfos(start, platform, gametype, areatype, UUID.fromString(id), new netcallback<WebApi_Product.tuijianinforesult>() {
				@Override
				public void OnResult(int resultCode, String error, WebApi_Product.tuijianinforesult tuijianinforesult) {
					xlist.stopLoadMore();
					xlist.stopRefresh();
					// As with news, a successful refresh clears the old items first so the new
					// page replaces them.
					if (refresh && resultCode ==0 && tuijianinforesult.errorcode == 0)
					{
						productInfos.clear();
					}
					if (resultCode ==0 && tuijianinforesult.errorcode == 0)
					{
						for (WebApi_Product.detailsinfo detailsinfo : tuijianinforesult.tjinfos)
						{
							productInfos.add(detailsinfo);
						}
						pAdapter.notifyDataSetChanged();
					}
				}
			});
			break;
		// "contacts" and unknown signs send no request.
		case "contacts":
			
			break;
		default:
			break;
		}
	}
}
