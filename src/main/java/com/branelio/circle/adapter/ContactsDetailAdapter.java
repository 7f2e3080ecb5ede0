/*
 * Binds a list of text entries to rows that also hold an image grid, a time, a praise count and a
 * heart icon. Every row's grid gets a new ItemContactsDetailGridViewAdapter over the same fixed
 * list of five image addresses. Tapping the heart swaps its drawable and sets that row's count to
 * 1.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.widget.GridViewShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人界面适配器
 */
public class ContactsDetailAdapter extends BaseAdapter {

	private Activity activity;

	private List<String> string;

	/**
	 * A shared field reassigned on every bind; the click listener uses the final local rowHolder
	 * instead.
	 */
	private ViewHolder holder = null;

	public ContactsDetailAdapter(Activity activity, List<String> string) {
		this.activity = activity;

		this.string = string;
	}

	@Override
	public int getCount() {
		return string.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and recycled rows bring their holder back
		// through getTag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_contactdetail_listview, null);
			holder = new ViewHolder();
//			文字内容
			holder.content = (TextView) convertView
					.findViewById(R.id.item_contactdetail_text);
//			图片列表
			holder.images = (GridViewShowView) convertView
					.findViewById(R.id.item_contactdetail_gv);
//			发送时间
			holder.time = (TextView) convertView
					.findViewById(R.id.item_contactdetail_time);
//			点赞人数
			holder.num = (TextView) convertView
					.findViewById(R.id.item_contactdetail_praiseNum);
//			爱心图标
			holder.praise = (ImageView) convertView
					.findViewById(R.id.item_contactdetail_praise);
//			取消关注
			holder.cancle = (TextView) convertView
					.findViewById(R.id.item_contactdetail_cancle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the text and the grid are filled per bind; the heart image and count are not reset,
		// so a recycled row keeps whatever a tap set earlier.
		holder.content.setText(string.get(position));
		List<String> res = new ArrayList<String>();
		res.add("http://photos.example/sample/1.jpg");
		res.add("http://photos.example/sample/2.jpg");
		res.add("http://photos.example/sample/3.jpg");
		res.add("http://photos.example/sample/4.jpg");
		res.add("http://photos.example/sample/5.jpg");
		// A fresh grid adapter is built on every bind, recycled rows included.
		holder.images.setAdapter(new ItemContactsDetailGridViewAdapter(activity,res));
		// Captured in a final local so the listener keeps this row's views even after the holder
		// field moves on to the next bind.
		final ViewHolder rowHolder = holder;
		// 点击赞的心应该变化
		holder.praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点赞后状态改变
				rowHolder.praise.setImageResource(R.drawable.xin_03);
				// 点赞数设为1
				rowHolder.num.setText("1");
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView content;

		public GridViewShowView images;

		public TextView num;

		public TextView time;

		public ImageView praise;
		
		public TextView cancle;
	}

}
