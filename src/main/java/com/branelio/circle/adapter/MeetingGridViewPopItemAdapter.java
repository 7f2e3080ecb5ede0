/*
 * Drives a grid of selectable text chips in a popup, with one chip per string. The background
 * drawable of each chip reflects a boolean flag at the same index. The flags live in the array
 * passed to the constructor. setCheck flips a flag and restyles the tapped view at once, and
 * getCheck hands the same array back to the caller.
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

public class MeetingGridViewPopItemAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private Activity activity;
	private boolean[] checked;// 选择框状态
	/**
	 * Held as a field and overwritten on every getView call, so it only describes the row
	 * currently being bound.
	 */
	private ViewHolder holder = null;// 存放各个控件
	/**
	 * Points to the same array as checked, so toggles made through setCheck show up on the next
	 * getView and in the caller's array. The array must be at least as long as the list.
	 */
	private boolean[] isCheck;

	public MeetingGridViewPopItemAdapter(ArrayList<String> list, Activity activity, boolean[] checked) {
		this.list = list;
		this.activity = activity;
		this.checked = checked;
		this.isCheck = checked;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_product_pop_item, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.item_pop_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(list.get(position));
		// Both branches set a background, so a recycled chip never keeps the previous row's state.
		if (checked[position]) {
			holder.textView.setBackground(activity.getResources().getDrawable(R.drawable.checked));
		} else {
			holder.textView.setBackground(activity.getResources().getDrawable(R.drawable.checked_no));
		}

		return convertView;
	}

	@SuppressLint("NewApi")
	public void setCheck(int position, View view) {
		TextView tv_isChecked = (TextView) view.findViewById(R.id.item_pop_item_tv);
		if (!isCheck[position]) {
			tv_isChecked.setBackground(activity.getResources().getDrawable(R.drawable.checked));
			isCheck[position] = true;
		} else {
			tv_isChecked.setBackground(activity.getResources().getDrawable(R.drawable.checked_no));
			isCheck[position] = false;
		}
	}

	/**
	 * Returns the shared array itself, which is the same object the constructor received.
	 */
	public boolean[] getCheck() {
		return isCheck;
	}

	class ViewHolder {
		TextView textView;
	}
}
