/*
 * Fills a list with one row per entry of a string array. Each row puts its string into the
 * like-count text view. The content, time and comment-count views are looked up but not filled
 * here, so they keep whatever the row layout defines.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;

public class MyAssociationPicShowFrangmentAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Its length sets the row count, and each element is shown as that row's like-count text.
	 */
	private String[] string;

	public MyAssociationPicShowFrangmentAdapter(Activity activity,
			String[] string) {
		this.activity = activity;
		this.string = string;
	}

	@Override
	public int getCount() {
		return string.length;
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
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_myassoicatonpicshow_listview, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.item_maPicShow_content_tv);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.item_maPicShow_time_tv);
			holder.tv_zanNum = (TextView) convertView
					.findViewById(R.id.item_maPicShow_zanNum_tv);
			holder.tv_appraiseNum = (TextView) convertView
					.findViewById(R.id.item_maPicShow_appraiseNum_tv);
			convertView.setTag(holder);
		}
		// The holder is read from the tag for both new and recycled views, and only the like-count
		// text changes per row.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tv_zanNum.setText(string[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		TextView tv_zanNum;
		TextView tv_appraiseNum;
	}
}
