/*
 * Shows a paged list of company application entries, fetched with list kind 0, and opens a detail
 * screen for a tapped row. init finds the list view, binds an adapter to the shared
 * addcompanyinfos list, wires pull-to-refresh and load-more to loadData, then fetches the first
 * page. Each loadData call shows its own loading dialog and requests from an offset. A posted
 * Runnable then merges the reply into the list and notifies the adapter.
 */
package com.branelio.circle.fragment.companyapply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.CompanyApplyDetailsActivity;
import com.branelio.circle.adapter.CompanyApplyAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_ApplyCompany;
import com.branelio.circle.webapi.WebApi_ApplyCompany.addcompanyinfo;
import com.branelio.circle.webapi.WebApi_ApplyCompany.getapplicationinforesults;
import com.branelio.circle.widget.XListView1;
import com.branelio.circle.widget.XListView1.IXListViewListener;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;

@LayoutID(R.layout.fragment_company_apply)
public class CompanyApplyFrangment extends BasicFragment {
	private TextView applyNone;
	/**
	 * Backing list shared by reference with the adapter. loadData changes it in place and then
	 * calls notifyDataSetChanged, so reassigning the field would cut the adapter off from later
	 * loads.
	 */
	private List<addcompanyinfo> addcompanyinfos=new ArrayList<addcompanyinfo>();
	private CompanyApplyAdapter adapter;
	private XListView1 apply_lv;
	@Override
	public void init(View view) {
		super.init(view);
		// initView must run before initdata, because initdata calls methods on apply_lv.
		initView(view);
		 initdata();
		 loadData(true);
	}
	private void initdata() {
		adapter=new CompanyApplyAdapter(getActivity(), addcompanyinfos);
		apply_lv.setAdapter(adapter);
		apply_lv.setPullLoadEnable(true);
		apply_lv.setPullRefreshEnable(true);
		apply_lv.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadData(true);
			}
			
			@Override
			public void onLoadMore() {
				 loadData(false);
			}
		});
		apply_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list header occupies position 0
				Intent intent=new Intent(getActivity(), CompanyApplyDetailsActivity.class);
				// All five fields are read from the same entry and packed into one Bundle under
				// the extra "details", not as separate extras.
				Bundle bundle=new Bundle();
				bundle.putString("userid", addcompanyinfos.get(position-1).userid);
				bundle.putString("name", addcompanyinfos.get(position-1).name);
				bundle.putString("headimage", addcompanyinfos.get(position-1).headimage);
				bundle.putString("remark", addcompanyinfos.get(position-1).remark);
				bundle.putString("companyid", addcompanyinfos.get(position-1).companyid);
				intent.putExtra("details", bundle);
				startActivity(intent);
			}
		});
	}
	private void initView(View view) {
		apply_lv=(XListView1) view.findViewById(R.id.mycompany_apply_lv);
		applyNone=(TextView)view.findViewById(R.id.fragment_apply_none);
	}
	public void loadData(final boolean refresh) {
		final LoadingDialog dialog=new LoadingDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Offset of the first row requested: a refresh asks from 0. A load-more with 20 rows
		// already held asks from 20, so the reply is appended after them.
		int start=0;
		if(refresh){
			start=0;
		}else{
			start=addcompanyinfos.size();
		}
		WebApi_ApplyCompany.getAppliciationList(UserManager.getToken(), 0, start, new netcallback<getapplicationinforesults>() {
			
			@Override
			public void OnResult(final int httpcode, String httpMessage,final getapplicationinforesults result) {
				// Posting to the list view runs the reply handling on the thread that owns the
				// view, where the list, adapter and dialog may be touched.
				apply_lv.post(new Runnable() {
					
					@Override
					public void run() {
						// Both indicators are stopped on every reply, success or not, so neither
						// spinner stays running.
						apply_lv.stopLoadMore();
						apply_lv.stopRefresh();
						// The list is cleared only when the reply arrives, so old rows stay
						// visible while refreshing. A failed refresh keeps the old rows.
						if(refresh&&httpcode==0&&result.opresponse.errorcode==0){
							addcompanyinfos.clear();
						}
						// On a non-zero httpcode or errorcode nothing is appended. The adapter is
						// still notified and this call's dialog is dismissed.
						if(httpcode==0&&result.opresponse.errorcode==0){
							for(addcompanyinfo item:result.addcompanyinfos){
								addcompanyinfos.add(item);
							}
						}
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	
}
