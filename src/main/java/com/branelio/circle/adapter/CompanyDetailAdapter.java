/*
 * Shows each string of the array as one text row, in array order, with the row count equal to the
 * array's length. Rows are recycled through a ViewHolder kept in the view's tag, so findViewById
 * runs only once for each inflated row.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;

/**
 * 公司详情页成员列表的adapter类
 */
public class CompanyDetailAdapter extends BaseAdapter {

	private Activity activity;

	private String[] strings;

	public CompanyDetailAdapter(Activity activity, String[] strings) {
		this.activity = activity;
		this.strings = strings;
	}

	@Override
	public int getCount() {
		return strings.length;
	}

	@Override
	public Object getItem(int position) {
		return strings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_conpanydetail_listview, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.item_conpanydetal_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled row still holds the text of its previous position.
		holder.name.setText(strings[position]);
		return convertView;
	}

	class ViewHolder {
		public TextView name;
	}

}
