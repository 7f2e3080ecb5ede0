/*
 * Grid adapter that shows one image per URL string, in list order, with the row count equal to the
 * list's size. Each cell's image is loaded through ImageUILUtil with the big_pic drawable as the
 * third argument.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.utils.ImageUILUtil;

import java.util.List;

/**
 * 动态中图片九宫格的adapter类：每个地址一张图片
 */
public class ItemContactsDetailGridViewAdapter extends BaseAdapter {

	private Activity activity;

	private List<String> urls;

	public ItemContactsDetailGridViewAdapter(Activity activity, List<String> urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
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
					R.layout.item_contactdetail_item_gridview, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_contactdetail_listitem_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind, so a recycled cell switches to the URL for its new position.
		ImageUILUtil.initImageLoader(holder.image, urls.get(position),
				R.drawable.big_pic);
		return convertView;
	}

	class ViewHolder {
		public ImageView image;
	}

}
