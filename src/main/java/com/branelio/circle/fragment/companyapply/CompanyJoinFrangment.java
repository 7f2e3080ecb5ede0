/*
 * Shows a paged list of company application entries fetched with list kind 1, with pull-to-refresh
 * and load-more but no row click handling. init finds the list view, binds an adapter to the
 * shared addcompanyinfos list and loads the first page. loadData shows a dialog, requests from an
 * offset and merges the reply on the view's thread.
 */
package com.branelio.circle.fragment.companyapply;

import android.view.View;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.CompanyJoinAdapter;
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

@LayoutID(R.layout.fragment_company_join)
public class CompanyJoinFrangment extends BasicFragment {
	private CompanyJoinAdapter adapter;
	private XListView1 join_lv;
	/**
	 * Shared with the adapter by reference, so loadData must change this list in place rather than
	 * replace it.
	 */
	private List<addcompanyinfo> addcompanyinfos=new ArrayList<addcompanyinfo>();
	@Override
	public void init(View view) {
		super.init(view);
		// The list view must be found before initdata binds the adapter to it.
		initView(view);
		initdata();
		loadData(true);
		
	}
	private void initdata() {
		adapter=new CompanyJoinAdapter(getActivity(), addcompanyinfos);
		join_lv.setAdapter(adapter);
		join_lv.setPullLoadEnable(true);
		join_lv.setPullRefreshEnable(true);
		
		join_lv.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadData(true);
			}
			
			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
	}
	private void initView(View view) {
		join_lv=(XListView1) view.findViewById(R.id.companyapply_join_lv);
	}
	
	public void loadData(final boolean refresh) {
		final LoadingDialog dialog=new LoadingDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		int start=0;
		if(refresh){
			start=0;
		}else{
			// Example: with 15 rows held, load-more requests from offset 15, while a refresh
			// always restarts at 0.
			start=addcompanyinfos.size();
		}
		WebApi_ApplyCompany.getAppliciationList(UserManager.getToken(), 1, start, new netcallback<getapplicationinforesults>() {
			
			@Override
			public void OnResult(final int httpcode, String httpMessage, final getapplicationinforesults result) {
				// Reply handling is posted to the list view so every view and adapter change
				// happens on its UI thread.
				join_lv.post(new Runnable() {
					
					@Override
					public void run() {
						// Stopping both animations on every reply keeps the header and footer from
						// spinning after a failure.
						join_lv.stopLoadMore();
						join_lv.stopRefresh();
						// The clear happens only when the request succeeded, so a failed refresh
						// keeps the old rows.
						if(refresh&&httpcode==0&&result.opresponse.errorcode==0){
							addcompanyinfos.clear();
						}
						// Only a reply with httpcode 0 and errorcode 0 adds rows. Otherwise the
						// list keeps its current contents.
						if(httpcode==0&&result.opresponse.errorcode==0){
							for(addcompanyinfo item:result.addcompanyinfos){
								addcompanyinfos.add(item);
							}
						}
						adapter.notifyDataSetChanged();
						// The dialog captured by this call is the one dismissed, even if another
						// load started meanwhile.
						dialog.dismiss();
					}
				});
			}
		});
	}
	
}
