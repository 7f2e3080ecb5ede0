/*
 * Backs a three-column picture picker grid in which every cell is a square one third of the screen
 * wide. The grid shows one cell per CameraImage, followed by one extra "add" cell. Each image cell
 * loads its local file through the shared ImageLoader and has a cancel icon. Tapping the icon
 * removes that entry from the list the adapter holds and redraws the grid. The add cell stays
 * visible only while there are fewer than six images.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.bean.CameraImage;
import com.branelio.gamecicles.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class IssueTalkGridViewAdapter extends BaseAdapter {

	/**
	 * Controls whether image cells show their cancel icon. It starts true, and nothing in this
	 * class changes it.
	 */
	private boolean showBtn = true;
	private Activity activity;
	private List<CameraImage> images;

	public IssueTalkGridViewAdapter(Activity activity, List<CameraImage> images) {
		this.activity = activity;
		this.images = images;
	}

	/**
	 * Keeps the given list by reference rather than copying it. Because of that, removals made
	 * through the cancel icon also change the caller's list.
	 */
	public void setImages(List<CameraImage> images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra slot is the trailing add cell, so an empty list still yields one cell.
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
		ViewHolder holder = null;
		ScreenUtil su = new ScreenUtil();
		// The screen width is read on every call, but the resulting params are applied only when a
		// view is inflated. Recycled views keep the size they were given when first created.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				su.getScreenWidth(activity) / 3, su.getScreenWidth(activity) / 3);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_issuetalk_gridview1, null);
			convertView.setLayoutParams(param);
			holder.itemPic = (ImageView) convertView
					.findViewById(R.id.issuetalk_iv1);
			holder.canclePic = (ImageView) convertView
					.findViewById(R.id.issuetalk_cancle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden first because a recycled view may come from an image cell that showed the icon.
		// Only image cells turn it back on.
		holder.canclePic.setVisibility(View.GONE);
		final ImageView iv = holder.itemPic;
		// The last position is always the add cell. For example, with 4 images the count is 5 and
		// position 4 is the add cell.
		if (position == getCount() - 1) {
			Log.i("TAG", "1position = " + position);
			/*
			 * 小于6张图片时显示添加图片
			 */
			if (position < 6) {
				iv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://2130837715", iv, MyApplication.getOptions());
			} else {
				iv.setVisibility(View.GONE);
			}
		} else {
			Log.i("TAG", "2position = " + position);
			if (showBtn) {
				holder.canclePic.setVisibility(View.VISIBLE);
			}
			holder.canclePic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener captures the position from this bind. notifyDataSetChanged then
					// rebinds every cell, so later cells pick up their new positions.
					images.remove(position);
					notifyDataSetChanged();
				}
			});
			iv.setVisibility(View.VISIBLE);
			// 把条目中的图片路径取出来
			String picPath = images.get(position).getImageUrl();
			Log.i("TAG", position + "\u037c\u01ac\u00b7\u07b6 == " + picPath);
			File file = new File(picPath);
			// Paths that no longer exist on disk are not handed to the loader.
			if (file.exists()) {
				ImageLoader.getInstance().displayImage("file://" + images.get(position).getImageUrl(), iv, MyApplication.getOptions());
			} else {
				// Cancels any load still pending for this recycled ImageView and clears it. This
				// prevents an image from the view's previous cell from showing here.
				ImageLoader.getInstance().cancelDisplayTask(iv);
				iv.setImageDrawable(null);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView itemPic;
		ImageView canclePic;
	}
}
