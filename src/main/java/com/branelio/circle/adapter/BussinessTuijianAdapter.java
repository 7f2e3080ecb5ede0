/*
 * Lists recommended business posts, each row showing title, author, time, content and a round head
 * image. Inflated rows are reused through a ViewHolder stored as the view's tag. Every bind
 * refills all five views from infos at the given position, so nothing from a recycled row's
 * previous post remains.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_Business;
import com.branelio.circle.widget.CircleImageView2;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 业务推荐的Listview的Adapter类
 * 
 */
public class BussinessTuijianAdapter extends BaseAdapter {

	private Activity activity;

	private List<WebApi_Business.detailsinfo> infos;
	
	public int sign=0;

	/**
	 * 构造函数，用来传递要使用的值
	 * 
	 * @param activity
	 *            传入的Activity
	 * @param infos
	 *            传入的集合
	 */
	public BussinessTuijianAdapter(Activity activity, List<WebApi_Business.detailsinfo> infos) {
		this.activity = activity;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	/**
	 * Returns the position itself; getView reads infos directly.
	 */
	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is newly inflated; recycled rows carry their
		// holder in the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_businesstuijian_listview, null);
			holder = new ViewHolder();
			holder.iv_image = (CircleImageView2) convertView
					.findViewById(R.id.newsdetail_item_imge);
			holder.tv_from = (TextView) convertView
					.findViewById(R.id.newsdetail_item_from);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.newsdetail_item_time);
			holder.tv_neme = (TextView) convertView
					.findViewById(R.id.newsdetail_item_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.business_tuijian_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_neme.setText(infos.get(position).title);
		holder.tv_from.setText(infos.get(position).author);
		// The pattern omits the year; a pdate of 3 March at 14:05:09 shows as "03-03 14:05:09". A
		// new formatter is built on every bind.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		holder.tv_time.setText(simpleDateFormat.format(infos.get(position).pdate));
		holder.tv_content.setText(infos.get(position).content);
		// big_pic is handed to ImageUILUtil together with the post's headimage address.
		ImageUILUtil.initImageLoader(holder.iv_image,
				infos.get(position).headimage,
				R.drawable.big_pic);
		return convertView;
	}

	/**
	 * 定义内部ViewHolder类，用来存放控件
	 */
	class ViewHolder {
		public TextView tv_neme;
		public TextView tv_from;
		public CircleImageView2 iv_image;
		public TextView tv_time;
		public TextView tv_content;
	}

}
