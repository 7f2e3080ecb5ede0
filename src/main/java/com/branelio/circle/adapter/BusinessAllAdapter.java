/*
 * Shows business entries as rows of title, type label and content. Inflated rows are reused
 * through a ViewHolder kept in each view's tag. The type label is looked up in
 * WebApi.bussinesstype with the entry's 1-based type.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.webapi.WebApi;
import com.branelio.circle.webapi.WebApi_Business;

import java.util.List;

/**
 * 综合业务的adapter类
 * 
 */
public class BusinessAllAdapter extends BaseAdapter {

	private Activity activity;

	private List<WebApi_Business.info> businessinfos;
	
	/**
	 * 1-based business type of the list's tab; rows are labelled with their own type.
	 */
	private int type=0;

	/**
	 * 
	 * 构造函数
	 * @param activity 传入的activity
	 * @param businessinfos 传入的List集合
	 * @param type 业务类型，从1开始
	 */
	public BusinessAllAdapter(Activity activity, List<WebApi_Business.info> businessinfos, int type) {
		this.activity = activity;
		this.businessinfos = businessinfos;
		this.type=type;
	}

	@Override
	public int getCount() {
		return businessinfos.size();
	}

	/**
	 * Returns the position itself, not the entry; getView reads businessinfos directly.
	 */
	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The three TextViews are looked up once per inflated row; a recycled view brings its
		// holder back through getTag.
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
		WebApi_Business.info businessinfo = businessinfos.get(position);
		holder.tv_content.setText(businessinfo.content);
		// Each row shows its own lead's type.
		holder.tv_type.setText(WebApi.bussinesstype[businessinfo.type-1]);
		holder.tv_name.setText(businessinfo.title);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_type;
		public TextView tv_content;
	}

}
