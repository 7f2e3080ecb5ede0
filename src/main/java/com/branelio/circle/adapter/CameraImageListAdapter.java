/*
 * Shows local camera images in a grid of square cells, each half the screen wide, with a check box
 * showing each image's selected flag. Images are loaded by Universal Image Loader from file paths,
 * using the application's shared display options.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.bean.CameraImage;
import com.branelio.gamecicles.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CameraImageListAdapter extends ArrayAdapter<CameraImage> {
	private ScreenUtil su;
	private AbsListView.LayoutParams param;
	private View rowView;
	private ViewHolder holder;
	private ImageView imageView;
	private GridView gridView;

	List<CameraImage> images;

	public CameraImageListAdapter(Activity activity, List<CameraImage> images,
			GridView gridView) {
		// Resource id 0 is never inflated by ArrayAdapter, because getView is overridden and
		// inflates its own layout.
		super(activity, 0, images);
		this.gridView = gridView;
		this.images = images;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		
		rowView = convertView;
		// Cell size is recomputed on every call: on a 1080-pixel-wide screen each cell is 540 by
		// 540.
		su = new ScreenUtil();
		param = new AbsListView.LayoutParams(su.getScreenWidth(activity) / 2,
				su.getScreenWidth(activity) / 2);
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_selectpic_gridview, null);
			// The square size is applied only to newly inflated cells; recycled cells keep theirs.
			convertView.setLayoutParams(param);
			holder = new ViewHolder();

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_selstpic_image_iv);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check);

			convertView.setTag(holder);
		}

		// Read from the tag in both cases, so the holder field always belongs to the cell being
		// bound.
		holder = (ViewHolder) convertView.getTag();

		ImageLoader.getInstance().displayImage(
				"file://" + images.get(position).getImageUrl(),
				holder.imageView, MyApplication.getOptions());
		
		// Set on every bind so a recycled cell does not show another image's checked state.
		holder.checkBox.setChecked(images.get(position).isSelected());
 
		return convertView;
	}

	class ViewHolder {
		public ImageView imageView;
		public CheckBox checkBox;
	}

}
