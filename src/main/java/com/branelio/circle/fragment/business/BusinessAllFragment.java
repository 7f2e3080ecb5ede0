/*
 * Shows one category of business listings in a pull-to-refresh list and opens a detail screen when
 * a row is tapped. The host calls setType before the fragment is shown, because init passes that
 * type to both the adapter and every page request. Refresh and load-more both go through loadData,
 * which shares businessinfos with the adapter. The list grows by appending each successful page,
 * and a successful refresh first empties it. Result handling is posted to the list view, so list
 * changes and the adapter notification happen together in one UI task.
 */
package com.branelio.circle.fragment.business;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zenriRo.R;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.BussinessDetailsActivity;
import com.branelio.circle.adapter.BusinessAllAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.consts;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Business;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.List;

@LayoutID(R.layout.news_fragment_all)
public class BusinessAllFragment extends BasicFragment {
	private XListView1 listView;
	private BusinessAllAdapter adapter = null;
	private List<WebApi_Business.info> businessinfos = new ArrayList<WebApi_Business.info>();
	private LoadingDialog dialog;
	private Activity activity;

	/**
	 * Category code sent with every request; it stays 0 unless setType runs before init.
	 */
	private int type=0;
	/**
	 * Returns this so the parent can create and configure each page in one expression.
	 */
	public BusinessAllFragment setType(int type)
	{
		this.type=type;
		return this;
	}

	@Override
	public void init(View view) {
		activity = getActivity();

		// Load-more is turned on here; pulling down triggers a refresh from the first item, and
		// scrolling to the end appends the next page.
		listView = (XListView1) view.findViewById(R.id.all_listview);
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
		initdata();
		loadData(true);
	}

	private void initdata() {
		adapter = new BusinessAllAdapter(activity, businessinfos,type);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Any pending refresh or load-more indicator is stopped before leaving the list.
				listView.stopLoadMore();
				listView.stopRefresh();

				// 设置多次点击限制
				if (!ControlMultipleClicks.isFastDoubleClick(1000)) {
					// 判断是否有网络连接
					if (NetworkConnect
							.isNetworkConnected(BusinessAllFragment.this
									.getActivity())) {
						Intent intent = new Intent(activity,
								BussinessDetailsActivity.class);

						// 列表第一行是下拉刷新的头部,所以要减一
						intent.putExtra("id",
								businessinfos.get(position - 1).id.toString());

						startActivity(intent);
					} else {
						ToastUtils.getToast("当前暂无网络连接");
					}
				} else {
					ToastUtils.getToast("请勿频繁点击");
				}
			}
		});
	}

	/**
	 * Each call shows a modal loading dialog, which the posted result task dismisses whether the
	 * request succeeded or not.
	 */
	public void loadData(final boolean refresh) {
		dialog = LoadingDialog.getDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The offset is the count already loaded, so paging follows the list's size: with 20 items
		// loaded, load-more asks from index 20, while refresh always asks from 0.
		int index = 0;
		if (!refresh) {
			index = businessinfos.size();
		}
		WebApi_Business.getInfos(UserManager.getToken(), consts.CAT_BUSINESS,type, index,
				new netcallback<WebApi_Business.inforesult>() {

					@Override
					public void OnResult(final int resultCode,
							final String error,final WebApi_Business.inforesult result) {
						listView.post(new Runnable() {

							@Override
							public void run() {
								listView.stopLoadMore();
								listView.stopRefresh();
								// The list is cleared only when the result succeeded, so a
								// failed refresh keeps it.
								if (refresh && resultCode == 0 && result.response.errorcode == 0) {
									businessinfos.clear();
								}
								// A nonzero resultCode or errorcode adds nothing, but the adapter
								// is still notified and the dialog closed, so the list shows
								// whatever it held before.
								if (resultCode == 0) {
									if (result.response.errorcode == 0) {
										for (WebApi_Business.info tmp : result.infos) {
											businessinfos.add(tmp);
											Log.e("===", "listsize："
													+ businessinfos.size());
										}
										Log.e("===", "加载完了吗");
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
