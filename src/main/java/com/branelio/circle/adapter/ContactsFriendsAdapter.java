/*
 * Binds a list of contact posts (WebApi_Contacts.info) to list rows that show the author, company,
 * time, text, a forwarded-note line, zancount and a head image. getView inflates a row and injects
 * a ViewHolder only when no recycled view is given, then rebinds every field from the item at that
 * position. Tapping another user's head image calls WebApi_User.IsFriend, and the reply's
 * errorcode decides between a friend-request dialog and that user's post stream. Tapping one's own
 * head image opens PersonDetailActivity. The type given to the constructor decides whether the
 * head image reacts to taps at all.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.AddFriendRequestActivity;
import com.branelio.circle.activity.FriendsSaySomethingActivity;
import com.branelio.circle.activity.PersonDetailActivity;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_Contacts;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.TimeReversal;

import java.util.List;

/** 人脉adapter 我的好友
 *
 */
public class ContactsFriendsAdapter extends BaseAdapter{
	/**
	 * Used to inflate rows, read color resources and start every activity launched from a row.
	 */
	private Activity activity;
	/**
	 * Kept by reference, so getCount and getView always read the caller's current list; the caller
	 * must call notifyDataSetChanged after changing it.
	 */
	private List<WebApi_Contacts.info> contactsinfos;
	/**
	 * Only the value 1 leaves the head image enabled; see getView.
	 */
	private int type;
	public ContactsFriendsAdapter(Activity activity, List<WebApi_Contacts.info> contactsinfos,int type) {
		super();
		this.activity = activity;
		this.contactsinfos = contactsinfos;
		this.type = type;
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
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_contacts_friend_list, null);
			ViewHolder vh = new ViewHolder();
			ViewUtils.inject(vh,convertView);
			// The company view's layout colors are saved before any binding, so a recycled row can
			// return to them after it was given the placeholder color.
			vh.companynameColors = vh.companyname.getTextColors();
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		final WebApi_Contacts.info info=contactsinfos.get(position);
		//判断是否转发
		if(info.transpondtext!=null){
			vh.transpondtext.setVisibility(View.VISIBLE);
			vh.transpondtext.setText(info.transpondtext);
		}else{
			// GONE rather than INVISIBLE, so a recycled row that showed a forwarded note does not
			// keep its space.
			vh.transpondtext.setVisibility(View.GONE);
		}
		// An empty or null company shows a placeholder in titleblue. Otherwise the saved colors
		// are restored, because the same view may still carry the placeholder color from an
		// earlier item.
		if(TextUtils.isEmpty(info.companyname)){
			vh.companyname.setText("暂无公司");
			vh.companyname.setTextColor(activity.getResources().getColor(R.color.titleblue));
		}else{
			vh.companyname.setText(info.companyname);
			vh.companyname.setTextColor(vh.companynameColors);
		}
		vh.author.setText(info.author);
		// pdate is passed to TimeReversal.getStandardDate as epoch milliseconds in a decimal
		// string. A null date clears the text so an earlier item's time does not linger.
		if (info.pdate!= null) {
			vh.time.setText(TimeReversal.getStandardDate("" + info.pdate.getTime()));
		}else {
			vh.time.setText("");
		}
		// transpondtype 0 is a plain post: the text is shown on one line on white. Any other value
		// puts the source name before the text and allows two lines on the back color. Both
		// branches set every property, so a recycled row is fully reset.
		if (info.transpondtype == 0) {
			vh.content.setText(info.text);
			vh.content.setBackgroundColor(Color.parseColor("#ffffff"));
			vh.content.setMaxLines(1);
			vh.content.setEllipsize(TextUtils.TruncateAt.END);
		}else {
			vh.content.setText("转自："+info.transpondname+"  "+info.text);
			vh.content.setBackgroundColor(activity.getResources().getColor(R.color.back));
			vh.content.setMaxLines(2);
			vh.content.setEllipsize(TextUtils.TruncateAt.END);
		}
		String count;
		// A null zcount shows as "0".
		if (info.zcount == null) {
			count = "0";
		}else {
			count =info.zcount;
		}
		vh.zancount.setText(count.toString()+"");
		if (info.headimage!= null) {
			ImageUILUtil.initImageLoader(vh.headimage, info.headimage,R.drawable.big_pic);
		}else {
			vh.headimage.setImageResource(R.drawable.big_pic);
		}
		// For any type other than 1 the head image is disabled, so taps on it do not reach the
		// listener set below.
		if (type!= 1) {
			vh.headimage.setEnabled(false);
			vh.headimage.setClickable(false);
		}
		vh.headimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Comparing the signed-in user's token with the item's token tells another user's
				// post from one's own. With no signed-in user, neither branch runs. Both branches
				// also need a non-empty headimage.
				if(UserManager.isHaveUserInfo()&&!UserManager.getToken().toString().equals(info.token.toString())){
					if(!TextUtils.isEmpty(info.headimage)){
						// The request is asynchronous, so the dialog or navigation happens in the
						// callback. It acts only when resultCode is 0 and a response came back:
						// errorcode -1 means not friends and 0 means friends. Any other code does
						// nothing.
						WebApi_User.IsFriend(UserManager.getToken(), info.authorid, new netcallback<opresponse>() {
							@Override
							public void OnResult(int resultCode, String error,opresponse opresponse) {
								if (resultCode == 0 && opresponse != null) {
									switch (opresponse.errorcode) {
									case -1://不是好友
										// The shown dialog is kept in the builder field so that
										// its negative button can dismiss it. The positive button
										// opens the request screen with the author's id, head
										// image, name and username.
										builder=new AlertDialog.Builder(activity).setTitle("消息提醒")
													.setMessage("对方还不是您的好友，要添加对方为好友吗？")
													.setPositiveButton("发送请求",new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,int which) {
															//发送加好友请求
															activity.startActivity(new Intent(activity, AddFriendRequestActivity.class).
																	putExtra("authorid", info.authorid.toString()).
																	putExtra("headimage", info.headimage).
																	putExtra("author", info.author).
																	putExtra("username", info.username));
														}
													})
													.setNegativeButton("继续浏览",new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,int which) {
															builder.dismiss();
														}
													}).show();
										break;
									// Already friends: opens that user's post stream with token,
									// name, user id and head image as extras.
									case 0:
										//进入联系人详情页
										activity.startActivity(new Intent(activity, FriendsSaySomethingActivity.class).
												putExtra("usertoken",info.token.toString()).
												putExtra("name",info.author.toString()).
												putExtra("userid",info.authorid.toString()).
												putExtra("headimage", info.headimage));
										break;
									}
			
								}
							}
						});
					}
				}else if(UserManager.isHaveUserInfo()&&UserManager.getToken().toString().equals(info.token.toString())){
					if(!TextUtils.isEmpty(info.headimage)){
						// One's own post opens the own profile screen with no extras.
						activity.startActivity(new Intent(activity,PersonDetailActivity.class));
					}
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		@ViewInject(R.id.item_contacts_companyname)
		TextView companyname;
		ColorStateList companynameColors;
		@ViewInject(R.id.item_contacts_author)
		TextView author;
		@ViewInject(R.id.item_contacts_time)
		TextView time;
		@ViewInject(R.id.item_contacts_content)
		TextView content;
		@ViewInject(R.id.item_contacts_headimage)
		CircleImageView2 headimage;
		@ViewInject(R.id.item_contacts_zancount)
		TextView zancount;
		@ViewInject(R.id.item_contact_transpond)
		TextView transpondtext;
	}
	/**
	 * Holds the dialog most recently shown from any row and is shared by all rows. Only that
	 * dialog's negative button reads it.
	 */
	private AlertDialog builder;
}
