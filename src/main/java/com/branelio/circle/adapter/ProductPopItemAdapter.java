/*
 * Binds each label to a text cell whose background is the checked drawable at lastPosition and
 * checked_no everywhere else. The caller moves the choice with setLastPosition and then calls
 * notifyDataSetChanged, because the setter does not redraw. getLastPosition reports the current
 * choice.
 */
package com.branelio.circle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;

import java.util.ArrayList;

/**
 * Grid of labels of which only the one at lastPosition is checked; -1 checks none.
 */
public class ProductPopItemAdapter extends BaseAdapter {

	private ArrayList<String> list;
	private Activity activity;
	/**
	 * Overwritten on each getView call and used only within that call.
	 */
	private ViewHolder holder = null;
	private int lastPosition;

	public ProductPopItemAdapter(ArrayList<String> list, Activity activity,
			int lastPosition) {
		this.list = list;
		this.activity = activity;
		this.lastPosition = lastPosition;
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

	/**
	 * setBackground exists only from API 16, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false keeps the cell's layout parameters from
			// its XML without adding it to the grid.
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_product_pop_item, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_pop_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(list.get(position));

		// Both branches set a background, so a recycled cell drops the highlight of its previous
		// position.
		if (position == lastPosition) {
			holder.textView.setBackground(activity.getResources().getDrawable(
					R.drawable.checked));
		} else {
			holder.textView.setBackground(activity.getResources().getDrawable(
					R.drawable.checked_no));
		}
		return convertView;
	}

	/**
	 * 设置选中的位置，调用后需notifyDataSetChanged
	 */
	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	class ViewHolder {
		TextView textView;
	}

}
