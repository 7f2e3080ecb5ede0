/*
 * Shows the news of one association in a pull-to-refresh list, filtered by a type given through
 * setType. The association id is copied from MyAssociationActivity's static field when this object
 * is created. The type must be set before init runs, because loadData sends it. Refresh and
 * load-more both call loadData, which asks from offset 0 or from the current size and applies the
 * results on the list view's thread. Tapping a news row opens its detail, while the row after the
 * data shows a toast saying there is no more data.
 */
package com.branelio.circle.fragment.association;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.activity.AssociationDynamicDetailActivity;
import com.branelio.circle.activity.MyAssociationActivity;
import com.branelio.circle.adapter.AssociationDynamicAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_AssociationNews;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的协会动态
 */
@LayoutID(R.layout.fragment_myassociationnews_layout)
public class MyAssociationNewsFragment extends BasicFragment {
	private XListView1 listView;
	private AssociationDynamicAdapter adapter;
	private List<WebApi_AssociationNews.info> accociationnewsinfos = new ArrayList<WebApi_AssociationNews.info>();
	private LoadingDialog dialog;
	/**
	 * Read once when the object is created, so a later change to the static field does not reach
	 * this fragment.
	 */
	private String associateid = MyAssociationActivity.accociateid;
	private int type;

	/**
	 * Returns this so that creating the fragment and setting its type can be written as one
	 * expression; if it is never called, type stays 0.
	 */
	public Fragment setType(int type) {
		this.type = type;
		return this;
	}

	@Override
	public void init(View view) {
		listView = (XListView1) view.findViewById(R.id.myassociationnews_lv);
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
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		initListView();
		loadData(true);
	}

	private void initListView() {
		adapter = new AssociationDynamicAdapter(this.getActivity(),
				accociationnewsinfos);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With n items the data rows are at positions 1 to n, so position n + 1 is the row
				// after them; with 3 items, position 4 shows the toast.
				if (position == accociationnewsinfos.size() + 1) {
					ToastUtils.getToast("已经无更多数据");
				} else {
					Log.e("===", "" + position);
					Log.e("size===", "" + accociationnewsinfos.size());
					Intent intent = new Intent(getActivity(),
							AssociationDynamicDetailActivity.class);
					intent.putExtra("id", accociationnewsinfos.get(position - 1).id);
					startActivity(intent);
				}
			}
		});
	}

	public void loadData(final boolean refresh) {
		// Builds a new dialog with the constructor, while the other lists here use
		// LoadingDialog.getDialog.
		dialog = new LoadingDialog(this.getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		int begin = 0;
		if (!refresh) {
			// Load-more asks from the current size, so with 12 news items it continues at 12.
			begin = accociationnewsinfos.size();
		}
		WebApi_AssociationNews.getAssociateInfos(associateid, type, begin,
				new netcallback<WebApi_AssociationNews.inforesult>() {

					@Override
					public void OnResult(final int resultCode, String error,
							final WebApi_AssociationNews.inforesult result) {
						listView.post(new Runnable() {

							@Override
							public void run() {
								listView.stopLoadMore();
								listView.stopRefresh();
								// A refresh clears the list only on success. A failure logs
								// the code and the association id.
								if (refresh && resultCode == 0 && result.response.errorcode == 0) {
									accociationnewsinfos.clear();
								}
								if (resultCode == 0
										&& result.response.errorcode == 0) {
									for (WebApi_AssociationNews.info item : result.infos) {
										accociationnewsinfos.add(item);
									}
								} else {
									Log.e("resultCode", resultCode + "  "
											+ associateid);
								}
								// The adapter is notified and the dialog dismissed on success and
								// on failure alike.
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
					}
				});
	}

}
