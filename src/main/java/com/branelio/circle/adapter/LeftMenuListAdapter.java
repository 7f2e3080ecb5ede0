/*
 * Fills a side menu list in which each row pairs one label string with an icon. The icons come
 * from a fixed set of drawables, taken in order by row position. Rows reuse views through a
 * tag-stored holder.
 */
package com.branelio.circle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;

import java.util.List;

public class LeftMenuListAdapter extends BaseAdapter {
	private List<String> strings;
	private Activity activity;

	public LeftMenuListAdapter(List<String> strings, Activity activity) {
		this.strings = strings;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// This array is rebuilt on every call. Because the row position indexes it directly, the
		// label list must hold at most eight entries. The last two rows share the same drawable.
		Drawable[] imges = { activity.getResources().getDrawable(R.drawable.a1_07),
				activity.getResources().getDrawable(R.drawable.a1_03),
				activity.getResources().getDrawable(R.drawable.cebianlan2_05),
				activity.getResources().getDrawable(R.drawable.cebianlan2_06),
				activity.getResources().getDrawable(R.drawable.cebianlan2_08),
				activity.getResources().getDrawable(R.drawable.cebianlan2_11),
				activity.getResources().getDrawable(R.drawable.cebianlan2_10),
				activity.getResources().getDrawable(R.drawable.cebianlan2_10) };
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_left_listview, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_imge);
			holder.textView = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both paths, so fresh and recycled views are
		// filled the same way.
		holder = (ViewHolder) convertView.getTag();

		holder.textView.setText(strings.get(position));
		holder.imageView.setImageDrawable(imges[position]);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView imageView;
	}

}
