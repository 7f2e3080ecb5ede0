/*
 * Backs a list of zaninfo entries, one row each, from the zanlist_item layout. getView inflates
 * the row into the parent's layout params and lets xUtils ViewUtils.inject fill the holder's
 * head-image field from the annotated view id. The holder is cached in the view's tag so recycled
 * rows skip inflation.
 */
package com.branelio.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenriRo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.branelio.circle.webapi.zaninfo;
import com.branelio.circle.widget.CircleImageView2;

import java.util.ArrayList;

public class ZanListAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the constructor's argument, which is then read live by
	 * getCount and getView.
	 */
	private ArrayList<zaninfo> zaninfos = new ArrayList<zaninfo>();
	private Context context;

	public ZanListAdapter(ArrayList<zaninfo> zaninfos, Context context) {
		this.zaninfos = zaninfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return zaninfos.size();
	}

	@Override
	public Object getItem(int position) {
		return zaninfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zanlist_item, parent, false);
			// Must run before the holder is tagged, so that recycled rows get back a holder whose
			// fields are already filled.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imageurl = zaninfos.get(position).headimage;
		if(!TextUtils.isEmpty(imageurl)){
		}
		

		return convertView;
	}

	class ViewHolder {
		/**
		 * The view id that ViewUtils.inject looks up to fill this field.
		 */
		@ViewInject(R.id.item_zan_headimage)
		private CircleImageView2 headimage;
	}

}
