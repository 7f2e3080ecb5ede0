/*
 * Binds a friend list that mixes one-character index headers with friend rows. For each position
 * it picks between two layouts by the length of that entry's name. Header rows are disabled and
 * show only their character. Friend rows show the name, company and head image, and tapping the
 * head image opens that friend's post stream.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.activity.FriendsSaySomethingActivity;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.widget.CircleImageView2;

import java.util.ArrayList;

/**人脉系统的好友adapter
 * 
 *
 */
public class FriendAdapter extends BaseAdapter{

	private ArrayList<WebApi_User.userinfo> userinfos;
	private Activity activity;
	public FriendAdapter(Activity activity,ArrayList<WebApi_User.userinfo> userinfos){
		this.activity = activity;
		this.userinfos =userinfos;
	}
	
	@Override
	public int getCount() {
		return userinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// An entry whose name is exactly one character is a section header and cannot be selected;
		// name must not be null.
		if (userinfos.get(position).name.length()==1) {
			return false;
		}else {
			return super.isEnabled(position);
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String item = userinfos.get(position).name;
		final WebApi_User.userinfo info = userinfos.get(position);
		ViewHolder holder;
		 // A recycled view is reused only if it is the right kind: header holders have indexTv set
		 // and friend holders leave it null. For example, a header view offered to a friend row
		 // gives false != true, so item_friend_list is inflated instead.
		 if (convertView == null || (item.length()==1) != (((ViewHolder) convertView.getTag()).indexTv != null)) {
			 holder =  new ViewHolder();
			 if (item.length()==1) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.index,null);
				holder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
			}else {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_friend_list, null);
				holder.headImage = (CircleImageView2) convertView.findViewById(R.id.item_headimage);
				holder.companyname = (TextView) convertView.findViewById(R.id.item_companyname);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.addfriend=(TextView) convertView.findViewById(R.id.item_contacts_addfriend);
				// The layout's company colors are saved so they can be restored after the
				// placeholder color was used.
				holder.companyColor = holder.companyname.getTextColors();
			}
			 convertView.setTag(holder);
		}
		 
		 holder = (ViewHolder) convertView.getTag();
		if (item.length()==1) {
			holder.indexTv.setText(userinfos.get(position).name);
		}else {
			// A new listener is set on each bind, capturing this position's info. It opens the
			// post stream only when the friend has a head image.
			holder.headImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(info.headimage)){
						activity.startActivity(new Intent(activity,
								FriendsSaySomethingActivity.class).
								putExtra("usertoken",info.token.toString()).
								putExtra("name",info.name.toString()).
								putExtra("userid",info.userid.toString()).
								putExtra("headimage", info.headimage));
					}
				}
			});
			// An empty company shows a placeholder in titleblue; otherwise the saved colors are
			// restored for recycled rows.
			if (TextUtils.isEmpty(info.companyname)) {
				holder.companyname.setText("暂无公司");
				holder.companyname.setTextColor(activity.getResources().getColor(R.color.titleblue));
			}else {
				holder.companyname.setText(""+info.companyname);
				holder.companyname.setTextColor(holder.companyColor);
			}
			holder.name.setText(""+info.name);
			if (!TextUtils.isEmpty(info.headimage)) {
				ImageUILUtil.initImageLoader(holder.headImage, info.headimage,R.drawable.headimg);
			}else {
				holder.headImage.setImageResource(R.drawable.headimg);
			}
		}
		return convertView;
	}
	
	/**
	 * indexTv is non-null only for header rows, which is how getView tells the two layouts apart.
	 */
	class ViewHolder {
		private TextView indexTv;
		private TextView name;
		private TextView companyname;
		private CircleImageView2 headImage;
		private TextView addfriend;
		private ColorStateList companyColor;
	}
}
