/*
 * Shows one contact's header, avatar and name from intent extras, above a paged list of contact
 * entries fetched from WebApi_Contacts. Pull-to-refresh reloads from offset 0, and load-more asks
 * for the entries after those already held. Both paths add into infos, which the adapter shares. A
 * touch listener on linear shrinks and fades the header area on long upward drags. Tapping a list
 * row opens ContactsDetailActivity for that entry, and tapping the header opens
 * PersonFriendActivity and closes this screen.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.ContactsFriendsAdapter;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_Contacts;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.util.FastBlur;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**人脉的朋友圈*/
public class FriendsSaySomethingActivity extends Activity implements View.OnClickListener{
	private ImageView back;
	private RelativeLayout relative,head;
	private LinearLayout linear;
	private CircleImageView2 headimage;
	private TextView name;
	private XListView1 xlist;
	private String headimagestr,namestr;
	/**
	 * Both are parsed in initViews, and UUID.fromString throws if an extra is missing or
	 * malformed.
	 */
	private UUID userid,usertoken;
	
	/**
	 * Y coordinate recorded on ACTION_DOWN. Each ACTION_MOVE measures the drag against it.
	 */
	private float mFirstY;
	private float mCurrentY;
	/**
	 * Offset sent with the most recent request: 0 on refresh, or the current list size on
	 * load-more.
	 */
	public int start;
	private ContactsFriendsAdapter adapter=null;
	/**
	 * The same list object is given to the adapter, so adding items here plus notifyDataSetChanged
	 * updates the rows.
	 */
	private List<WebApi_Contacts.info> infos = new ArrayList<WebApi_Contacts.info>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_saysomething);
		initViews();
	}

	private void initViews() {
		
		usertoken=UUID.fromString(getIntent().getStringExtra("usertoken"));
		userid=UUID.fromString(getIntent().getStringExtra("userid"));
		headimagestr=getIntent().getStringExtra("headimage");
		namestr=getIntent().getStringExtra("name");
		
		back=(ImageView) findViewById(R.id.saysomething_back);
		back.setOnClickListener(this);
		
		head=(RelativeLayout) findViewById(R.id.saysomething_head);
		head.setOnClickListener(this);
		
		headimage=(CircleImageView2) findViewById(R.id.saysomething_headimage);
		headimage.setOnClickListener(this);
		
		name=(TextView) findViewById(R.id.saysomething_name);
		name.setText(""+namestr);
		
		xlist=(XListView1) findViewById(R.id.saysomething_listview);
		relative=(RelativeLayout) findViewById(R.id.relative);
		linear=(LinearLayout) findViewById(R.id.linear);
		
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
		
		adapter = new ContactsFriendsAdapter(FriendsSaySomethingActivity.this, infos,0);
		xlist.setAdapter(adapter);
		
		// Fills the list once on start, in the same way a pull-to-refresh would.
		loadData(true);
		
		linear.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mFirstY = event.getY();

					break;
				case MotionEvent.ACTION_MOVE:
					mCurrentY = event.getY();
					/** 下滑 */
					if (mCurrentY - mFirstY > 300) {
					} else {
						/** 上滑 */
						if (mFirstY - mCurrentY >= 500) {
							// Height is mFirstY minus the drag times mFirstY/500, and alpha falls
							// by 0.002 per pixel of drag. For mFirstY 900 and mCurrentY 400, the
							// drag is 500 and the ratio is 1.8. The height becomes 900 - 500 × 1.8
							// = 0 and alpha becomes 1 - 500 × 0.002 = 0, so at the 500 px
							// threshold both already reach zero.
							float ratio = mFirstY / 500;
							ViewGroup.LayoutParams params = relative.getLayoutParams();
							params.height = (int) (mFirstY - (mFirstY - mCurrentY) * ratio);
							relative.setLayoutParams(params);
							float alpha = (float) (1.0 - (mFirstY - mCurrentY) * 0.002);
							relative.setAlpha(alpha);
						}
					}

					break;
				}

				// Returning false leaves the event unconsumed, so the views below still receive
				// it.
				return false;
			}
		});

		xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(FriendsSaySomethingActivity.this, ContactsDetailActivity.class);
				// The list position is shifted down by one before indexing infos, so row position
				// 1 maps to infos[0].
				intent.putExtra("id", infos.get(position-1).id.toString());
				startActivity(intent);
			}
		});
		
		if (!TextUtils.isEmpty(headimagestr)) {
			ImageUILUtil.initImageLoader(FriendsSaySomethingActivity.this, headimage, headimagestr, R.drawable.headimg, head, 0, 200, FastBlur.headRadiusTwo);// 人物头像
		}
		
	}
	
	public void loadData(final boolean refresh) {
		// For example, with 20 entries loaded, load-more requests from offset 20.
		start = refresh ? 0 : infos.size();
		WebApi_Contacts.getContactsInfos(usertoken,0,start, new netcallback<WebApi_Contacts.inforesult>() {
			@Override
			public void OnResult(int resultCode, String error, WebApi_Contacts.inforesult result) {
				// Both indicators are stopped whatever triggered the load, including failed calls.
				xlist.stopLoadMore();
				xlist.stopRefresh();
				// The list is cleared only on a successful refresh, so a failed refresh keeps the
				// old rows. The && short-circuit keeps result.response from being read when
				// resultCode is non-zero.
				if(refresh&&resultCode==0&&result.response.errorcode==0)
					infos.clear();
				if (resultCode == 0) {
					if (result.response.errorcode == 0) {
						for (WebApi_Contacts.info item : result.infos) {
							infos.add(item);
						}
					}
				}
				// Called even on failure, which is harmless because infos is then unchanged.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saysomething_back:
			finish();
			break;
		case R.id.saysomething_head:
		case R.id.saysomething_headimage:
			// A UUID's string form is never empty, so in practice this check depends only on
			// headimagestr.
			if (!TextUtils.isEmpty(usertoken.toString())&&!TextUtils.isEmpty(headimagestr)) {
				  startActivity(new Intent(FriendsSaySomethingActivity.this,PersonFriendActivity.class)
	                .putExtra("usertoken",usertoken.toString())
	                .putExtra("headimage", headimagestr)
	                .putExtra("userid", userid.toString())
	                );
			}
			// The screen closes whether or not the profile screen was opened.
			finish();
			break;
		default:
			break;
		}
	}
	
}
