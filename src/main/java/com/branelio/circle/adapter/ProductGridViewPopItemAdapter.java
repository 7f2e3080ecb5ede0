/*
 * Backs a grid of selectable text labels, and tracks which are checked in a boolean array indexed
 * by position. getView paints each label's background from that array. setCheck flips one entry
 * and repaints the tapped view directly. getCheck hands the array back.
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

public class ProductGridViewPopItemAdapter extends BaseAdapter {

	private ArrayList<String> list;
	private Activity activity;
	/**
	 * One holder field is shared by every getView call; it only holds the holder for the row being
	 * bound.
	 */
	private ViewHolder holder = null;
	/**
	 * isCheck and checked point to the same array passed in by the caller, so toggling through
	 * setCheck also changes what getView draws and what the caller's own array holds.
	 */
	private boolean[] isCheck;
	private boolean[] checked;
	
	/**
	 * The checked array must be at least as long as the list, since both are read with the same
	 * position.
	 */
	public ProductGridViewPopItemAdapter(ArrayList<String> list,
			Activity activity,boolean[] checked) {
		this.list = list;
		this.activity = activity;
		this.checked = checked;
		isCheck = checked;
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

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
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

		// The background is set on every call, so a recycled label never keeps the previous row's
		// checked state.
		if (checked[position]) {
			holder.textView.setBackground(activity.getResources().getDrawable(
					R.drawable.checked));
		} else {
			holder.textView.setBackground(activity.getResources().getDrawable(
					R.drawable.checked_no));
		}
		return convertView;
	}

	@SuppressLint("NewApi") 
	public void setCheck(int position,View view) {
		TextView tv_isChecked = (TextView) view.findViewById(R.id.item_pop_item_tv);
		if (!isCheck[position]) {
			tv_isChecked.setBackground(activity.getResources().getDrawable(
					R.drawable.checked));
			isCheck[position] = true;
		} else {
			tv_isChecked.setBackground(activity.getResources().getDrawable(
					R.drawable.checked_no));
			isCheck[position] = false;
		}
	}

	/**
	 * Returns the same shared array, not a copy.
	 */
	public boolean[] getCheck() {
		return isCheck;
	}

	class ViewHolder {
		TextView textView;
	}

}
