/*
 * Shows a total read duration passed in the launching intent and a paged list of read records
 * fetched for an id. onCreate binds the views in initView and then runs initData, which reads the
 * extras, formats the total with getTimes, attaches the adapter to readList and loads the first
 * page. Pull-to-refresh reloads from offset 0, and load-more asks for the rows after those already
 * held. Each reply adds rows to the shared readList and notifies the adapter, so readList and
 * adapter must exist before any load starts.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.ReadSecondsListAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.readinfos;
import com.branelio.circle.webapi.readsecsinforesult;
import com.branelio.circle.widget.XListView1;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RsecsDetailsActivity extends Activity implements View.OnClickListener{
	private ImageView mBack;
	private TextView rsecsTimes;
	private long rsecs;
	private XListView1 xListView1;
	private List<readinfos> readList;
	private ReadSecondsListAdapter adapter;
	private String id;
	private LoadingDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rsecs_details);
		initView();
		initData();
	}
	private void initData() {
		readList = new ArrayList<readinfos>();
		Intent intent = getIntent();
		// The id extra must be a UUID string, because loadData passes it to UUID.fromString, which
		// throws if it is null or malformed.
		id = intent.getStringExtra("id");
		// A missing extra gives 0, which is shown as 00天00时00 分 00 秒.
		rsecs = intent.getLongExtra("rsecs", 0);
		rsecsTimes.setText(getTimes(rsecs));
		adapter = new ReadSecondsListAdapter(this, readList);
		xListView1.setAdapter(adapter);
		loadData(true);
	}
	
	private void loadData(final boolean refresh) {
		// A new dialog is taken for each call and stored in the field, and the reply dismisses
		// whichever dialog the field holds when it arrives.
		dialog = LoadingDialog.getDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The offset is the number of rows already loaded. For example, 20 loaded rows make a
		// load-more ask for rows from 20 on.
		int offset = 0;
		if(!refresh) {
			offset = readList.size();
		} else {
			offset = 0;
		}
		WebApi_User.getReadSecsList(UUID.fromString(id), offset, new netcallback<readsecsinforesult>() {
			@Override
			public void OnResult(int resultCode, String error, readsecsinforesult result) {
				// Both indicators are stopped on every reply, success or failure, so neither one
				// keeps spinning.
				xListView1.stopLoadMore();
				xListView1.stopRefresh();
				// The list is cleared only when the reply arrives, so old rows stay visible until
				// then; a failed refresh keeps them.
				if(refresh && resultCode == 0 && result.opresponse.errorcode == 0) {
					readList.clear();
				}
				// Rows are added only when both the transport code and the server error code are
				// 0, in the order the server sends them.
				if(resultCode == 0 && result.opresponse.errorcode == 0) {
					for (readinfos readSecsInfo : result.readinfos) {
						readList.add(readSecsInfo);
					}
				}
				// The adapter is notified and the dialog closed even when the request failed.
				adapter.notifyDataSetChanged();;
				dialog.dismiss();
			}
		});
	}
	/**
	 * Treats the value as milliseconds and splits it into days, hours, minutes and seconds by
	 * subtracting each larger unit. For example, 93784000 gives 1 day, 2 h, 3 min and 4 s, and the
	 * result is "01天02时03 分 04 秒". Values under 10 get a leading zero, and a day count over 99
	 * prints all its digits.
	 */
	private String getTimes(long rsecs2) {
		int ONE_SECOND_MILLI = 1000;
		int ONE_MINUTE_MILLI = ONE_SECOND_MILLI*60;
		int ONE_HOUR_MILLI = ONE_MINUTE_MILLI*60;
		int ONE_DAY_MILLI = ONE_HOUR_MILLI*24;
		long day = rsecs2/ONE_DAY_MILLI;
		long hour = (rsecs2-(day*ONE_DAY_MILLI))/ONE_HOUR_MILLI;
		long minute = (rsecs2-(day*ONE_DAY_MILLI)-(hour*ONE_HOUR_MILLI))/ONE_MINUTE_MILLI;
		long second = (rsecs2-(day*ONE_DAY_MILLI)-(hour*ONE_HOUR_MILLI)-(minute*ONE_MINUTE_MILLI))/ONE_SECOND_MILLI;
		long milli = (rsecs2-(day*ONE_DAY_MILLI)-(hour*ONE_HOUR_MILLI)-(minute*ONE_MINUTE_MILLI)-(second*ONE_SECOND_MILLI));
		String strDay;
		String strHour;
		String strMinute;
		String strSecond;
		String strMilli;
		if(day<10){
			strDay="0"+day;
		}else{
			strDay=""+day;
		}
		if(hour<10){
			strHour="0"+hour;
		}else{
			strHour=""+hour;
		}
		if(minute<10){
			strMinute="0"+minute;
		}else{
			strMinute=""+minute;
		}
		if(second<10){
			strSecond="0"+second;
		}else{
			strSecond=""+second;
		}
		if(milli<10){
			strMilli="0"+milli;
		}else{
			strMilli=""+milli;
		}
		if(milli<100){
			strMilli="0"+strMilli;
		}else{
			strMilli=""+strMilli;
		}
		return strDay + "天" + strHour + "时" + strMinute + " 分 " + strSecond + " 秒" ;
	}
	private void initView() {
		rsecsTimes = (TextView) findViewById(R.id.rsecs_details_times);
		xListView1 = (XListView1) findViewById(R.id.rsecs_details_listview);
		mBack = (ImageView) findViewById(R.id.dynamicdetail_back_imge);
		mBack.setOnClickListener(this);
		// Turns on the load-more footer, so reaching the end of the list calls onLoadMore.
		xListView1.setPullLoadEnable(true);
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
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image only closes this screen. Any other view id is ignored.
		case R.id.dynamicdetail_back_imge:
			finish();
			break;

		default:
			break;
		}	
	}

}
