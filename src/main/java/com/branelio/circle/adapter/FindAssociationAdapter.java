/*
 * Shows association images in a list, plus one trailing row that shows an add picture. Each row is
 * a single center-cropped image, and remote images load through ImageLoader with the shared
 * application options.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.webapi.WebApi_AssociationMember;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindAssociationAdapter extends BaseAdapter{
	private Activity activity;
	private List<WebApi_AssociationMember.info> accociationinfos;
	/**
	 * Reassigned from the row's tag on every getView call, so it only ever refers to the row being
	 * bound.
	 */
	private ViewHolder holder = null;
	
	public FindAssociationAdapter(Activity activity,List<WebApi_AssociationMember.info> accociationinfos) {
		this.accociationinfos = accociationinfos;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// One extra row after the data, for the add entry.
		return accociationinfos.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the info object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_association_find_listview, null);
			holder.myassociation_bg= (ImageView) convertView.findViewById(R.id.item_findassociation_bg);
			holder.myassociation_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		}
		holder=(ViewHolder) convertView.getTag();
 
		// A position equal to the list size is that trailing row; every smaller position maps to a
		// list entry and loads its imageUrl.
		if(position == accociationinfos.size()){
			holder.myassociation_bg.setImageResource(R.drawable.tianjia4_07);
		}else{
			ImageLoader.getInstance().displayImage(
					accociationinfos.get(position).imageUrl,holder.myassociation_bg,MyApplication.getOptions());
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView myassociation_bg;
		ImageView number_bg_iv;
	}
}
