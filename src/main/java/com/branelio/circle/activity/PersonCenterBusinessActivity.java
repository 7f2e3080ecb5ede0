/*
 * Lists the user's business opportunities, with pull-to-refresh and load-more paging over the
 * shared infos list. initView wires the list and adapter and starts the first refresh. loadData
 * fetches from an offset and applies the result on the UI thread, and tapping a row opens the
 * detail screen for that item.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.MyBussinessAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Business;
import com.branelio.circle.webapi.WebApi_Business.inforesult;
import com.branelio.circle.widget.XListView1;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块
 * 我的商机
 */
public class PersonCenterBusinessActivity extends Activity implements OnClickListener {

	private ImageView back_image;
	private TextView head_name;
	private XListView1 xlist;
	private MyBussinessAdapter adapter = null;
	/**
	 * Shared with the adapter. loadData clears and appends rows here, and item clicks index into
	 * this list.
	 */
	private List<WebApi_Business.info> infos = new ArrayList<>();
	public int start;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_personbusiness_activity);
		// All setup, including the first load, happens inside initView.
		initView();
	}

	private void initView() {
		RelativeLayout relative = (RelativeLayout) findViewById(R.id.personbusiness_head);
		back_image = (ImageView) relative.findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		head_name = (TextView) relative.findViewById(R.id.head_name);
		head_name.setText("我的商机");
		xlist = (XListView1) findViewById(R.id.personbusiness_xlist);
		xlist.setPullRefreshEnable(true);
		xlist.setPullLoadEnable(true);
		xlist.setXListViewListener(new XListView1.IXListViewListener() {

			@Override
			public void onRefresh() {
				loadData(true);

			}

			@Override
			public void onLoadMore() {
				loadData(false);

			}
		});

		// The adapter is set before loadData(true) so that the callback's notifyDataSetChanged has
		// an adapter to call.
		adapter = new MyBussinessAdapter(this, infos);
		xlist.setAdapter(adapter);
		loadData(true);

		xlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(PersonCenterBusinessActivity.this, BussinessDetailsActivity.class);
				// The list position is reduced by one, so position 1 opens infos[0]. The item's id
				// is passed as a string along with rsestype 1.
				intent.putExtra("id", infos.get(position - 1).id.toString());
				intent.putExtra("rsestype", 1);
				startActivity(intent);
			}
		});
	}

	public void loadData(final boolean refresh) {
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		int startIndex;
		if (refresh) {
			startIndex = 0;
		} else {
			// A load-more uses the number of rows already held as the offset, for example 10 rows
			// gives startIndex 10.
			startIndex = infos.size();
		}
		WebApi_Business.getMyBussinessInfos(UserManager.getToken(), 0, startIndex, new netcallback<inforesult>() {

			@Override
			public void OnResult(final int resultCode, final String error, final inforesult result) {
				// The result is applied on the UI thread through View.post. The indicators and the
				// dialog are closed in every outcome.
				xlist.post(new Runnable() {
					@Override
					public void run() {
						xlist.stopLoadMore();
						xlist.stopRefresh();
						// The clear happens only when the result succeeded, so a failed refresh
						// keeps the old rows.
						if (refresh && resultCode == 0 && result.response.errorcode == 0) {
							infos.clear();
						}
						if (resultCode == 0 && result.response.errorcode == 0) {
							for (WebApi_Business.info info : result.infos) {
								infos.add(info);
							}
						}

						// The adapter is notified even on failure, which leaves the rows as they
						// were.
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_image:
			finish();
			break;
		default:
			break;
		}
	}
}
