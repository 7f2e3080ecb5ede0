/*
 * Binds recommendation detail records to list rows. getView inflates the row layout once per new
 * view and caches its five child views in a ViewHolder stored as the view's tag. On every call it
 * refills title, author, formatted time, content and avatar from the record at that position. The
 * row count follows the size of the list passed to the constructor.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_AssociationNews;
import com.branelio.circle.widget.CircleImageView2;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 描述：用于商机里面的推荐
 */
public class AssociateTuijianAdapter extends BaseAdapter {

	private Activity activity;
	private List<WebApi_AssociationNews.detailsinfo> infos;
	public AssociateTuijianAdapter(Activity activity,List<WebApi_AssociationNews.detailsinfo> infos) {
		this.activity = activity;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the record, so callers must index their
		// own list to get the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// Inflated with a null parent, so layout params declared on the row's root element are
			// not applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_businesstuijian_listview, null);
			holder = new ViewHolder();
			holder.iv_image = (CircleImageView2)convertView.findViewById(R.id.newsdetail_item_imge);
			holder.tv_from = (TextView)convertView.findViewById(R.id.newsdetail_item_from);
			holder.tv_time = (TextView)convertView.findViewById(R.id.newsdetail_item_time);
			holder.tv_neme = (TextView)convertView.findViewById(R.id.newsdetail_item_name);
			holder.tv_content = (TextView)convertView.findViewById(R.id.business_tuijian_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_neme.setText(infos.get(position).title);
		holder.tv_from.setText(infos.get(position).author);
		// Formats as month-day hour:minute:second, for example "03-07 14:05:09", with no year; a
		// new formatter is created on every bind.
		holder.tv_time.setText(new SimpleDateFormat("MM-dd HH:mm:ss").format(infos.get(position).pdate));
		holder.tv_content.setText(infos.get(position).content);
		ImageUILUtil.initImageLoader(holder.iv_image, infos.get(position).headimage, R.drawable.avator_default);
		return convertView;
	}
	class ViewHolder{
		CircleImageView2 iv_image;
		TextView tv_from,tv_time,tv_neme,tv_content;
	}
}
