/*
 * Feeds a list with one row per WebApi_Business.info, showing its title, content and a type label.
 * getView builds the row views only when no recycled view is supplied, keeps their TextViews in a
 * ViewHolder stored as the view's tag, and rebinds the texts on every call.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.webapi.WebApi;
import com.branelio.circle.webapi.WebApi_Business;

import java.util.List;

public class MyBussinessAdapter extends BaseAdapter {
	
	/**
	 * The host activity, used only to get the layout inflater for new rows.
	 */
	private Activity activity;
	/**
	 * Backing list, held by reference: getCount and getView read it live, so the caller's changes
	 * show after the list is refreshed.
	 */
	private List<WebApi_Business.info> businessinfos;
	public MyBussinessAdapter(Activity activity,List<WebApi_Business.info> businessinfo){
		this.activity = activity;
		this.businessinfos = businessinfo;
	}
	@Override
	public int getCount() {
		return businessinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_business_all_listview, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.business_item_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.business_item_type);
			holder.tv_content = (TextView) convertView.findViewById(R.id.business_item_content);
			convertView.setTag(holder);
		}else {
			holder  = (ViewHolder) convertView.getTag();
		}
		WebApi_Business.info businessinfo = businessinfos.get(position);
		holder.tv_content.setText(businessinfo.content);
		
		Log.e("===", businessinfo.type+"");
		// The numeric type counts from 1, so type 1 reads WebApi.bussinesstype[0]; any type
		// outside 1..array length throws ArrayIndexOutOfBoundsException.
		holder.tv_type.setText(WebApi.bussinesstype[businessinfo.type-1]);
		
		holder.tv_name.setText(businessinfo.title);
		
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_content,tv_type,tv_name;
	}
}
