/*
 * Shows association members as list rows with name, date, self-introduction and avatar. Child
 * views are bound by xUtils ViewUtils.inject from the @ViewInject ids into a ViewHolder kept as
 * the row's tag. A recycled row is only refilled. getItem returns the member record itself.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_AssociationMember;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.TimeReversal;

import java.util.List;

/**
 * 描述：协会主页面用于显示协会成员详情的Adapter
 */
public class AssociationContactsAdapter extends BaseAdapter {

	private Activity activity;
	private List<WebApi_AssociationMember.info> contactsinfos;

	
	public AssociationContactsAdapter(Activity activity, List<WebApi_AssociationMember.info> contactsinfos) {
		this.activity = activity;
		this.contactsinfos = contactsinfos;
	}

	@Override
	public int getCount() {
		return contactsinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return contactsinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_association_member_contacts_list, null);
			vh = new ViewHolder();
			ViewUtils.inject(vh, convertView);
			convertView.setTag(vh);
		}
		// The holder is read back from the tag on both paths, so a fresh row and a recycled row
		// are filled by the same code.
		vh = (ViewHolder) convertView.getTag();
		// The permission label is filled further down but hidden on every row, so its text never
		// shows in this list.
		vh.permission.setVisibility(View.INVISIBLE);//隐藏权限标签
		WebApi_AssociationMember.info info = contactsinfos.get(position);
		vh.author.setText(info.name);
		// The date's milliseconds are passed to TimeReversal.getStandardDate as a decimal string.
		vh.time.setText(TimeReversal.getStandardDate(info.pdate.getTime()+ ""));
		// A null introduction shows a fixed placeholder text instead, so a recycled row never
		// keeps the previous member's introduction.
		if(info.usercontent != null){
			vh.content.setText(info.usercontent);
		}else{
			vh.content.setText("他很懒，没有留下任何介绍...");
		}
		// A permission of 1 maps to the allowed-to-publish label; any other value maps to the
		// unauthorized label.
		vh.permission.setText(info.permission==1?"可发布":"未授权");
		ImageUILUtil.initImageLoader(vh.headimage, info.headimage,R.drawable.avator_default);  //成员头像
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.item_association_contacts_name)
		TextView author;
		@ViewInject(R.id.item_association_contacts_time)
		TextView time;
		@ViewInject(R.id.item_association_contacts_content)
		TextView content;
		@ViewInject(R.id.item_association_permission)
		TextView permission;
		@ViewInject(R.id.item_association_contacts_headimage)
		CircleImageView2 headimage;
	}
}
