/*
 * Lists the members of one meeting, with pull-to-refresh. initView reads the meeting id from the
 * "id" extra, wires the list, builds the adapter on the shared zaninfos list and runs the first
 * load. Each load shows a modal loading dialog, fetches members through WebApi_Meeting, then
 * updates the list and dismisses the dialog on the list's UI thread. If a successful load finds no
 * members, the list is swapped for a no-member message.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.MeetingMemberAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Meeting;
import com.branelio.circle.webapi.zaninfo;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 会议成员管理
 */
public class MeetingMemberManagerActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Lists the members of the meeting whose id comes in the "id" extra, with pull-to-refresh
	 * (GetZanInfos returns the whole list at once, so there is no load-more).
	 */
	private String meetingid;
	private ImageView back;
	private MeetingMemberAdapter adapter;
	private XListView1 xListView1;
	private List<zaninfo> zaninfos = new ArrayList<zaninfo>();
	private TextView txtNoMumber;
	/**
	 * Counts how many times the empty-state swap has run; it stops the swap from repeating after
	 * the first empty result.
	 */
	private int sign = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_meetingmembermanage_activity);
		initView();
	}

	private void initView() {
		// UUID.fromString in loadData throws if this extra is missing or not a valid UUID string.
		meetingid = getIntent().getStringExtra("id");
		
		back = (ImageView) findViewById(R.id.meeting_membermanager_back_imge);
		back.setOnClickListener(this);
		xListView1 = (XListView1) findViewById(R.id.meeting_membermanager_lv);
		txtNoMumber= (TextView) findViewById(R.id.meeting_no_mumber);
		// Load-more is turned off, so the main path is refresh, which replaces the whole list.
		xListView1.setPullLoadEnable(false);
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
		case R.id.meeting_membermanager_back_imge:
			finish();
			break;

		default:
			break;
		}
	}

	private void initdata() {
		// The adapter holds the same zaninfos list that loadData edits, so notifyDataSetChanged is
		// enough to show new data.
		adapter = new MeetingMemberAdapter(this, zaninfos);
		xListView1.setAdapter(adapter);
		xListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Log.e("position", "" + position);
				// A click at position zaninfos.size() + 1 does nothing; every other position shows
				// an in-development toast.
				if (position == zaninfos.size() + 1) {

				} else {
					ToastUtils.getToast("开发中，请耐心等待...");
				}
			}
		});
	}

	/**
	 * With refresh true the list is cleared before new members are added; with false they are
	 * appended.
	 */
	public void loadData(final boolean refresh) {
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		WebApi_Meeting.getZanInfos(UUID.fromString(meetingid), new netcallback<zaninfo[]>()
				{

					@Override
					public void OnResult(final int resultCode, String error,
											final zaninfo[] inforesult) {
						// The update is posted to the list view so the list, adapter and dialog
						// are changed on the UI thread.
						xListView1.post(new Runnable() {

							@Override
							public void run() {
								xListView1.stopLoadMore();
								xListView1.stopRefresh();

									if(resultCode==0){
										if (refresh) {
											zaninfos.clear();
										}
										if(resultCode==0){
											for (zaninfo s : inforesult) {
												zaninfos.add(s);
											}
											// Runs only the first time a load leaves the list
											// empty; nothing shown makes the list visible again
											// later.
											if(zaninfos.size()==0&sign==0){
												sign++;
												xListView1.setVisibility(View.INVISIBLE);
												txtNoMumber.setVisibility(View.VISIBLE);
											}

										}
										adapter.notifyDataSetChanged();
									}
									// The dialog is dismissed on both success and failure; on
									// failure the list keeps its previous contents.
									dialog.dismiss();
								}
						});

					}
				
				
					
				}
				);
	}
}
