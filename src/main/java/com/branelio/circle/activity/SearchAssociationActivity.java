/*
 * Presents a search screen whose button acts as cancel while the input is empty and as search
 * otherwise. initView binds the views and installs a text watcher that updates the button label,
 * the clear icon and the type field. onClick reads type to decide what the button does.
 * initListView attaches an adapter over userinfos and opens ContactsUserActivity when a row is
 * tapped.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenriRo.R;
import com.branelio.circle.adapter.ContactsRecommendAdapter;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.widget.XListView1;

import java.util.ArrayList;

/**
 * 搜索界面：输入框为空时按钮为取消，否则为搜索
 * 
 * */
public class SearchAssociationActivity extends Activity implements View.OnClickListener  {
	/** 搜索好友 */
	private EditText write_edt;
	/** 搜索好友的取消按钮 */
	private ImageView canclewrite_iv;
	/** 搜索好友的集合的listview */
	private XListView1 listview;
	/**取消或搜索按钮 */
	private Button serchcancle_btn;
	/** 标志位 */
	private final int FLAG_CANCEL = 0,FLAG_SEARCH = 1;
	/**
	 * Holds FLAG_CANCEL or FLAG_SEARCH. It starts at 0, so a press before any typing closes the
	 * screen.
	 */
	private int type;
	private ContactsRecommendAdapter adapter;
	private ArrayList<WebApi_User.userinfo> userinfos = new ArrayList<WebApi_User.userinfo>();
	private String[] strings = {"甲骨文公司", "盛大游戏", "自由网", "士兵冲突", "demoStudio"};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Uses the same layout as the friend search screen, but only the serchfriend_listview_lv
		// list is bound here.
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
		serchcancle_btn = (Button) findViewById(R.id.serchfriend_cancle_btn);
		serchcancle_btn.setOnClickListener(this);
		write_edt.setFocusable(true);
		write_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Writes the new length and the change offsets to standard output on every edit.
				System.out.println("onTextChanged"+s.length()+"ssssss   start"+start+"   before   "+before);
					// An empty field hides the clear icon and turns the button back into cancel.
					if(s.length() == 0) {
						canclewrite_iv.setVisibility(View.GONE);
						serchcancle_btn.setText("取消");
						type = FLAG_CANCEL;
					} else {
						canclewrite_iv.setVisibility(View.VISIBLE);
						serchcancle_btn.setText("搜索");
						type = FLAG_SEARCH;
					}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				System.out.println("beforeTextChanged"+s+"   start"+start+"   after   "+after);
			}
			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("afterTextChanged"+s+"ssss   start");
			}
		});
	}
	/**
	 * 初始化listview
	 * 
	 * */
	private void initListView() {
		adapter = new ContactsRecommendAdapter(this, userinfos);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The intent carries no extras, so every row opens the same screen with no data
				// about the tapped user.
				Intent intent = new Intent(SearchAssociationActivity.this, ContactsUserActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serchfriend_canclewrite_iv:
			// Clearing the text fires the watcher with length 0, which hides this icon and resets
			// the button.
			write_edt.setText(null);
			break;
		case R.id.serchfriend_cancle_btn:
			switch (type) {
			case FLAG_CANCEL:
				finish();
				break;
			case FLAG_SEARCH:
				
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

}
