/*
 * A paged list of the user's favorites, filtered by the type set through setType. A
 * pull-to-refresh reloads from offset 0, and load-more asks for entries starting at the current
 * list size. Each reply is merged into the shared list behind the adapter. A tap opens the detail
 * screen that matches the item's type; in the all-types list the item's own type decides.
 */
package com.branelio.circle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.AssociationDynamicDetailActivity;
import com.branelio.circle.activity.BussinessDetailsActivity;
import com.branelio.circle.activity.ContactsDetailActivity;
import com.branelio.circle.activity.MeettingDetailActivity;
import com.branelio.circle.activity.NewsDetailActivity;
import com.branelio.circle.activity.ProductDetailActivity;
import com.branelio.circle.adapter.MyCollectionAllAdapter;
import com.branelio.circle.consts;
import com.branelio.circle.webapi.collection;
import com.branelio.circle.widget.XListView1;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;

@LayoutID(R.layout.fragment_my_collection)
public class MyCollectionFragment extends BasicFragment implements AdapterView.OnItemClickListener {
	private  Activity activity;
	private XListView1 listView;
	private List<collection> list=new ArrayList<collection>();
	private MyCollectionAllAdapter adapter;
	/**
	 * sign (all types) and reSign (one type) turn to 1 after a reply has filled the list, and from
	 * then on an empty reply no longer swaps in the empty-state text.
	 */
	private int sign=0,reSign=0;
	private int type=0;
	private TextView textView;
	private Intent intent;
	private collection collection;
	
	/**
	 * Returns this for chaining. It must be called before init, since initdata hands type to the
	 * adapter and the first load reads it.
	 */
	public MyCollectionFragment setType(int type) {
		this.type=type;
		return this;
	}

	@Override
	public void init(View view) {
		activity = getActivity();
		textView = (TextView) view.findViewById(R.id.mycollection_textView1);
		listView = (XListView1) view.findViewById(R.id.mycollection_listview);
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
		initdata();
		loadData(true);
	}

	private void initdata() {
		adapter = new MyCollectionAllAdapter(getActivity(), list,type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void loadData(final boolean refresh) {
		// The offset is 0 on refresh and otherwise the number of items held; with 20 loaded,
		// load-more asks from 20.
		final int start=refresh?0:list.size();
		if(type==consts.MYCOLLECTION_ALL){
			// The all-types case sends -1 as the filter, and the other cases send type itself.
			UserManager.getFavorite(getActivity(), UserManager.getToken(), start, -1, new UserManager.collections() {
				@Override
				public void collection(collection[] collection) {
					listView.stopLoadMore();
					listView.stopRefresh();
					if (refresh) {
						// The list is cleared only once the reply arrives, so old rows stay on
						// screen while a refresh is loading.
						list.clear();
					}
					if (collection.length == 0&& sign==0) {
						listView.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
					}else{
						for (com.branelio.circle.webapi.collection arg : collection) {
							list.add(arg);
						}
						adapter.notifyDataSetChanged();
						sign=1;
					}
				}
			});
		}else{
			UserManager.getFavorite(getActivity(), UserManager.getToken(), start, type, new UserManager.collections() {
				@Override
				public void collection(collection[] collection) {
					listView.stopLoadMore();
					listView.stopRefresh();
					if (refresh) {
						list.clear();
					}
					if (collection.length == 0&& reSign==0) {
						listView.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
					}else{
						for (com.branelio.circle.webapi.collection arg : collection) {
							list.add(arg);
						}
						adapter.notifyDataSetChanged();
						reSign=1;
					}
				}
			});
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The click position is shifted by one, so row 1 reads list.get(0). The item is kept in a
		// field for NextTip.
		collection= list.get(arg2-1);
		Log.e("===", collection.id+"");
			NextTip(type);
	}
	private void NextTip(int type) {
		// Every branch starts its detail activity with the id as a string plus mzc and mrc; a type
		// with no case does nothing.
		switch (type) {
		case consts.MYCOLLECTION_ALL:
			// "all" list: dispatch on the item's own type
			int type2=collection.type;
			Log.e("===", type2+"");
			NextTip(type2);
			break;
		case consts.MYCOLLECTION_NEWS:
			intent=new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("id",collection.id.toString());
			intent.putExtra("mzc",collection.mzc);
			intent.putExtra("mrc",collection.mrc);
			activity.startActivity(intent);
			break;
		case consts.MYCOLLECTION_PRODUCT:
			intent=new Intent(activity,ProductDetailActivity.class);
			intent.putExtra("mzc",collection.mzc);
			intent.putExtra("mrc",collection.mrc);
			intent.putExtra("id",collection.id.toString());
			activity.startActivity(intent);
			break;
		case consts.MYCOLLECTION_CONTACTS:
			intent=new Intent(activity,ContactsDetailActivity.class);
			intent.putExtra("id",collection.id.toString());
			intent.putExtra("mzc",collection.mzc);
			intent.putExtra("mrc",collection.mrc);
			activity.startActivity(intent);
			break;
		case consts.MYCOLLECTION_BUSINESS:
			intent=new Intent(activity,BussinessDetailsActivity.class);
			intent.putExtra("id",collection.id.toString());
			intent.putExtra("mzc",collection.mzc);
			intent.putExtra("mrc",collection.mrc);
			startActivity(intent);
			break;
		case consts.MYCOLLECTION_ASSOCIATION:
			intent=new Intent(activity,AssociationDynamicDetailActivity.class);
			intent.putExtra("id",collection.id.toString());
			intent.putExtra("mzc",collection.mzc);
			intent.putExtra("mrc",collection.mrc);
			activity.startActivity(intent);
			break;
		case consts.MYCOLLECTION_MEETING:
			intent=new Intent(activity,MeettingDetailActivity.class);
			intent.putExtra("id",collection.id.toString());
			intent.putExtra("mzc",collection.mzc);
			intent.putExtra("mrc",collection.mrc);
			startActivity(intent);
			break;
		}
		
	}
}
