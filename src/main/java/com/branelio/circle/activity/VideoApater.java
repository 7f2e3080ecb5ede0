/*
 * Lists local videos, one row per VideoEntity with its thumbnail, title, duration and size. A row
 * shows the choice mark while its flag in checked is true. checked is indexed by the same position
 * as list, so it must have at least as many entries as list. The caller changes flags in that
 * array and calls notifyDataSetChanged to refresh the marks.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;

import java.util.ArrayList;

/**
 * 本地视频列表的adapter类
 * checked is the caller's array itself; a row shows the choice mark while its flag is set.
 */
public class VideoApater extends BaseAdapter {

	private Activity activity;
	private boolean[] checked;
	private ArrayList<VideoEntity> list;

	public VideoApater(Activity activity, boolean[] checked,
			ArrayList<VideoEntity> list) {
		this.activity = activity;
		this.checked = checked;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated once and its child views are cached in a ViewHolder stored as the
		// tag; a recycled row reads the holder back from that tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_searchsdvideo, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_searchsv_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_searchsv_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_searchsv_time);
			holder.size = (TextView) convertView
					.findViewById(R.id.item_searchsv_size);
			holder.choice = (ImageView) convertView
					.findViewById(R.id.item_searchsv_choice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoEntity entity = list.get(position);
		holder.image.setImageBitmap(entity.getBitmap()); // 缩略图
		holder.title.setText(entity.getTitle());
		holder.time.setText(entity.getDuration());
		holder.size.setText(entity.getSize());
		// Both branches set the mark, so a recycled row never keeps the previous row's mark.
		if (checked[position]) {
			holder.choice.setImageResource(R.drawable.xin_03);
		} else {
			holder.choice.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Returns the shared array itself, not a copy.
	 */
	public boolean[] getChecked() {
		return checked;
	}

	class ViewHolder {
		ImageView image, choice;
		TextView title, time, size;
	}

}
