/*
 * Shows notifications as rows with a title and a message, taken from WebApi_Inform.info. Each
 * ViewHolder is created when its row is inflated and read back from the view's tag on every call.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.webapi.WebApi_Inform;
import com.branelio.circle.widget.CircleImageView2;

import java.util.List;

/** 通知adapter
 * 
 *
 */
public class InformAdapter extends BaseAdapter{

	private List<WebApi_Inform.info> informinfos;
	/**
	 * A shared field reassigned from the tag on every getView call; it refers only to the row
	 * currently being bound.
	 */
	private ViewHolder holder = null;
	private Activity activity;
	public InformAdapter(Activity activity,List<WebApi_Inform.info> informinfos) {
		this.informinfos = informinfos;
		this.activity = activity;
	}
	
	
	@Override
	public int getCount() {
		return informinfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the info entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_inform_listview, null);
			holder.head_civ=(CircleImageView2) convertView.findViewById(R.id.item_inform_headImg_civ);
			holder.title_tv=(TextView) convertView.findViewById(R.id.item_inform_title_tv);
			holder.content_tv=(TextView) convertView.findViewById(R.id.item_inform_messge_tv);
			convertView.setTag(holder);
		}
		holder=(ViewHolder) convertView.getTag();
		// Both texts are set on every call, so a recycled row shows the current item rather than
		// the one it last held.
		holder.title_tv.setText(informinfos.get(position).title);
		holder.content_tv.setText(informinfos.get(position).content);
		return convertView;
	}
	
	class ViewHolder {
		CircleImageView2 head_civ;
		TextView title_tv;
		TextView content_tv;
	}
}
