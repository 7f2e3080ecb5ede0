/*
 * Lists association members on the permission settings screen. Each row shows name, date, avatar
 * and a WiperSwitch that is on when the member's permission equals 1. Flipping a switch sends
 * updatePermission with that row's member id, user id and the new state. A toast reports success
 * only when both the network result code and the response error code are 0. The switch listener is
 * replaced on every bind, so a recycled row posts for the position it currently shows.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_AssociationMember;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.circle.widget.WiperSwitch;
import com.branelio.gamecicles.util.TimeReversal;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.List;
import java.util.UUID;

/**
 * 描述：权限设置页面Adapter
 */
public class AssociationPermissionAdapter extends BaseAdapter {

	private Activity activity;
	private List<WebApi_AssociationMember.info> contactsinfos;
	
	public AssociationPermissionAdapter(Activity activity, List<WebApi_AssociationMember.info> contactsinfos) {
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
	/**
	 * Overwritten on each bind, so these hold the ids of the most recently bound row, not of any
	 * particular switch.
	 */
	private String id;
	private String userid;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_association_set_permission_list, null);
			vh = new ViewHolder();
			ViewUtils.inject(vh, convertView);
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
		WebApi_AssociationMember.info info = contactsinfos.get(position);
		vh.author.setText(info.name);
		vh.time.setText(TimeReversal.getStandardDate(info.pdate.getTime()+ ""));
		id = contactsinfos.get(position).id;
		userid = contactsinfos.get(position).usernameid;
		// A permission of 1 turns the switch on; any other value turns it off.
		if(info.permission == 1){
			vh.permission.setChecked(true);
		}else{
			vh.permission.setChecked(false);
		}
		ImageUILUtil.initImageLoader(vh.headimage, info.headimage,R.drawable.avator_default);  //成员头像
		// The listener captures position and reads the record from the list when the switch
		// changes, so that position must still exist in the list at that moment.
		vh.permission.setOnChangedListener(new WiperSwitch.OnChangedListener() {
			
			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
				Log.e("id", contactsinfos.get(position).id + "");
				Log.e("userid", contactsinfos.get(position).usernameid + "");
				// Both ids go through UUID.fromString, which throws IllegalArgumentException for a
				// string not in UUID form.
				WebApi_AssociationMember.updatePermission(
						UUID.fromString(contactsinfos.get(position).id),
						UUID.fromString(contactsinfos.get(position).usernameid),
						checkState,
						new netcallback<opresponse>() {

							@Override
							public void OnResult(int resultCode, String error,
									opresponse response) {
								// Short-circuit evaluation means response is read only when
								// resultCode is 0; any other combination shows the failure toast.
								if (resultCode == 0 && response.errorcode == 0) {
										ToastUtils.getToast("权限设置成功");
									} else {
										ToastUtils.getToast("权限设置失败");
									}
								}
					});
						
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.item_association_set_permission_name)
		TextView author;
		@ViewInject(R.id.item_association_set_permission_time)
		TextView time;
		@ViewInject(R.id.wiperSwitch1)
		WiperSwitch permission;
		@ViewInject(R.id.item_association_set_permission_headimage)
		CircleImageView2 headimage;
	}
}
