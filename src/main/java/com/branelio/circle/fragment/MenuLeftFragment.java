/*
 * The side menu of MainActivity. It shows the user's name and head image over a blurred
 * background, or a logged-out placeholder. It lists six section labels, plus a settings entry when
 * a permission request answers 10. Taps go to section switching in the host or to other screens.
 * init wires the views, then the list and its data; onStart refreshes the user header each time
 * the fragment becomes visible.
 */
package com.branelio.circle.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.Zxing.CaptureActivity;
import com.branelio.circle.BasicFragment;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.LoginActivity;
import com.branelio.circle.activity.MainActivity;
import com.branelio.circle.activity.PersonCenterActivity;
import com.branelio.circle.activity.SettingsActivity;
import com.branelio.circle.activity.WebTestActivity;
import com.branelio.circle.adapter.LeftMenuListAdapter;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.CallbackBundle;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.utils.OpenFileDialog;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.FastBlur;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.util.annotations.LayoutID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@LayoutID(R.layout.left_menu)
public class MenuLeftFragment extends BasicFragment implements View.OnClickListener{
	//headimage
	private CircleImageView2 left_userHeadImge;
	private TextView left_userName_tv;
	//login
	private ImageView login_image;
	
	private ListView left_listview;
	private View mView;
	private List<String> mDatas=null;
	private LeftMenuListAdapter adapter;
	
	private LinearLayout lin;
	private	RelativeLayout rela;
	
	private MainActivity activity;
	
	@Override
	public void init(View view) {
		// The cast requires the host to be MainActivity, whose selsct and getSlidingMenu are used
		// by the item clicks.
		activity = (MainActivity) getActivity();
		// initView must run first, because initData sets the adapter on the list view that
		// initView finds.
		initView(view);
		initData();
	}

	private void initData() {
		mDatas = new ArrayList<String>();
		mDatas.add("新闻");
		mDatas.add("产品");
		mDatas.add("人脉");
		mDatas.add("商机");
		mDatas.add("社群");
		mDatas.add("会议");
		// An entry is added only when resultCode is 0, errorcode is 0 and message parses to 10.
		// The errorcode 2 and -1 branches are empty, so other outcomes keep six entries, and a
		// message that is not numeric throws NumberFormatException here.
		WebApi_User.GetPermissionByToken(UserManager.getToken(), new netcallback<opresponse>() {
			@Override
			public void OnResult(int resultCode, String error, opresponse callback) {
				if(resultCode==0&&callback!=null)
				{
					if(callback.errorcode==2)
					{
					}
					
					if(callback.errorcode==-1)
					{
					}
					
					if(callback.errorcode==0&&Integer.parseInt(callback.message)==10)
					{
						// The entry lands at index 6, which the click handler maps to
						// SettingsActivity.
						mDatas.add("设置");  //设置
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		adapter = new LeftMenuListAdapter(mDatas, getActivity());
		left_listview.setAdapter(adapter);
		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 5 go to activity.selsct and then toggle the sliding menu, 6 opens
				// settings, and 9 opens the web test screen.
				if(position==9){
							testShowWeb() ;
				}else if(position==6){
					startActivity(new Intent(activity,SettingsActivity.class));
				}else{
					activity.selsct(position);
					activity.getSlidingMenu().toggle(false);
				}
			}
		});
	}

	/**
	 * Starts the scanner with request code 100; its reply comes back through onActivityResult.
	 */
	private void testCam() {
		Intent intent=new Intent(activity,CaptureActivity.class);
		startActivityForResult(intent, 100);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the "result" extra is read, and an empty value returns early; nothing further is
		// done with it.
		if(data!=null)
		{
			String cardno=data.getStringExtra("result");
			if(cardno.isEmpty())
				return;
		}
	}

	

	private void testShowWeb() {
	    startActivity(new Intent(activity,WebTestActivity.class));
    }

	/**
	 * Opens a file picker limited to the listed extensions and uploads the chosen file
	 * asynchronously under a new name.
	 */
	private void testShowDlg() {
		Map<String, Integer> images = new HashMap<String, Integer>();
	    
        Dialog dialog = OpenFileDialog.createDialog(1000*100, activity, "打开文件", new CallbackBundle() {
            @Override
            public void callback(Bundle bundle) {
               final  String filepath = bundle.getString("path");
                final String  filename=  bundle.getString("name");
                // A random UUID is put in front of the trimmed name with no separator, so "a.jpg"
                // becomes the UUID text followed by "a.jpg", and repeated uploads of one file
                // don't collide.
                final String fileName=UUID.randomUUID().toString()+filename.trim().toString();
                final PutObjectUtils put=new PutObjectUtils(fileName, filepath);
            	final String s=PutObjectUtils.getEndpoint()+fileName;
                put.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {
					
					@Override
					public void progress(long currentSize, long totalSize) {
					}
					
					@Override
					public void codecallback(int code, String infor) {
						switch (code) {
						default:
							break;
						}
					}
				}
            		);
            }
        }, ".jpg;.png;.bmp;.mp3;.mp4;.avi;.txt;", images);
        dialog.show();
       
	}

	private void initView(View view) {
		left_userHeadImge = (CircleImageView2) view.findViewById(R.id.left_userHeadImge);
		login_image = (ImageView) view.findViewById(R.id.left_userLogin);
		left_userName_tv = (TextView) view.findViewById(R.id.left_userName_tv);
		rela=(RelativeLayout) view.findViewById(R.id.rela);
		lin=(LinearLayout) view.findViewById(R.id.lin);
		login_image.setOnClickListener(this);
		left_userHeadImge.setOnClickListener(this);
		left_listview=(ListView)view.findViewById(R.id.left_listview);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The screen size scales the blurred header: on a 1080 by 1920 screen, width/4 is 270 px
		// and height/2 is 960 px, which are then converted to dip.
		DisplayMetrics dm=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		// This runs on every onStart, so returning from login or the personal center shows the
		// current user.
		if(UserManager.isHaveUserInfo()){
			left_userName_tv.setText(UserManager.getUserinfo().name);
			ImageUILUtil.initImageLoader(activity,left_userHeadImge,UserManager.getUserinfo().headimage, R.drawable.headimg,lin,FastBlur.px2dip(activity, width/4),FastBlur.px2dip(activity, height/2),FastBlur.headRadiusFour);
		}else{
			left_userHeadImge.setImageResource(R.drawable.headimg);
			left_userName_tv.setText("未登录");
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_userHeadImge:
			// Taps within 800 ms of the last one are ignored, so a double tap opens only one
			// screen.
			if (!ControlMultipleClicks.isFastDoubleClick(800L)) {
				if (!UserManager.isHaveUserInfo()) {
					ToastUtils.getToast("请先登录");
					startActivity(new Intent(activity, LoginActivity.class));
				}else{
					Intent intent=new Intent(activity,PersonCenterActivity.class);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

}
