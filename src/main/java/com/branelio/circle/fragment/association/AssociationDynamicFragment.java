/*
 * Shows association news in a pull-to-refresh list that reads from one list this fragment owns.
 * init connects pull-to-refresh and load-more to loadData, builds the adapter over the list, then
 * starts a first refresh. loadData shows a loading dialog and requests items starting at 0 or at
 * the current list size. The results are applied on the list view's thread, which replaces the
 * list on refresh or adds to it on load-more, and then the adapter is notified. Tapping a row
 * opens the detail screen with that item's id.
 */
package com.branelio.circle.fragment.association;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.AssociationDynamicDetailActivity;
import com.branelio.circle.adapter.AssociationDynamicAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_AssociationNews;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 协会动态Fragment
 */
@LayoutID(R.layout.association_fragment_dynamic)
public class AssociationDynamicFragment extends BasicFragment{
	private XListView1 listView;
	/**
	 * The adapter is built over this list, so loadData changes it in place and then calls
	 * notifyDataSetChanged instead of assigning a new list.
	 */
	private List<WebApi_AssociationNews.info> accociationnewsinfos = new ArrayList<WebApi_AssociationNews.info>();
	/**
	 * Replaced on each loadData call, and the callback dismisses whichever dialog this field holds
	 * when it runs.
	 */
	private LoadingDialog dialog;
	private AssociationDynamicAdapter adapter;
	@Override
	public void init(View view) {
		listView = (XListView1) view.findViewById(R.id.item_association_dynamic_lv);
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
		initListView();
		loadData(true);
	}
	
	private void initListView(){
		adapter = new AssociationDynamicAdapter(this.getActivity(), accociationnewsinfos);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any refresh or load-more indicator is stopped first, even when the checks below
				// then reject the tap.
				listView.stopLoadMore();
				listView.stopRefresh();
				
				// When isFastDoubleClick(1000l) reports true, a toast is shown and no screen
				// opens.
				if (ControlMultipleClicks.isFastDoubleClick(1000l))
				{
					ToastUtils.getToast("请勿操作频繁");
					return ;
				}
				
				if(!NetworkConnect.isNetworkConnected(getActivity())){
					ToastUtils.getToast("当前无网络连接");
					return ;
				}
				
				Intent intent = new Intent(getActivity(), AssociationDynamicDetailActivity.class);
				// Subtracting one maps position 1 to index 0, because the list view places one row
				// before the data rows.
				intent.putExtra("id", accociationnewsinfos.get(position-1).id);
				startActivity(intent);
			}
		});
	}
	
	public void loadData(final boolean refresh){
		dialog = LoadingDialog.getDialog(this.getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// Refresh asks from offset 0, and load-more uses the current size, so with 20 items loaded
		// the next request starts at 20.
		int begin = 0;
		if(!refresh){
			begin = accociationnewsinfos.size();
		}
		WebApi_AssociationNews.getInfos(UserManager.getToken(), consts.CAT_ASSOCIATION, consts.ASSOCIATIONTYPE_DYNAMICNEWS, begin, new netcallback<WebApi_AssociationNews.inforesult>() {
			
			@Override
			public void OnResult(final int resultCode, String error,final WebApi_AssociationNews.inforesult result) {
				// The result may arrive on another thread, so list and adapter changes are posted
				// to the list view's thread.
				listView.post(new Runnable() {
					
					@Override
					public void run() {
						listView.stopLoadMore();
						listView.stopRefresh();
						// A refresh clears the list only when the request succeeded, so a failed
						// refresh keeps it.
						if(refresh&&resultCode == 0 && result.response.errorcode == 0){
							accociationnewsinfos.clear();
						}
						// On failure nothing is added, but the adapter is still notified and the
						// dialog is still dismissed.
						if(resultCode == 0 && result.response.errorcode == 0){
							for(WebApi_AssociationNews.info item : result.infos){
								accociationnewsinfos.add(item);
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
