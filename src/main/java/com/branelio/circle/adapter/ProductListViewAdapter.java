/*
 * Feeds the main product list from WebApi_Product.info entries. Game and IP types are bit flags:
 * getView collects the name of every type-table entry whose bits are all set in the product's
 * value, shortens the result and falls back to a placeholder when nothing matched. The type tables
 * come from common.type_defines, read in the constructor and again in getView while they are still
 * null. Rows are built once and reused through a ViewHolder kept in the view's tag.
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

public class ProductListViewAdapter extends BaseAdapter {
	private List<WebApi_Product.info> productinfos;
	private Activity activity;
	private type_define.typeiteminfo[] type_games;
	private type_define.typeiteminfo[] type_ips;

	public ProductListViewAdapter(List<WebApi_Product.info> productinfos, Activity activity) {
		this.productinfos = productinfos;
		this.activity = activity;
		// If common.type_defines is null both tables stay null until getView finds it loaded.
		if(common.type_defines!=null){
			type_games = common.type_defines.gettypeiteminfo("games");
			type_ips = common.type_defines.gettypeiteminfo("ips");
		}
	}

	@Override
	public int getCount() {
		return productinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return productinfos.get(position);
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
		WebApi_Product.info productinfo = productinfos.get(position);
		if (productinfos.get(position).imageurl != null) {
			ImageUILUtil.initImageLoader(holder.image, productinfos.get(position).imageurl,
					R.drawable.big_pic);
		}
		holder.name.setText(productinfo.name); // 游戏名称
		

		// 游戏类型
		if (type_games == null && common.type_defines != null) {
			type_games = common.type_defines.gettypeiteminfo("games");
			type_ips = common.type_defines.gettypeiteminfo("ips");
		}
		String gametype = "";
		for (int i = 0; type_games != null && i < type_games.length; i++) {
			// An entry matches when all of its bits are present in the product's value; type 0 is
			// skipped because it would match every product. Example: gametype 5 with table types
			// 1, 2, 4 matches 1 and 4.
			if (type_games[i].type == (type_games[i].type & productinfo.gametype)&&type_games[i].type!=0) {
				gametype += type_games[i].name+" ";
			}
		}
		// Keeps the first four characters and adds "..."; a string of exactly four characters also
		// gets "...". Example: "AB CD " becomes "AB C...".
		if(gametype.length()>=4){
			gametype = gametype.substring(0, 4)+"...";
		}
		// The placeholder is used when no flag matched and the string is still empty.
		if(TextUtils.isEmpty(gametype)||gametype.equals(" ")){
			holder.gametype.setText("暂无游戏类型");
		}else{
			holder.gametype.setText(gametype); 
		}
		
		// IP类型
		String iptype = "";
		for (int i = 0; type_ips != null && i < type_ips.length; i++) {
			if (type_ips[i].type == (type_ips[i].type & productinfo.iptype)&&type_ips[i].type!=0) {
				// IP names are joined with no separator, unlike game names, before the same
				// four-character cut.
				iptype += type_ips[i].name;
			}
		}
		if(iptype.length()>=4){
			iptype = iptype.substring(0, 4)+"...";
		}
		if(TextUtils.isEmpty(iptype)||iptype.equals(" ")){
			holder.iptype.setText("暂无IP类型");
		}else{
			holder.iptype.setText(iptype); 
		}
		
		//时间
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		if(productinfo.pdate!=null){
			holder.time.setText(sdf.format(productinfo.pdate));
		}else{
			holder.time.setText("");
		}
		
		// 进度
		holder.progress.setText(productinfo.progress + "%");

		holder.content.setText(productinfo.text); // 描述

		// An empty or null progress string gives an empty bar; otherwise the text must parse as an
		// integer or parseInt throws NumberFormatException.
		if (TextUtils.isEmpty(productinfo.progress)) { // 进度条
			holder.progressBar.setProgress(0);
		} else {
			holder.progressBar
					.setProgress(Integer.parseInt(productinfo.progress));
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name, gametype, iptype, time, progress, content;
		ProgressBar progressBar;
	}

}
