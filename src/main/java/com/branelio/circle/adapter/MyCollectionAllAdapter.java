/*
 * Lists saved collection items, each row showing the title, a type label from
 * WebApi.collectiontype and the description. The adapter's type picks the label. On the all tab
 * (consts.MYCOLLECTION_ALL) each row uses its own info.type; any other value labels every row with
 * that same type.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.consts;
import com.branelio.circle.webapi.WebApi;
import com.branelio.circle.webapi.collection;

import java.util.List;

/**
 * 我的收藏的adapter类
 */
public class MyCollectionAllAdapter extends BaseAdapter {

	private Activity activity;

	private List<collection> collections;

	/**
	 * Collection type, 0 for the "all" tab, 1 to 6 for one kind; it picks the label from
	 * WebApi.collectiontype.
	 */
	private int type=0;

	/**
	 * 构造函数
	 * @param activity 传入的activity
	 * @param collections 传入的List集合
	 * @param type 收藏类型，0为全部
	 */
	public MyCollectionAllAdapter(Activity activity, List<collection> collections, int type) {
		this.activity = activity;
		this.collections = collections;
		// Fixed for the adapter's lifetime; a different tab needs its own adapter.
		this.type=type;
	}

	@Override
	public int getCount() {
		return collections.size();
	}

	@Override
	public Object getItem(int arg0) {
		return collections.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_business_all_listview, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.business_item_name);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.business_item_type);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.business_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		collection info = collections.get(position);
		holder.tv_name.setText(info.title);
		// On the "all" tab each row is labelled with its own type.
		holder.tv_type.setText(WebApi.collectiontype[type == consts.MYCOLLECTION_ALL ? info.type : type]);
		holder.tv_content.setText(info.desc);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_type;
		public TextView tv_content;
	}

}
