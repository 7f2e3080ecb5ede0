/*
 * Lists requests to join a company, each row showing head image, name, remark, time and an agree
 * button. Agreeing chains two web calls: updateAuthority, then, only if it succeeds,
 * UpdateCompanyId with the request's user and company ids. Agreed user ids go into agreedIds, so a
 * row bound again later, even into a recycled view, shows the agreed text and stays unclickable.
 * Server error codes 1, 4 and 5 are reported only by toasts.
 */
package com.branelio.circle.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_ApplyCompany;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class CompanyApplyAdapter extends BaseAdapter {

	private Activity activity;
	List<WebApi_ApplyCompany.addcompanyinfo> addcompanyinfos;
	private boolean[] ORDER_SUCCESS;
	/**
	 * A shared field, not a local: it is overwritten on every bind and again inside the network
	 * callback.
	 */
	private ViewHolder holder = null;
	private WebApi_ApplyCompany.addcompanyinfo addcompanyinfo;
	/** Users agreed to here, so a row bound again keeps showing its request as agreed. */
	private Set<String> agreedIds = new HashSet<String>();

	public CompanyApplyAdapter(Activity activity,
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
					R.layout.item_company_apply, null);
			// This position tag is replaced by the holder a few lines below, so getTag returns the
			// holder afterwards.
			convertView.setTag(position);//设置tag值为当前的position
			holder.apply_headimage = (CircleImageView2) convertView
					.findViewById(R.id.item_company_apply_headimage);
			holder.applydate = (TextView) convertView
					.findViewById(R.id.item_compnany_apply_time);
			holder.applyname = (TextView) convertView
					.findViewById(R.id.item_company_apply_name);
			holder.applyremark = (TextView) convertView
					.findViewById(R.id.item_company_apply_remark);
			holder.agree = (TextView) convertView
					.findViewById(R.id.item_company_apply_agree);
			convertView.setTag(holder);
		}
		 // Read from the tag for new and recycled rows alike.
		 holder = (ViewHolder) convertView.getTag();
		addcompanyinfo = addcompanyinfos.get(position);
		final View finalConvertView = convertView;
		//改变TextView的状态、
			final boolean agreed = agreedIds.contains(addcompanyinfo.userid);
			holder.agree.setText(agreed ? "已同意" : "同意");
			// The agree view's tag records which position it currently shows, so a late callback
			// can tell whether its view was recycled to another row.
			holder.agree.setTag(position);
				holder.agree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						//先设置用户的权限，然后记录其归属公司id
						Log.e("position", position+"");
						Log.e("userid", addcompanyinfos.get(position).userid+"");
						WebApi_ApplyCompany.updateAuthority(UserManager.getToken(),
								UUID.fromString(addcompanyinfos.get(position).userid), true, new netcallback<opresponse>() {

									@Override
									public void OnResult(int code, String msg,
											opresponse t) {
										// Success needs both the transport code and the server
										// errorcode to be 0 before the company id is written.
										if (code == 0 && t.errorcode == 0) {
											WebApi_User.UpdateCompanyId(UUID.fromString(addcompanyinfos.get(position).userid),UUID.fromString(addcompanyinfos.get(position).companyid), new netcallback<opresponse>() {

												@Override
												public void OnResult(int code,
														String msg, opresponse t) {
													if (code == 0 && t.errorcode == 0) {
															ToastUtils.getToast("操作成功");
															agreedIds.add(addcompanyinfos.get(position).userid);
															holder = (ViewHolder) finalConvertView.getTag();
															// Updates the view only if it still shows this
															// position; otherwise the agreed state appears on
															// the next bind through agreedIds.
															if (Integer.valueOf(position).equals(holder.agree.getTag())) {
																holder.agree.setText("已同意");
																
																holder.agree.setClickable(false);
															}
													} else if (t.errorcode == 1) {
												
																ToastUtils.getToast("该用户已有归属公司，不能重复添加");
													}
												}
											});
												
										}else if (t.errorcode == 4) {
//												操作重复
												ToastUtils.getToast("操作重复");
										}else if (t.errorcode == 5) {
//														该用户认证过公司，不能重复认证，现将该条请求删除
														ToastUtils.getToast("此用户验证过公司，不能重复验证，现将该条请求删除");
										}
										}
								});
							
					}
				});
		// Must follow setOnClickListener, which makes the view clickable again; an agreed row thus
		// ignores taps.
		holder.agree.setClickable(!agreed);
		holder.applyname.setText(addcompanyinfo.name);//用户名
		// Clearing an empty remark keeps a recycled row from showing the previous request's
		// remark.
		if (!TextUtils.isEmpty(addcompanyinfo.remark)) {
			holder.applyremark.setText(addcompanyinfo.remark);//验证信息
		} else {
			holder.applyremark.setText("");
		}
		// A pdate of 5 June at 09:30:00 shows as "06.05 09:30:00".
		SimpleDateFormat sdFormat = new SimpleDateFormat("MM.dd HH:mm:ss");
		holder.applydate.setText(sdFormat.format(addcompanyinfo.pdate));//验证时间
		ImageUILUtil.initImageLoader(holder.apply_headimage,
				addcompanyinfo.headimage, R.drawable.avator_default);
		return convertView;
	}

	class ViewHolder {
		public CircleImageView2 apply_headimage;
		public TextView applyname;
		public TextView applydate;
//		验证信息
		public TextView applyremark;
//		同意状态
		public TextView agree;
	}

}
