/*
 * Backs IssueTalkActivity's grid of chosen images, plus one trailing cell that shows an add-image
 * picture. Each cell is a square one third of the screen wide. Image cells load from a local file
 * path and carry a cancel icon that removes that image from the list and refreshes the grid.
 */
package com.branelio.circle.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.activity.IssueTalkActivity;
import com.branelio.circle.bean.CameraImage;
import com.branelio.gamecicles.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CopyOfIssueTalkGridViewAdapter extends BaseAdapter {
	private List<CameraImage> images;//图片文件
	private IssueTalkActivity activity;
	
	public CopyOfIssueTalkGridViewAdapter(IssueTalkActivity  activity,List<CameraImage> images) {
		this.activity = activity;
		this.images=images;	
	}
	
	/**
	 * Swaps in a new list and redraws the grid right away.
	 */
	public void setImages(List<CameraImage> images) {
		this.images=images;
		notifyDataSetChanged();
		}

	@Override
	public int getCount() {	
		// One more than the image count, for the trailing add cell; with an empty list the grid
		// shows only that cell.
		return images.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScreenUtil su = new ScreenUtil();
		// Width and height are both the screen width divided by 3, giving three square cells per
		// row; for example, 1080 px wide gives 360 x 360 cells.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(su.getScreenWidth(activity) / 3,su.getScreenWidth(activity) / 3); // 单个talk的宽和高
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_issuetalk_gridview1, null);
			// The size is set only when a cell is inflated; recycled cells keep it.
			convertView.setLayoutParams(param);	
			holder.itemPic=(ImageView) convertView.findViewById(R.id.issuetalk_iv1);
			holder.canclePic=(ImageView) convertView.findViewById(R.id.issuetalk_cancle);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		final ImageView iv = holder.itemPic;
		if (position == getCount() - 1) {//加载添加图片
			Log.i("TAG", "  1postion ="+position);
			holder.canclePic.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("drawable://2130837715", iv,MyApplication.getOptions());
		}else{
			Log.i("TAG", "2postion ="+position);
			holder.canclePic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://"+images.get(position).getImageUrl(),iv,
					MyApplication.getOptions());
			holder.canclePic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured at bind time; notifyDataSetChanged then
					// rebinds every cell, so positions and listeners match the shortened list.
					images.remove(position);				
					notifyDataSetChanged();
				}
			});			
		}	
		return convertView;
	}
	
	class ViewHolder {
	ImageView itemPic;//图片
	ImageView canclePic;//取消图标
	}
}
