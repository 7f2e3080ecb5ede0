/*
 * Lists a company's members, each row showing head image, name, join time and a remove button that
 * calls deleteCompanyNumber for that row's user. Removed user ids are kept in removedIds, so a row
 * bound again, even into a recycled view, stays labelled removed and unclickable. Any result other
 * than success shows a busy toast.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_ApplyCompany;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class CompanyJoinAdapter extends BaseAdapter {

	private Activity activity;
	List<WebApi_ApplyCompany.addcompanyinfo> addcompanyinfos;
	private boolean[] ORDER_SUCCESS;
	/**
	 * A shared field, overwritten on every bind and again inside the network callback.
	 */
	private ViewHolder holder = null;
	private WebApi_ApplyCompany.addcompanyinfo addcompanyinfo;
	/** Users removed here, so a row bound again keeps showing its member as removed. */
	private Set<String> removedIds = new HashSet<String>();

	public CompanyJoinAdapter(Activity activity,
			List<WebApi_ApplyCompany.addcompanyinfo> addcompanyinfos) {
		this.addcompanyinfos = addcompanyinfos;
		this.activity = activity;
		ORDER_SUCCESS=new boolean[50];
	}

	@Override
	public int getCount() {
		return addcompanyinfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_company_join, null);
			// Replaced by the holder a few lines below, so later getTag calls return the holder.
			convertView.setTag(position);//设置tag值为当前的position
			holder.join_headimage = (CircleImageView2) convertView
					.findViewById(R.id.item_company_join_headimage);
			holder.joindate = (TextView) convertView
					.findViewById(R.id.item_compnany_join_time);
			holder.joinname = (TextView) convertView
					.findViewById(R.id.item_company_join_name);
			holder.delete = (TextView) convertView
					.findViewById(R.id.item_company_join_delete);
			convertView.setTag(holder);
		}
		 holder = (ViewHolder) convertView.getTag();
		addcompanyinfo = addcompanyinfos.get(position);
		final View finalConvertView = convertView;
		//改变TextView的状态、
		final boolean removed = removedIds.contains(addcompanyinfo.userid);
		holder.delete.setText(removed ? "已移除" : "移除");
		// Records which position this button now shows, so the callback can detect a recycled row.
		holder.delete.setTag(position);
				holder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The userid string is parsed as a UUID when the button is tapped, not
						// when the row is bound.
						WebApi_ApplyCompany.deleteCompanyNumber(UserManager.getToken(),
								UUID.fromString(addcompanyinfos.get(position).userid), new netcallback<opresponse>() {

									@Override
									public void OnResult(int code, String msg,
											opresponse t) {
										// Only code 0 with errorcode 0 counts as success; every
										// other combination falls through to the busy toast.
										if (code == 0 && t.errorcode == 0) {
														ToastUtils.getToast("操作成功");
														removedIds.add(addcompanyinfos.get(position).userid);
														holder = (ViewHolder) finalConvertView.getTag();
														// Touches the view only if it still shows this
														// position; otherwise removedIds applies the state
														// on the next bind.
														if (Integer.valueOf(position).equals(holder.delete.getTag())) {
															holder.delete.setText("已移除");
															
															holder.delete.setClickable(false);;
														}
													
									} else {
									ToastUtils.getToast("系统繁忙，请稍后重试");

								}
							
							
									}
								});
							
					}
				});
		// Must follow setOnClickListener, which makes the view clickable again; a removed row thus
		// ignores taps.
		holder.delete.setClickable(!removed);
		holder.joinname.setText(addcompanyinfo.name);//用户名
		// A pdate of 5 June at 09:30:00 shows as "06.05 09:30:00".
		SimpleDateFormat sdFormat = new SimpleDateFormat("MM.dd HH:mm:ss");
		holder.joindate.setText(sdFormat.format(addcompanyinfo.pdate));//加入时间
		ImageUILUtil.initImageLoader(holder.join_headimage,
				addcompanyinfo.headimage, R.drawable.avator_default);
		return convertView;
	}

	class ViewHolder {
		public CircleImageView2 join_headimage;
		public TextView joinname;
		public TextView joindate;
//		移除状态
		public TextView delete;
	}

}
