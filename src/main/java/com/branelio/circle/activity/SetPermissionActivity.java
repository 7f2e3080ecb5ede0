/*
 * Shows the members of one association in a pull-to-refresh list and opens a member's detail
 * screen on tap, as the permission management view. The association id arrives as the "id" extra
 * and must parse as a UUID, or UUID.fromString throws. Pulling down reloads from offset zero,
 * pulling up asks for the next page starting at the number of members already held, and each reply
 * is applied on the list's UI thread through post. contactsinfos is shared by the adapter and the
 * click handler, so a list position maps straight onto it.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.AssociationPermissionAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_AssociationMember;
import com.branelio.circle.widget.XListView1;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SetPermissionActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private XListView1 xListView1;
	private AssociationPermissionAdapter adapter;
	private List<WebApi_AssociationMember.info> contactsinfos = new ArrayList<WebApi_AssociationMember.info>();
	private String associationid;
	private TextView txtNoMumber;
	private TextView title;
	/**
	 * Set to 1 the first time an empty result swaps the list for the no-member notice; it is never
	 * reset, so the swap happens at most once.
	 */
	private int sign=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_membermanage_activity);
		initView();
	}

	private void initView() {
		associationid = getIntent().getStringExtra("id");
		back = (ImageView) findViewById(R.id.membermanager_back_imge);
		back.setOnClickListener(this);
		xListView1 = (XListView1) findViewById(R.id.membermanager_lv);
		txtNoMumber = (TextView) findViewById(R.id.association_no_mumber);
		title=(TextView) findViewById(R.id.textView1);
		title.setText("群成员权限管理");
		xListView1.setPullLoadEnable(true);
		xListView1.setPullRefreshEnable(true);

		xListView1.setXListViewListener(new XListView1.IXListViewListener() {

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.membermanager_back_imge:
			finish();
			break;

		default:
			break;
		}

	}

	private void initdata() {
		adapter = new AssociationPermissionAdapter(this, contactsinfos);
		xListView1.setAdapter(adapter);
		xListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.e("position", position + "");
				// position 0 is the list header, so entries start at 1
				if (position != contactsinfos.size() + 1) {
					Intent i = new Intent(SetPermissionActivity.this,
							AssociationContactDetailsActivity.class);
					i.putExtra("id", contactsinfos.get(position - 1).usernameid);
					startActivity(i);
				}
			}
		});
	}

	public void loadData(final boolean refresh) {
		// Each call shows its own loading dialog that an outside touch cannot close, and both
		// result branches dismiss it.
		final LoadingDialog dialog = new LoadingDialog(
				SetPermissionActivity.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// This is the offset for the server query: zero for a refresh, otherwise the current
		// count, so the next page is appended.
		int start = 0;
		if (!refresh)
			start = contactsinfos.size();

		WebApi_AssociationMember.getContacts(UUID.fromString(associationid),
				start, new netcallback<WebApi_AssociationMember.inforesult>() {
					@Override
					public void OnResult(final int resultCode,
							String exception,
							final WebApi_AssociationMember.inforesult inforesult) {
						xListView1.post(new Runnable() {
							@Override
							public void run() {
								// Both indicators are stopped whatever the outcome, since the same
								// callback serves refresh and load more.
								xListView1.stopLoadMore();
								xListView1.stopRefresh();
								if (resultCode == 0) {

									// Clearing only after a successful refresh keeps the old rows
									// on screen when the request fails.
									if (refresh && inforesult.response.errorcode == 0)
										contactsinfos.clear();

									if (resultCode == 0
											&& inforesult.response.errorcode == 0) {

										for (WebApi_AssociationMember.info ui : inforesult.infos) {
											Log.e("inforesult.infos.length",
													""
															+ inforesult.infos.length);
											contactsinfos.add(ui);
										}

										if (contactsinfos.size() == 0
												&& sign==0) {
											sign=1;
											xListView1
													.setVisibility(View.INVISIBLE);
											txtNoMumber.setVisibility(View.VISIBLE);
										}
									}
									adapter.notifyDataSetChanged();
									dialog.dismiss();
								} else {
									dialog.dismiss();
								}
							}
						});
					}
				});
	}
}
