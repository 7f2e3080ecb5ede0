/*
 * Shows related news as rows with image, title, author and time, limited to the first three
 * entries of the list. Because getCount caps the count, getView and getItem are asked only for
 * positions 0 to 2, even though the list itself is not trimmed. Time uses "MM-dd HH:mm:ss", and
 * the text is empty when pdate is null.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_News;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 新闻相关推荐的adapter类
 * Shows at most the first three news, like ProductDetailAdapter.
 */
public class NewsDetailAdapter extends BaseAdapter {
	private List<WebApi_News.detailsinfo> detailsinfos;
	private Activity activity;

	public NewsDetailAdapter(Activity activity,
			List<WebApi_News.detailsinfo> detailsinfos) {
		this.detailsinfos = detailsinfos;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Caps the row count at three, so a list of 5 details shows 3 rows.
		if(detailsinfos.size()<=3){
			return detailsinfos.size();
		}else{
			return 3;
		}
	}

	@Override
	public Object getItem(int position) {
		return detailsinfos.get(position);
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
					R.layout.item_newsdetail_listview, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.newsdetail_item_imge);
			holder.name = (TextView) convertView
					.findViewById(R.id.newsdetail_item_name);
			holder.from = (TextView) convertView
					.findViewById(R.id.newsdetail_item_from);
			holder.time = (TextView) convertView
					.findViewById(R.id.newsdetail_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is always below the cap from getCount, so it indexes the list within range.
		WebApi_News.detailsinfo info = detailsinfos.get(position);
		ImageUILUtil.initImageLoader(holder.image, info.imageurl,
				R.drawable.big_pic);
		holder.name.setText(info.title); // 标题
		holder.from.setText(info.author); // 来源
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		if(info.pdate!=null){
			holder.time.setText(sdf.format(info.pdate));
		}else{
			// The time is cleared so a recycled row does not show the previous item's time.
			holder.time.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name, from, time;
	}

}
