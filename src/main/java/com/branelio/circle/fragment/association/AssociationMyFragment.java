/*
 * Lists the user's own associations in a pull-to-refresh list and opens one when it is tapped.
 * init builds the list view and its adapter over a list this fragment owns, then loads the first
 * page. Refresh and load-more both go through loadData and differ only in the start offset.
 * Results are applied on the list view's thread, and the list is cleared first only for a
 * successful refresh. A tap passes the chosen association's id and a foundtype of 0 to the
 * association screen.
 */
package com.branelio.circle.fragment.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.activity.MyAssociationActivity;
import com.branelio.circle.adapter.MyAssociationAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Association;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的协会
 */
@LayoutID(R.layout.association_fragment_myassociation)
public class AssociationMyFragment extends BasicFragment{
	private XListView1 listView;
	private List<WebApi_Association.info> accociationinfos = new ArrayList<WebApi_Association.info>();
	private MyAssociationAdapter adapter = null;
	
	@Override
	public void init(View view) {
		initView(view);
		loadData(true);
	}
	
	public void loadData(final boolean refresh){
		// A local dialog, so each call's callback dismisses the dialog that call opened.
		final LoadingDialog dialog =  LoadingDialog.getDialog(this.getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Refresh starts at 0, and load-more starts after the items already held, so with 10 items
		// it asks from 10.
		int begin = 0;
		if(!refresh){
			begin = accociationinfos.size();
		}
		// Unlike the news and find lists, this request sends no token.
		WebApi_Association.getInfos(consts.CAT_ASSOCIATION, consts.ASSOCIATIONTYPE_MINE, begin, new netcallback<WebApi_Association.inforesult>() {
			
			@Override
			public void OnResult(final int resultcode, String error, final WebApi_Association.inforesult result) {
				// The result may arrive on another thread, so list and adapter updates are posted
				// to the list view's thread.
				listView.post(new Runnable() {
					
					@Override
					public void run() {
						listView.stopLoadMore();
						listView.stopRefresh();
						// A refresh clears the list only when the request succeeded, so a failed
						// refresh keeps it.
						if(refresh&&resultcode == 0 && result.response.errorcode == 0){
							accociationinfos.clear();
						}
						
						// On failure the list stays the same, but the adapter is still notified
						// and the dialog is dismissed.
						if(resultcode == 0 && result.response.errorcode == 0){
							for(WebApi_Association.info item : result.infos){
								accociationinfos.add(item);
							}
						}
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	private void initView(final View view){
		listView = (XListView1) view.findViewById(R.id.itm_association_myassociation_lv);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView1.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadData(true);
			}
			
			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
		adapter = new MyAssociationAdapter(this.getActivity(), accociationinfos);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				listView.stopLoadMore();
				listView.stopRefresh();
				ImageView upvoteiv = (ImageView) view.findViewById(R.id.item_myassociation_number_bg_iv);
				TextView upwordstv = (TextView) view.findViewById(R.id.item_myassociation_number_tv);
				// A tap that isFastDoubleClick(1000l) flags, or a tap while offline, shows a toast
				// and opens nothing.
				if (ControlMultipleClicks.isFastDoubleClick(1000l))
				{
					ToastUtils.getToast("请勿操作频繁");
					return ;
				}
				if(!NetworkConnect.isNetworkConnected(getActivity())){
					ToastUtils.getToast("当前无网络连接");
					return ;
				}
				
				Intent intent = new Intent(getActivity(), MyAssociationActivity.class);
				// position - 1 skips the row the list view places before the data. A foundtype of
				// 0 marks this entry point, while the find list sends 1.
				intent.putExtra("accociateid", accociationinfos.get(position-1).id);
				intent.putExtra("foundtype", 0);
				startActivity(intent);
			}
		});
	}
	
}
