/*
 * Binds recommended users (WebApi_User.userinfo) to rows that show a name, a company, an optional
 * "我是：" attribute line and a head image, plus an add-friend button. getView reuses an injected
 * ViewHolder for each row and rebinds every field on each call. The button opens
 * AddFriendRequestActivity with the user's id, head image, name and username.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.branelio.circle.activity.AddFriendRequestActivity;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.widget.CircleImageView2;

import java.util.ArrayList;

/**人脉系统的推荐adapter
 * 
 *
 */
public class ContactsRecommendAdapter extends BaseAdapter{

	private ArrayList<WebApi_User.userinfo> userinfos;
	private Activity activity;
	public ContactsRecommendAdapter(Activity activity,ArrayList<WebApi_User.userinfo> userinfos){
		this.activity = activity;
		this.userinfos = userinfos;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder =  new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_contacts_recommend_list, null);
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder =  (ViewHolder) convertView.getTag();
		final WebApi_User.userinfo info = userinfos.get(position);
		
		// A companyname is shown as is. Without one, comname is shown with an "(未认证)" suffix, and
		// when both are empty a placeholder is shown.
		if (TextUtils.isEmpty(info.companyname)) {
			if (TextUtils.isEmpty(info.comname)) {
				holder.companyname.setText("暂无公司");
			}else {
				holder.companyname.setText(info.comname+"(未认证)");
			}
			
		}else {
		
		holder.companyname.setText(info.companyname);
		}
		// An empty value or the literal "暂无" hides the attribute view and drops its padding, so
		// the row collapses.
		if (TextUtils.isEmpty(info.personnelattribute)||info.personnelattribute.equals("暂无")) {
			holder.attribute.setPadding(0, 0, 0, 0);
			holder.attribute.setVisibility(View.GONE);
		}else {
			holder.attribute.setVisibility(View.VISIBLE);
			holder.attribute.setPadding(50, 10,40,35);
			holder.attribute.setTextSize(13);
			holder.attribute.setTextColor(activity.getResources().getColor(R.color.gray));
			// personnelattribute holds entries separated by "-#", which are joined with "、" after
			// the prefix. Empty entries are skipped and split drops trailing empties: "A-#B" gives
			// "我是：A、B", "A-#" gives "我是：A", and "A-#-#B" gives "我是：A、B".
			String []attrobute =info.personnelattribute.toString().trim().split("-#");
			String str ="我是：";
			for (int i = 0; i < attrobute.length; i++) {
				if (!TextUtils.isEmpty(attrobute[i])) {
					// Only the final array element is added without a trailing separator.
					if (i==attrobute.length-1) {
						str+=attrobute[i];
					}else {
						str+=attrobute[i]+"、";
					}
				}
				
			}
			holder.attribute.setText(str);	
		}
		// Because of the "" concatenation, a null name is displayed as "null" rather than failing.
		holder.name.setText(""+info.name );
		// An empty or null URL falls back to the headimg drawable, which is also used as the
		// loader's placeholder.
		if (!TextUtils.isEmpty(info.headimage)) {
			ImageUILUtil.initImageLoader(holder.headImage, info.headimage,R.drawable.headimg);
		}else {
			holder.headImage.setImageResource(R.drawable.headimg);
		}
		
		holder.addfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					//发送加好友请求
					Intent intent = new Intent(activity, AddFriendRequestActivity.class);
					// The user id goes into the "authorid" key, the same extra key that
					// ContactsFriendsAdapter uses for this screen.
					intent.putExtra("authorid", info.userid.toString());
					intent.putExtra("headimage", info.headimage);
					intent.putExtra("author", info.name);
					intent.putExtra("username",info.username);
					activity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Filled by ViewUtils.inject from the annotated ids when the row is inflated.
	 */
	class ViewHolder {
		@ViewInject(R.id.item_name)
		private TextView name;
		@ViewInject(R.id.item_companyname)
		private TextView companyname;
		@ViewInject(R.id.item_contacts_headimge)
		private CircleImageView2 headImage;
		@ViewInject(R.id.item_contacts_addfriend)
		private TextView addfriend;
		@ViewInject(R.id.attribute)
		private TextView attribute;
		
	}
}
