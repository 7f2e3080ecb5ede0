/*
 * Shows each news item as a row with its image, title, author and publish time. The image is
 * loaded from imageurl through ImageUILUtil with the big_pic drawable. The time is formatted as
 * month-day and 24-hour time with seconds ("MM-dd HH:mm:ss"), with no year. Rows are recycled
 * through a ViewHolder kept in the view's tag.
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
 * 新闻列表的adapter类
 */
public class NewsAllAdapter extends BaseAdapter {

	private Activity activity;

	private List<WebApi_News.info> newsinfos;

	public NewsAllAdapter(Activity activity, List<WebApi_News.info> newsinfos) {
		this.activity = activity;
		this.newsinfos = newsinfos;
	}

	@Override
	public int getCount() {
		return newsinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return newsinfos.get(position);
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
					R.layout.item_news_all_listview, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.news_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.news_item_name);
			holder.from = (TextView) convertView
					.findViewById(R.id.news_item_from);
			holder.time = (TextView) convertView
					.findViewById(R.id.news_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WebApi_News.info newsinfo = newsinfos.get(position);
		// The image is loaded on every bind, so a recycled row picks up the new item's picture.
		ImageUILUtil.initImageLoader(holder.image, newsinfo.imageurl,
				R.drawable.big_pic);
		holder.name.setText(newsinfo.title); // 标题
		holder.from.setText(newsinfo.author); // 来源
		// 时间
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		if (newsinfo.pdate != null) {
			holder.time.setText(sdf.format(newsinfo.pdate));
		} else {
			// The time is cleared explicitly when pdate is null, so a recycled row does not keep
			// the previous item's time.
			holder.time.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name, from, time;
	}

}
