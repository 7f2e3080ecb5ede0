/*
 * Searches for friends by keyword, and when no keyword is entered it pages through a full list
 * instead, with each mode shown in its own list view. A text watcher switches the mode: empty
 * input shows listview_all and reloads it, while any text turns the button into a search button. A
 * search click reads the trimmed text into filter and calls loadData(true). Both loaders share one
 * dialog and page by using the size of their own list as the start offset, clearing it only after
 * a successful refresh reply.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.adapter.ContactsRecommendAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;

/**
 * 通过这个界面搜索查找好友
 * 
 * */
public class SearchAddFriendActivity extends Activity implements View.OnClickListener  {
	/** 搜索好友 */
	private EditText write_edt;
	/** 搜索好友的取消按钮 */
	private ImageView canclewrite_iv;
	/** name对应的搜索好友的集合的listview */
	private XListView1 listview;
	/** full对应的搜索好友的集合的listview */
	private XListView1 listview_all;
	/** 标志位 */
	private final int FLAG_CANCEL = 0,FLAG_SEARCH = 1;
	/**取消或搜索按钮 */
	private Button serchcancle_btn;
	/**
	 * Holds FLAG_CANCEL or FLAG_SEARCH and decides what the button does. It starts at 0, so the
	 * button cancels until text is typed.
	 */
	private int type;
	/**
	 * Set only when search is clicked, so refresh and load-more on listview reuse the last
	 * submitted keyword, not the current text.
	 */
	private String filter;
	private ContactsRecommendAdapter adapter;
	private ContactsRecommendAdapter adapterall;
	/**
	 * Each list is handed to its adapter in initListView. Its loader clears it or appends to it
	 * and then notifies that adapter.
	 */
	private ArrayList<WebApi_User.userinfo> userinfos = new ArrayList<WebApi_User.userinfo>();
	private ArrayList<WebApi_User.userinfo> userinfosall = new ArrayList<WebApi_User.userinfo>();
	private LoadingDialog dialog;
	/**
	 * These are the paging offsets sent to the server, recomputed on each load from the list
	 * sizes.
	 */
	private int start = 0,startall = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_searchfriend_activity);
		initView();
		initListView();
	}
	/**
	 * 初始化view
	 * */
	private void initView() {
		write_edt = (EditText) findViewById(R.id.serchfriend_write_edt);
		canclewrite_iv = (ImageView) findViewById(R.id.serchfriend_canclewrite_iv);
		canclewrite_iv.setOnClickListener(this);
		listview = (XListView1) findViewById(R.id.serchfriend_listview_lv);
		listview_all = (XListView1) findViewById(R.id.serchfriend_listview_all);
		serchcancle_btn = (Button) findViewById(R.id.serchfriend_cancle_btn);
		serchcancle_btn.setOnClickListener(this);
		write_edt.setFocusable(true);
		// One dialog serves both loaders. A loader shows it only when it is not already showing,
		// and the first reply to arrive closes it.
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * 初始化listview
	 * 
	 * */
	private void initListView() {
		adapter = new ContactsRecommendAdapter(this, userinfos);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// Pulls on the search list call loadData, which sends the stored filter.
		listview.setXListViewListener(new XListView1.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadData(true);
			}
			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
		adapterall = new ContactsRecommendAdapter(this, userinfosall);
		listview_all.setAdapter(adapterall);
		listview_all.setPullLoadEnable(true);
		listview_all.setPullRefreshEnable(true);
		listview_all.setXListViewListener(new XListView1.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadDataAll(true);
			}
			
			@Override
			public void onLoadMore() {
				loadDataAll(false);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		write_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					// Empty text, including the clear made by the cancel icon, brings back the
					// full list and reloads it from offset 0.
					if(s.length() == 0) {
						canclewrite_iv.setVisibility(View.GONE);
						serchcancle_btn.setText("取消");
						type = FLAG_CANCEL;
						listview_all.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						loadDataAll(true);
					} else {
						canclewrite_iv.setVisibility(View.VISIBLE);
						serchcancle_btn.setText("搜索");
						type = FLAG_SEARCH;
					}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Fills the full list once on start, before anything is typed.
		loadDataAll(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serchfriend_canclewrite_iv:
			// Clearing the field fires onTextChanged with length 0, which switches back to cancel
			// mode.
			write_edt.setText(null);
			break;
		case R.id.serchfriend_cancle_btn:
			switch (type) {
			case FLAG_CANCEL:
				finish();
				break;
			case FLAG_SEARCH:
				// Without a network the click shows a toast and sends no request.
				if(!NetworkConnect.isNetworkConnected(this)) {
					ToastUtils.getToast("好像断网了哦");
					return;
				}
				filter = write_edt.getText().toString().trim();
				// Text of only spaces trims to empty, so nothing is loaded even though the button
				// says search.
				if(!TextUtils.isEmpty(filter)) {
					listview_all.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					loadData(true);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 按关键字 filter 从序号 start 开始搜索好友
	 * 返回内容 response 服务状态 info 朋友信息
	 * 
	 * @param flag
	 *            true为刷新 false为加载更多
	 * */
	public void loadData(final boolean flag) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// A refresh starts at 0, and a load-more starts after the rows already shown. For example,
		// 15 results give start 15.
		start = flag ? 0 : userinfos.size();
		WebApi_User.user_findfriends(UserManager.getToken(),
				filter, start,
				new netcallback<WebApi_User.userforesults>() {
					@Override
					public void OnResult(int resultCode, String otherflag,
							WebApi_User.userforesults result) {
						listview.stopRefresh();
						listview.stopLoadMore();
						// Clearing waits for the reply, so old rows stay until it arrives. A
						// failed refresh keeps them.
						if (flag && resultCode == 0 && result.response.errorcode == 0)
							userinfos.clear();
						// Results are added only when the request and the server both report code
						// 0.
						if (resultCode == 0 && result.response.errorcode == 0
								&& result != null) {
							for (WebApi_User.userinfo users : result.info) {
								userinfos.add(users);
							}
						}
						// The adapter is notified even on failure, so the list redraws with
						// whatever rows it still holds.
						adapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
	}
	/**
	 * 从序号 startall 开始获取全部好友
	 * 返回内容 response 服务状态 info 朋友信息
	 * 
	 * @param flag
	 *            true为刷新 false为加载更多
	 * */
	public void loadDataAll(final boolean flag) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// This works like loadData but on userinfosall and with no keyword, so a load-more after
		// 30 rows asks from 30.
		startall = flag ? 0 : userinfosall.size();
		WebApi_User.user_findallfriends(UserManager.getToken(),startall,
				new netcallback<WebApi_User.userforesults>() {
					@Override
					public void OnResult(int resultCode, String otherflag,
							WebApi_User.userforesults result) {
						listview_all.stopRefresh();
						listview_all.stopLoadMore();
						if (flag && resultCode == 0 && result.response.errorcode == 0)
							userinfosall.clear();
						if (resultCode == 0 && result.response.errorcode == 0
								&& result != null) {
							for (WebApi_User.userinfo users : result.info) {
								userinfosall.add(users);
							}
						}
						adapterall.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
	}

}
