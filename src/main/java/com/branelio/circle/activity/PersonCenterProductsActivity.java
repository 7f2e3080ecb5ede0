/*
 * Lists the products the logged-in user has published in a pull-to-refresh list, paged by offset.
 * initView wires the list's refresh and load-more gestures to loadData, backs the list with an
 * adapter over the shared infos list, and starts the first load. loadData requests a page with the
 * user's token and appends the result to infos before notifying the adapter. Tapping a row opens
 * ProductDetailActivity with that product's id, mzc and mrc.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.ProductListViewAdapter;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.widget.XListView1;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterProductsActivity extends Activity implements View.OnClickListener{
	private ImageView back_image;
	private TextView head_name;
	private XListView1 xlist;
	public int start;
	/**
	 * Shared with the adapter, so the rows change by adding to or clearing this list and then
	 * calling notifyDataSetChanged.
	 */
	private List<WebApi_Product.info> infos = new ArrayList<WebApi_Product.info>();
	private ProductListViewAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.layout_personproducts_activity);
		
		initView();
	}
	
	private void initView(){
		RelativeLayout relative = (RelativeLayout) findViewById(R.id.personnews_head);
		back_image = (ImageView) relative.findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		head_name = (TextView) relative.findViewById(R.id.head_name);
		head_name.setText("发布的产品");
		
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

        adapter = new ProductListViewAdapter(infos,this);
        
        xlist.setAdapter(adapter);
        
        // The first load runs after the adapter is assigned, since the response callback calls
        // notifyDataSetChanged on it.
        loadData(true);
        
        xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header row, so positions are shifted by one
				Intent intent = new Intent(PersonCenterProductsActivity.this,ProductDetailActivity.class);
				intent.putExtra("id", infos.get(position-1).id.toString());
				intent.putExtra("mzc", infos.get(position-1).mzc);
				intent.putExtra("mrc", infos.get(position-1).mrc);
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
		default:
			break;
		}
	}
	
    public void loadData(final boolean refresh) {
    	// The offset is the number of rows already held: a refresh asks from 0, while load-more
    	// with 20 rows loaded asks from 20, so the next page follows the last row.
    	int start = refresh ? 0 : infos.size();
    	
    	WebApi_Product.getMyProductInfos(UserManager.getToken(),0, start, new netcallback<WebApi_Product.inforesult>(){

			@Override
			public void OnResult(int code, String error,
					WebApi_Product.inforesult result) {
            	// Both indicators are stopped on every response, including failures, whichever
            	// gesture started the request.
            	xlist.stopLoadMore();
                xlist.stopRefresh();

                // A refresh clears the list only when the result succeeded, so a failed refresh
                // keeps the old rows.
                if (refresh && code == 0 && result.response.errorcode == 0) {
                	infos.clear();
                }
                
                // A failed request adds nothing, but the adapter is still notified below.
                if(code == 0){
                	if(result.response.errorcode==0 ){
                		for(WebApi_Product.info inf:result.infos){
                    		infos.add(inf);
                    	}
                	}
                }
                
                adapter.notifyDataSetChanged();
			}
		});
    }
}
