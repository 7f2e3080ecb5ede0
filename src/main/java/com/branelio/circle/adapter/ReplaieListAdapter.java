/*
 * Lists replies, each with author, time, avatar and content. getView creates the holder, inflates
 * replaies_item into the parent's layout params and lets xUtils ViewUtils.inject fill the holder's
 * @ViewInject fields by view id. The holder is then cached in the view's tag for reuse.
 */
package com.branelio.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.replaiesinfo;
import com.branelio.circle.widget.CircleImageView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ReplaieListAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the constructor's argument; the caller's list is used
	 * live.
	 */
	private ArrayList<replaiesinfo> replaieslist = new ArrayList<replaiesinfo>();
	private Context context;

	public ReplaieListAdapter(ArrayList<replaiesinfo> replaieslist,
			Context context) {
		this.replaieslist = replaieslist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return replaieslist.size();
	}

	@Override
	public Object getItem(int position) {
		return replaieslist.get(position);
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
					R.layout.replaies_item, parent, false);
			// Fills the annotated holder fields from convertView; it must run before the holder is
			// tagged and read.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		replaiesinfo info = replaieslist.get(position);
		holder.author.setText(info.author);
		// The pattern has no year, so times show as month-day hour:minute:second.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		if(info.time!=null){
			holder.time.setText(sdf.format(info.time));
		} else {
			holder.time.setText("");
		}
		// A null URL sets the default drawable directly, so a recycled row never keeps the
		// previous reply's avatar.
		if (info.headimage != null) {
			ImageUILUtil.initImageLoader(holder.headimage, info.headimage,
					R.drawable.headimg);
		} else {
			holder.headimage.setImageResource(R.drawable.headimg);
		}
		holder.content.setText(info.content);

		return convertView;
	}

	/**
	 * Each field's annotation gives the view id that ViewUtils.inject looks up in the row layout.
	 */
	class ViewHolder {
		@ViewInject(R.id.item_replaies_author)
		private TextView author;
		@ViewInject(R.id.item_replaies_time)
		private TextView time;
		@ViewInject(R.id.item_replaies_headimage)
		private CircleImageView2 headimage;
		@ViewInject(R.id.item_replaies_content)
		private TextView content;
	}

}
