/*
 * Renders association news items as list rows with title, type label, time, author, content,
 * praise and comment counts, two avatar images and an image grid. Row children are looked up once
 * per inflated view and cached in a ViewHolder on the view's tag. The holder itself is an instance
 * field shared by all calls, and each getView reassigns it before use. Every bind also builds a
 * new grid adapter for that item's images, so a recycled row never keeps another item's pictures.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_AssociationNews;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.circle.widget.GridViewShowView;
import com.branelio.gamecicles.util.TimeReversal;

import java.util.List;

/**
 * 描述：协会主页面展示协会动态的Adapter
 */
public class AssociationDynamicAdapter extends BaseAdapter {

	private Activity activity;
	private List<WebApi_AssociationNews.info> accociationnewsinfos;

	public AssociationDynamicAdapter(Activity activity, List<WebApi_AssociationNews.info> accociationnewsinfos) {
		this.activity = activity;
		this.accociationnewsinfos = accociationnewsinfos;
	}

	@Override
	public int getCount() {
		return accociationnewsinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared across rows instead of being a local; it is valid only during the getView call that
	 * last assigned it.
	 */
	private ViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_association_dynamic_listview, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_dynamic_title);
			holder.type = (TextView) convertView.findViewById(R.id.item_dynamic_type);
			holder.content = (TextView) convertView.findViewById(R.id.item_dynamic_content);
			holder.dynamic_gv = (GridViewShowView) convertView.findViewById(R.id.itme_dynamic_gv);
			holder.time = (TextView) convertView.findViewById(R.id.item_dynamic_time);
			holder.imageView = (CircleImageView2) convertView.findViewById(R.id.item_dynamic_image);
			holder.praiseNum = (TextView) convertView.findViewById(R.id.item_dynamic_praiseNum);
			holder.praise = (ImageView) convertView.findViewById(R.id.item_dynamic_praise);
			holder.discussNum = (TextView) convertView.findViewById(R.id.item_dynamic_discussNum);
			holder.author = (TextView) convertView.findViewById(R.id.item_dynamic_associationName);
			holder.dynamic_user_image = (ImageView)convertView.findViewById(R.id.item_dynamic_user_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WebApi_AssociationNews.info accociationnewsinfo = accociationnewsinfos.get(position);
		holder.title.setText(accociationnewsinfo.title);
		// Logs the raw date at error level on every bind.
		Log.e("====", "" + accociationnewsinfo.pdate);
		// The date is converted to milliseconds, then to a string, then formatted by
		// TimeReversal.getStandardDate.
		holder.time.setText(TimeReversal.getStandardDate(accociationnewsinfo.pdate.getTime() + ""));
		holder.author.setText(accociationnewsinfo.author);
		holder.content.setText(accociationnewsinfo.content);
		// pcount fills the praise counter and zcount fills the discussion counter, both converted
		// to text by string concatenation.
		holder.praiseNum.setText(accociationnewsinfo.pcount+"");
		// type indexes associationType, so 0, 1 and 2 give the three labels; any other value
		// throws ArrayIndexOutOfBoundsException.
		holder.type.setText(associationType[accociationnewsinfo.type]);
		holder.discussNum.setText(accociationnewsinfo.zcount+"");
		ImageUILUtil.initImageLoader(holder.imageView, accociationnewsinfo.headimage,R.drawable.avator_default);   //协会头像
		// The same headimage URL is loaded into both the circular avatar and the user image view.
		ImageUILUtil.initImageLoader(holder.dynamic_user_image, accociationnewsinfo.headimage,R.drawable.avator_default);  
		// A fresh grid adapter replaces whatever adapter a recycled row's grid held.
		holder.dynamic_gv.setAdapter(new ItemContactsDetailGridViewAdapter(activity,accociationnewsinfos.get(position).images));
		return convertView;
	}

	/**
	 * Labels by type value: 0 news, 1 product, 2 picture exhibition.
	 */
	private String[] associationType = { "新闻", "产品", "图展" };

	class ViewHolder {
		TextView title, type, time, author, content, praiseNum, discussNum;
		CircleImageView2 imageView;
		GridViewShowView dynamic_gv;
		ImageView praise,dynamic_user_image;
	}
}
