/*
 * Feeds a short product list from WebApi_Product.detailsinfo entries, showing at most the first
 * three. The constructor copies the game and IP type tables from the shared common.type_defines
 * cache once. getView maps each entry's numeric types to names through those tables, formats the
 * date and sets the progress text and bar. Row views are built once and then reused through a
 * ViewHolder kept in the view's tag.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.common;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.webapi.type_define;

import java.text.SimpleDateFormat;
import java.util.List;

public class ProductDetailAdapter extends BaseAdapter {
	private List<WebApi_Product.detailsinfo> detailsinfos;
	private Activity activity;

	/**
	 * Both tables stay null if common.type_defines was null when the adapter was made; they are
	 * not reloaded later, so the type labels then stay blank.
	 */
	private type_define.typeiteminfo[] type_games;  //缓存中的游戏类型
	private type_define.typeiteminfo[] type_ips;  //缓存中的IP类型

	public ProductDetailAdapter(Activity activity,
			List<WebApi_Product.detailsinfo> detailsinfos) {
		this.detailsinfos = detailsinfos;
		this.activity = activity;
		//查询缓存中要的东西
		if(common.type_defines!=null){
			type_games = common.type_defines.gettypeiteminfo("games");
			type_ips = common.type_defines.gettypeiteminfo("ips");

		}
	}

	@Override
	public int getCount() {
		if(detailsinfos.size()<=3){
			return detailsinfos.size();
		}else{
			return 3;
		}
		
	}

	@Override
	public Object getItem(int position) {
		return detailsinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_product_listview, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.product_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_product_gamename);
			holder.gametype = (TextView) convertView
					.findViewById(R.id.item_product_gametype);
			holder.iptype = (TextView) convertView
					.findViewById(R.id.item_product_iptype);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_product_time);
			holder.progress = (TextView) convertView
					.findViewById(R.id.item_product_progress);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.product_pb);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_product_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		WebApi_Product.detailsinfo info = detailsinfos.get(position);
		// With a null URL the image loader is skipped, so a recycled row keeps whatever image it
		// showed before.
		if (info.imageurl != null) {
			ImageUILUtil.initImageLoader(holder.image, info.imageurl,
					R.drawable.big_pic);
		}
		holder.name.setText(info.name);
		// Linear scan by exact type value. If several entries share a type, the last match wins.
		// With no match the label is cleared.
		holder.gametype.setText("");
		if(type_games!=null){
			for(int i=0;i<type_games.length;i++){
				if(info.gametype==type_games[i].type){
					holder.gametype.setText(type_games[i].name);
				}
			}
		}
		holder.iptype.setText("");
		if(type_ips!=null){
			for(int i=0;i<type_ips.length;i++){
				if(info.iptype==type_ips[i].type){
					holder.iptype.setText(type_ips[i].name);
				}
			}
		}
		// The pattern has no year, so a date such as 3 March at 14:05:09 shows as "03-03
		// 14:05:09".
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		if(info.pdate!=null){
			holder.time.setText(sdf.format(info.pdate));
		} else {
			holder.time.setText("");
		}
		holder.progress.setText(info.progress+"%");

		holder.content.setText(info.text); // 描述

		// An empty or null progress string gives an empty bar; any other value goes to
		// Integer.parseInt, so it must be a plain integer string or parseInt throws
		// NumberFormatException.
		if (TextUtils.isEmpty(info.progress)) { 
			holder.progressBar.setProgress(0);			// 设置进度条
		} else {
			holder.progressBar.setProgress(Integer
					.parseInt(info.progress));
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name, gametype, iptype, time, progress, content;
		ProgressBar progressBar;
	}

}
