/*
 * Base for contact-feed fragments. A subclass passes cat and type, and type decides which
 * WebApi_Contacts endpoint loadData calls. init finds the list view and wires pull-to-refresh and
 * load-more to loadData. initdata binds the adapter to the shared infos list and installs a click
 * handler that opens a detail screen chosen by each entry's transpondtype. Each endpoint callback
 * stops the list animations, merges the reply into infos and dismisses the dialog held in the
 * field at that moment.
 */
package com.branelio.circle.fragment.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.AssociationDynamicDetailActivity;
import com.branelio.circle.activity.BussinessDetailsActivity;
import com.branelio.circle.activity.ContactsDetailActivity;
import com.branelio.circle.activity.MeettingDetailActivity;
import com.branelio.circle.activity.NewsDetailActivity;
import com.branelio.circle.activity.ProductDetailActivity;
import com.branelio.circle.adapter.ContactsFriendsAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Contacts;
import com.branelio.circle.webapi.WebApi_Contacts.info;
import com.branelio.circle.webapi.WebApi_Contacts.inforesult;
import com.branelio.circle.widget.XListView1;
import com.branelio.circle.widget.XListView1.IXListViewListener;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract   class ContactsBaseFragment extends BasicFragment {
	/**
	 * Stored exactly as the subclass passes it. Unlike type, it plays no part in choosing the
	 * request here.
	 */
	protected int cat ;
	private ContactsFriendsAdapter adapter = null;
	private List<info> infos = new  ArrayList<WebApi_Contacts.info>();
	/**
	 * Compared against the consts CONTACTSTYPE values in loadData. Any other value sends no
	 * request.
	 */
	public int type = 0;
	/**
	 * A field rather than a local: every loadData call replaces it with LoadingDialog.getDialog,
	 * and each callback dismisses whatever this field holds when the reply arrives.
	 */
	private LoadingDialog dialog;
	private XListView1 listView;
	
	public ContactsBaseFragment(int cat , int type ) {
		this.cat = cat ;
		this.type =  type;
	}
	
	@Override
	public void init(View view) {
		listView = (XListView1)view.findViewById(R.id.all_listview);
		listView.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadData(true);
				
			}
			
			@Override
			public void onLoadMore() {
				loadData(false);
				
			}
		});
		// Must run after the list view is found, since initdata sets the adapter and the click
		// listener on it.
		initdata();
		loadData(true);
	}

	private void initdata() {
		adapter = new ContactsFriendsAdapter(getActivity(), infos ,1);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap stops any running refresh or load-more animation before acting.
				listView.stopRefresh();
				listView.stopLoadMore();
				
				// The network is checked before anything opens. When offline, only a toast is
				// shown.
				if(NetworkConnect.isNetworkConnected(getActivity()))
				{
					// A tap that isFastDoubleClick flags for the 1000 argument is dropped, so a
					// quick double tap opens one screen.
					if (ControlMultipleClicks.isFastDoubleClick(1000)) {
						//强制断开点击循环
						return ;
					}else {
						// open the detail screen matching the forwarded content type
						switch (infos.get(position -1).transpondtype) {
						// Cases 1, 2, 4, 5 and 6 pass transpondid, the id of the forwarded item.
						// Case 3 and the default both open ContactsDetailActivity with the entry's
						// own id. For example, transpondtype 2 opens ProductDetailActivity with
						// that entry's transpondid.
						case 1:
							Intent intent1  = new Intent(getActivity(), NewsDetailActivity.class);
							// position - 1 skips the list header row, so the first data row at
							// position 1 maps to infos index 0.
							intent1.putExtra("id", infos.get(position - 1).transpondid.toString());
							startActivity(intent1);
							break;
						case 2:
							Intent intent2  = new Intent(getActivity(), ProductDetailActivity.class);
							intent2.putExtra("id", infos.get(position - 1).transpondid.toString());
							startActivity(intent2);
							break;
						case 3:
							Intent intent  = new Intent(getActivity(), ContactsDetailActivity.class);
							intent.putExtra("id", infos.get(position - 1).id.toString());
							startActivity(intent);
							break;
						case 4:
							Intent intent3 = new Intent(getActivity(), BussinessDetailsActivity.class);
							intent3.putExtra("id", infos.get(position - 1).transpondid.toString());
							startActivity(intent3);
							break;
						case 5:
							Intent intent4 = new Intent(getActivity(), AssociationDynamicDetailActivity.class);
							intent4.putExtra("id", infos.get(position - 1).transpondid.toString());
							startActivity(intent4);
							break;
						case 6:
							Intent intent5 = new Intent(getActivity(), MeettingDetailActivity.class);
							intent5.putExtra("id", infos.get(position - 1).transpondid.toString());
							startActivity(intent5);
							break;
						default:
							Intent intent6 = new Intent(getActivity(), ContactsDetailActivity.class);
							intent6.putExtra("id", infos.get(position - 1).id.toString());
							startActivity(intent6);
							break;
						}	
					}
				}else{
					ToastUtils.getToast("好像断网了哦");
					return;
				}
			}
		});
	}
	
	 public void loadData( final boolean clean) {
		 dialog = LoadingDialog.getDialog(getActivity());
		 dialog.setCanceledOnTouchOutside(false);
		 dialog.show();
		
		 // A refresh asks from offset 0. A load-more asks from infos.size(), so with 30 entries
		 // held the next page starts at 30.
		 int start  = 0 ;
		 if(clean){
			 start = 0;
		 }else {
			start = infos.size();
		}
		 switch (type) {
		 case consts.CONTACTSTYPE_RECENT:
			 // The second argument is 0 for all three endpoints. Only start changes between pages.
			 WebApi_Contacts.getNewInfos(UserManager.getToken(), 0, start, new netcallback<inforesult>() {
					@Override
					public void OnResult(int httpcode, String httpMessage, inforesult inforesult) {
						// These callbacks update the list and adapter directly, without posting to
						// the view's thread.
						listView.stopLoadMore();
						listView.stopRefresh();
						// The refresh clears infos before the reply status is checked, so a failed
						// refresh leaves the list empty.
						if (clean)
							infos.clear();
						// Rows are appended only when both httpcode and the response errorcode are
						// 0.
						if (httpcode == 0 && inforesult.response.errorcode == 0) {
							for (info info : inforesult.infos)
								infos.add(info);
						}
						adapter.notifyDataSetChanged();
						dialog.dismiss();

					}
				});
			break;
		case consts.CONTACTSTYPE_RECOMMEND:
			// Same reply handling as the recent branch. Only the endpoint differs.
			WebApi_Contacts.getHotInfos(UserManager.getToken(), 0, start, new netcallback<inforesult>() {
				@Override
				public void OnResult(int httpcode, String httpMessage, inforesult inforesult) {
					listView.stopLoadMore();
					listView.stopRefresh();
					if (clean)
						infos.clear();
					if (httpcode == 0 && inforesult.response.errorcode == 0) {
						for (info info : inforesult.infos)
							infos.add(info);
					}
					adapter.notifyDataSetChanged();
					dialog.dismiss();

				}
			});
			break;
		case consts.CONTACTSTYPE_FRIEND:
			// Same handling again, against the friends endpoint used by ContactsFriendsFragment.
			WebApi_Contacts.getFriendsInfos(UserManager.getToken(), 0, start, new netcallback<inforesult>() {
				@Override
				public void OnResult(int httpcode, String httpMessage, inforesult inforesult) {
					listView.stopLoadMore();
					listView.stopRefresh();
					if (clean)
						infos.clear();
					if (httpcode == 0 && inforesult.response.errorcode == 0) {
						for (info info : inforesult.infos)
							infos.add(info);
					}
					adapter.notifyDataSetChanged();
					dialog.dismiss();

				}
			});
			break;

		default:
			break;
		}
		 
		 
	 }
	
}
