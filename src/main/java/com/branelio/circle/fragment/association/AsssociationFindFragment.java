/*
 * Lists associations the user can find, and adds one more row after the data that opens the screen
 * for creating an association. init connects refresh and load-more to loadData, builds the
 * adapter, and loads the first page using the user's token. loadData replaces or adds to the list
 * on the list view's thread, and then notifies the adapter. A tap is rejected if it comes too fast
 * or while offline. Otherwise its position chooses either the create screen or the association
 * screen with a foundtype of 1.
 */
package com.branelio.circle.fragment.association;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.CreateAssociationActivity;
import com.branelio.circle.activity.MyAssociationActivity;
import com.branelio.circle.adapter.FindAssociationAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_AssociationMember;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 查找协会
 */
@LayoutID(R.layout.fragment_association_find)
public class AsssociationFindFragment extends BasicFragment{
	private XListView1 listView;
	/**
	 * The adapter is built over this list, so loadData changes it in place and then notifies the
	 * adapter.
	 */
	private List<WebApi_AssociationMember.info> accociationinfos = new ArrayList<WebApi_AssociationMember.info>();
	private FindAssociationAdapter adapter = null;
	private LoadingDialog dialog;

	
	@Override
	public void init(View view) {
		initView(view);
		loadData(true);
	}

	private void initView(View view){
		listView = (XListView1) view.findViewById(R.id.itm_association_find_fragment);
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
		adapter = new FindAssociationAdapter(this.getActivity(), accociationinfos);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listView.stopLoadMore();
				listView.stopRefresh();
				
				if (ControlMultipleClicks.isFastDoubleClick(1000l))
				{
					ToastUtils.getToast("请勿操作频繁");
					return ;
				}
				
				if(!NetworkConnect.isNetworkConnected(getActivity())){
					ToastUtils.getToast("当前无网络连接");
					return ;
				}
				
				// With n items the data rows are at positions 1 to n, so position n + 1 is the row
				// after them; with 5 items, position 6 opens the create screen.
				if (position == accociationinfos.size() + 1) {
					// 建立协会
					Intent intent = new Intent(getActivity(), CreateAssociationActivity.class);
					startActivity(intent);
				} else {
					System.out.println(position);
					Intent intent = new Intent(getActivity(), MyAssociationActivity.class);
					intent.putExtra("accociateid",
							accociationinfos.get(position - 1).id);
					// A foundtype of 1 marks entry from the find list, while the "my association"
					// list sends 0.
					intent.putExtra("foundtype", 1);
					startActivity(intent);
				}
			}
		});
	}
	
	public void loadData(final boolean refresh){
		dialog = LoadingDialog.getDialog(this.getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		int begin = 0;
		if(!refresh){
			// Load-more continues from the current size, so with 8 items it asks from offset 8;
			// refresh asks from 0.
			begin = accociationinfos.size();
		}
		WebApi_AssociationMember.getInfos(UserManager.getToken(), begin, new netcallback<WebApi_AssociationMember.inforesult>() {
			
			@Override
			public void OnResult(final int resultCode, final String error,final WebApi_AssociationMember.inforesult result) {
				listView.post(new Runnable() {
					
					@Override
					public void run() {
						listView.stopLoadMore();
						listView.stopRefresh();
						// A refresh clears the list only when the request succeeded, so a failed
						// refresh keeps it.
						if(refresh&&resultCode == 0 && result.response.errorcode == 0){
							accociationinfos.clear();
						}
						if(resultCode == 0 && result.response.errorcode == 0){
							for(WebApi_AssociationMember.info item : result.infos){
								accociationinfos.add(item);
							}
						}
						// Logs the code and error text for every result, including successful
						// ones.
						Log.e("resultCode", resultCode+error);
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
			}
		});
	}
	
}
