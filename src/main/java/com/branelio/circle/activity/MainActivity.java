/*
 * Runs the app's main screen: seven content tabs hosted in one container, a sliding side menu, and
 * a title bar whose buttons change with the selected tab. selsct is the single switch point: it
 * records the tab index in position, hides every created tab fragment, shows or lazily creates the
 * chosen one, then resets and re-enables the title-bar controls for that tab. The publish button
 * and the create-meeting button both read login and company state from UserManager before opening
 * a create screen. onCreate also starts a polling service and checks for a newer version. Two back
 * presses within two seconds are needed to exit; the second stops the polling service and
 * finishes.
 */
package com.branelio.circle.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriRo.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.fragment.MenuLeftFragment;
import com.branelio.circle.fragment.association.AssociationFragment;
import com.branelio.circle.fragment.business.BusinessFragment;
import com.branelio.circle.fragment.contacts.ContactsMainFragment;
import com.branelio.circle.fragment.inform.InformFragment;
import com.branelio.circle.fragment.meeting.MeetingFragment;
import com.branelio.circle.fragment.news.NewsMainFragment;
import com.branelio.circle.fragment.product.ProductFragment;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.utils.ImageUILUtil;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.WebApi_Version;
import com.branelio.circle.webapi.opresponse;
import com.branelio.circle.widget.CircleImageView2;
import com.branelio.gamecicles.service.PollingService;
import com.branelio.gamecicles.util.ControlMultipleClicks;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.PollingUtils;
import com.branelio.gamecicles.util.ToastUtils;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
	/**
	 * Title texts indexed by the same values as position, so names[i] in selsct matches tab i (0
	 * to 6).
	 */
	private String[] names = { "新闻", "产品", "人脉", "商机", "社群", "会议", "通知" };
	/**
	 * The tab fragments start null and are created only when their tab is first selected; after
	 * that they are shown and hidden, never replaced.
	 */
	private NewsMainFragment tab01;
	private ProductFragment tab02;
	private ContactsMainFragment tab03;
	private BusinessFragment tab04;
	private AssociationFragment tab05;
	private MeetingFragment tab06;
	private InformFragment tab07;
	private ImageView main_meetting_find;
	private ImageView main_canclewrite_iv;
	private LinearLayout main_friend_find;
	/**
	 * Screen width in pixels, read in onCreate before initRightMenu, which derives the menu width
	 * from it.
	 */
	private int width;
	private TextView titlebar_title;
	private FragmentTransaction transaction;
	private RelativeLayout main_titlebar_rl;
	private LinearLayout main_serch_ll;
	private EditText main_write_edt;
	private TextView main_cancle_btn;
	private TextView txt_publish;
	/**
	 * Index of the current tab, written only by selsct and read by the publish button to pick
	 * which create screen to open.
	 */
	private int position;
	private CircleImageView2 id_iv_left;
	private ImageView main_contacts_addfriends;
	/**
	 * Public and static, so the value outlives this activity instance; cancleSerch sets it to the
	 * trimmed query or clears it to null on cancel.
	 */
	public static String searchContent;
	private ImageView main_association_find;
	private TextView txt_createmeeting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Requests the user's info with the current token; the callback here does nothing with the
		// result.
		UserManager.userGetinfos(this, UserManager.getToken(), new WebApi_User.getuserinfo() {

			@Override
			public void userinfo(WebApi_User.userinfo info) {

			}
		});

		width = wm.getDefaultDisplay().getWidth();
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		main_contacts_addfriends = (ImageView) findViewById(R.id.main_contacts_addfriends);
		main_meetting_find = (ImageView) findViewById(R.id.main_meetting_find);
		main_friend_find = (LinearLayout) findViewById(R.id.main_friend_find);
		main_titlebar_rl = (RelativeLayout) findViewById(R.id.main_titlebar_rl);
		main_serch_ll = (LinearLayout) findViewById(R.id.main_serch_ll);
		main_write_edt = (EditText) findViewById(R.id.main_write_edt);
		main_canclewrite_iv = (ImageView) findViewById(R.id.main_canclewrite_iv);
		main_cancle_btn = (TextView) findViewById(R.id.main_cancle_btn);
		txt_publish = (TextView) findViewById(R.id.txt_title_publish);
		id_iv_left = (CircleImageView2) findViewById(R.id.id_iv_left);

		txt_createmeeting = (TextView) findViewById(R.id.create_meeting);
		txt_createmeeting.setOnClickListener(this);
		// The publish button's target depends on position: 0 news, 1 product, 2 contacts, 3
		// business, 4 association, 5 meeting; other positions open nothing.
		txt_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: network, repeat-click filter, login, then company id; the
				// first one that fails decides the outcome.
				if (NetworkConnect.isNetworkConnected(MainActivity.this)) {
					// Clicks that ControlMultipleClicks.isFastDoubleClick(800) reports as a fast
					// repeat are dropped without any message.
					if (!ControlMultipleClicks.isFastDoubleClick(800)) {
						if (UserManager.isHaveUserInfo()) {
							// Publishing needs a logged-in user whose company id passes both
							// checks; otherwise a toast asks for company verification.
							if (!TextUtils.isEmpty(UserManager.getUserinfo().companyid.toString())
									&& !"00000000-0000-0000-0000-000000000000".equals(UserManager.getUserinfo().companyid.toString())) {
								if (position == 0) {
									Intent intent = new Intent(MainActivity.this, CreateNewsActivity.class);
									startActivity(intent);
								} else if (position == 1) {
									Intent intent = new Intent(MainActivity.this, CreateProductActivity.class);
									startActivity(intent);
								} else if (position == 2) {
									Intent intent = new Intent(MainActivity.this, CreateContactsActivity.class);
									startActivity(intent);
								} else if (position == 3) {
									Intent intent = new Intent(MainActivity.this, EditeBusinessActivity.class);
									startActivity(intent);
								} else if (position == 4) {
									Intent intent = new Intent(MainActivity.this, CreateAssociationActivity.class);
									startActivity(intent);
								} else if (position == 5) {
									Intent intent = new Intent(MainActivity.this, CreateMeetingActivity.class);
									startActivity(intent);
								}
							} else {
								ToastUtils.getToast("发布前请先进行公司认证");
							}
						} else {
							// Without user info the user is sent to LoginActivity instead of a
							// create screen.
							ToastUtils.getToast("请先登录");
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
						}
					}
				} else {
					ToastUtils.getToast("好像断网了。。。");
				}
			}
		});
		editeChange();
		// The behind view is set before initRightMenu, which puts MenuLeftFragment into the menu's
		// frame.
		setBehindContentView(R.layout.left_menu_frame); // 设置左菜单
		initRightMenu();
		// Opening on tab 0 also sets position, the title and the publish text for the first
		// screen.
		selsct(0);

		// The local version code is sent as a string; the dialog appears only when the call
		// succeeds (resultCode 0) and the response's errorcode is also 0.
		WebApi_Version.VersionUpdate("" + getVersionCode(), new netcallback<opresponse>() {

			@Override
			public void OnResult(int resultCode, String error, opresponse response) {
				if (resultCode == 0 && response != null && response.errorcode == 0) {
					showUpdateDialog();
				}
			}
		});

		// Started here and stopped in ToQuitTheApp with the same service class and action string,
		// so the two calls must keep matching arguments.
		PollingUtils.startPollingService(MyApplication.context, 5, PollingService.class, "com.ryantang.service.PollingService");
	}

	/**
	 * Not cancelable, so the user must press the single button to dismiss it; nothing else happens
	 * on confirm.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
		dialogbuilder
				.setTitle("检测到新版本")
				.setMessage("暂不支持自动更新，请手动到第三方应用平台进行更新")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();

							}
						}).setCancelable(false).show();
	}

	/**
	 * Returns 0 if the package manager cannot find this app's own package.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		PackageManager packageManager = this.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Resets the title bar to its base state before each tab turns on its own controls: title bar
	 * shown, search bar gone, and every tab-specific button hidden and unclickable.
	 */
	private void onselectshowcontrols() {
		main_contacts_addfriends.setVisibility(View.INVISIBLE);
		main_meetting_find.setVisibility(View.INVISIBLE);
		main_titlebar_rl.setVisibility(View.VISIBLE);
		main_serch_ll.setVisibility(View.GONE);
		txt_publish.setVisibility(View.INVISIBLE);
		txt_publish.setClickable(false);
		txt_createmeeting.setVisibility(View.GONE);
		txt_createmeeting.setClickable(false);

		main_friend_find.setVisibility(View.GONE);
		main_meetting_find.setVisibility(View.GONE);

	}

	@SuppressWarnings("deprecation")
	public void selsct(int i) {
		this.position = i;
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Stored in a field because hideFragment works on this field, not on its parameter.
		transaction = fragmentManager.beginTransaction();
		hideFragment(transaction);
		switch (i) {
		case 0:
			if (tab01 == null) {
				tab01 = new NewsMainFragment();
				// First visit: the new fragment is added to R.id.id_content; it stays attached
				// from then on.
				transaction.add(R.id.id_content, tab01);
			} else {
				transaction.show(tab01);
			}
			onselectshowcontrols();
			txt_publish.setVisibility(View.VISIBLE);
			txt_publish.setClickable(true);
			txt_publish.setText("发布新闻");
			titlebar_title.setText(names[i]);
			break;
		case 1:
			if (tab02 == null) {
				tab02 = new ProductFragment();
				transaction.add(R.id.id_content, tab02);
			} else {
				transaction.show(tab02);
			}
			onselectshowcontrols();
			txt_publish.setVisibility(View.VISIBLE);
			txt_publish.setClickable(true);
			txt_publish.setText("发布产品");
			titlebar_title.setText(names[i]);
			break;
		case 2:
			if (tab03 == null) {
				tab03 = new ContactsMainFragment();
				transaction.add(R.id.id_content, tab03);
			} else {
				transaction.show(tab03);
			}
			onselectshowcontrols();
			txt_publish.setVisibility(View.VISIBLE);
			txt_publish.setClickable(true);
			txt_publish.setText("发布说说");

			titlebar_title.setText(names[i]);
			main_friend_find.setVisibility(View.VISIBLE);
			titlebar_title.setText(names[i]);
			break;
		case 3:
			if (tab04 == null) {
				tab04 = new BusinessFragment();
				transaction.add(R.id.id_content, tab04);
			} else {
				transaction.show(tab04);
			}
			onselectshowcontrols();
			txt_publish.setVisibility(View.VISIBLE);
			txt_publish.setClickable(true);
			txt_publish.setText("发布商机");
			titlebar_title.setText(names[i]);
			break;
		case 4:
			if (tab05 == null) {
				tab05 = new AssociationFragment();
				transaction.add(R.id.id_content, tab05);
			} else {
				transaction.show(tab05);
			}
			onselectshowcontrols();
			txt_publish.setVisibility(View.VISIBLE);
			txt_publish.setClickable(true);
			txt_publish.setText("创建社群");
			titlebar_title.setText(names[i]);
			break;
		case 5:
			if (tab06 == null) {
				tab06 = new MeetingFragment();
				transaction.add(R.id.id_content, tab06);
			} else {
				transaction.show(tab06);
			}
			// The meeting tab uses the separate create-meeting button and the find icon instead of
			// the publish button, which onselectshowcontrols has already hidden.
			onselectshowcontrols();
			txt_createmeeting.setVisibility(View.VISIBLE);
			txt_createmeeting.setClickable(true);
			main_meetting_find.setVisibility(View.VISIBLE);
			titlebar_title.setText(names[i]);
			break;
		case 6:
			if (tab07 == null) {
				tab07 = new InformFragment();
				transaction.add(R.id.id_content, tab07);
			} else {
				transaction.show(tab07);
			}
			// The notification tab turns on no extra controls, so only the title changes.
			onselectshowcontrols();
			titlebar_title.setText(names[i]);
			break;

		default:
			break;
		}
		transaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (UserManager.isHaveUserInfo()) {
			// Runs each time the activity becomes visible, so a head image set after returning
			// from another screen (such as login) is picked up; without user info the default
			// drawable is used.
			ImageUILUtil.initImageLoader(id_iv_left, UserManager.getUserinfo().headimage, R.drawable.headimg);
		} else {
			id_iv_left.setImageResource(R.drawable.headimg);
		}

	}

	/**
	 * Hides every tab fragment created so far, using the transaction field that selsct has just
	 * assigned.
	 */
	private void hideFragment(FragmentTransaction transaction2) {
		if (tab01 != null) {
			transaction.hide(tab01);
		}
		if (tab02 != null) {
			transaction.hide(tab02);
		}
		if (tab03 != null) {
			transaction.hide(tab03);
		}
		if (tab04 != null) {
			transaction.hide(tab04);
		}
		if (tab05 != null) {
			transaction.hide(tab05);
		}
		if (tab06 != null) {
			transaction.hide(tab06);
		}
		if (tab07 != null) {
			transaction.hide(tab07);
		}
	}

	/*
	 * 初始化右侧菜单
	 */
	private void initRightMenu() {
		// Fills the sliding menu's frame with MenuLeftFragment, then configures the menu as
		// left-only with a margin touch mode.
		Fragment leftMenuFragment = new MenuLeftFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_left_menu_frame, leftMenuFragment).commit();

		// customize the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT); // 设置是左滑还是右滑，还是左右都可以滑，我这里只有左滑
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN); // 设置要使menu出现，手势必须在距屏幕多大距离内滑动才有效
		menu.setShadowWidthRes(R.dimen.shadow_width); // 设置阴影图片的宽度
		menu.setShadowDrawable(R.drawable.shadow); // 设置阴影图片
		// Menu width is four sevenths of the screen in integer pixels: for a 1080-wide screen,
		// 1080 * 4 / 7 = 617.
		menu.setBehindWidth(width * 4 / 7); // 设置SlidingMenu菜单的宽度
		menu.setFadeDegree(0.8f);
		menu.setSecondaryShadowDrawable(R.drawable.shadow);
		// 设置右菜单
		menu.setSecondaryMenu(R.layout.right_menu_frame);
	}

	/*
	 * 打开左侧菜单
	 */
	public void showLeftMenu(View view) {
		// Opens the primary (left) menu, filled by initRightMenu.
		getSlidingMenu().showMenu();
	}

	/*
	 * 打开右侧菜单
	 */
	public void showRightMenu(View view) {
		getSlidingMenu().showSecondaryMenu();
	}

	public void associatonFind(View view) {
		Intent intent = new Intent(this, SearchAssociationActivity.class);
		startActivity(intent);
	}

	/**
	 * Swaps the title bar for the search bar; the find icon that triggers this is shown only on
	 * the meeting tab.
	 */
	public void meettingFind(View view) {
		main_titlebar_rl.setVisibility(View.GONE);
		main_serch_ll.setVisibility(View.VISIBLE);
	}

	public void friendFind(View view) {
		Intent intent = new Intent(this, SearchAddFriendActivity.class);
		startActivity(intent);
	}

	/**
	 * One button does two jobs, chosen by its current text, which editeChange keeps in step with
	 * the search field.
	 */
	public void cancleSerch(View view) {
		String type = main_cancle_btn.getText().toString();
		if ("取消".equals(type)) {
			main_titlebar_rl.setVisibility(View.VISIBLE);
			main_serch_ll.setVisibility(View.GONE);
			// Cancel restores the title bar and clears the shared query.
			searchContent = null;
		} else {
			searchContent = main_write_edt.getText().toString().trim();
			// Sends the trimmed query to the meeting tab; the search bar is reached only from the
			// meeting tab, so tab06 has been created by then.
			fragment = tab06;
			fragment.loadDataMut(true, searchContent);
		}
	}

	private MeetingFragment fragment;

	public void deleteText(View view) {
		// Setting the text to null fires onTextChanged with an empty text, which hides the clear
		// icon and resets the button text.
		main_write_edt.setText(null);
		main_cancle_btn.setText("取消");
	}

	public void editeChange() {
		main_write_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text means the clear icon is hidden and the button cancels; any text shows
				// the icon and switches the button to search.
				if (s.length() < 1) {
					main_canclewrite_iv.setVisibility(View.GONE);
					main_cancle_btn.setText("取消");
				} else {
					main_canclewrite_iv.setVisibility(View.VISIBLE);
					main_cancle_btn.setText("搜索");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * True only during the two seconds after a first back press; mHandler resets it.
	 */
	private boolean isExit = false;
	/*
	 * Handler:重置退出标记
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/*
	 * 点击两次返回键退出
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super is not called, so the default back handling is bypassed and
		// exiting goes only through ToQuitTheApp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ToQuitTheApp();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Example: a first press at t=0 sets isExit and schedules a reset at t=2000 ms; a second press
	 * at t=1500 stops polling and finishes, while a press at t=2500 only starts the cycle again.
	 */
	private void ToQuitTheApp() {
		if (isExit) {
			PollingUtils.stopPollingService(MyApplication.context, PollingService.class,
					"com.ryantang.service.PollingService");
			finish();
		} else {
			isExit = true;
			ToastUtils.getToast("再按一次退出游戏商圈");
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process after the activity is destroyed, so static values such as
		// searchContent do not survive.
		System.exit(0);
	}

	@Override
	public void onClick(View v) {
		// Every click first needs a network connection; only the create-meeting button is handled,
		// with the same click, login and company checks as the publish button.
		if (NetworkConnect.isNetworkConnected(this)) {
			switch (v.getId()) {
			case R.id.create_meeting:
				if (!ControlMultipleClicks.isFastDoubleClick(800)) {
					if (UserManager.isHaveUserInfo()) {
						if (!TextUtils.isEmpty(UserManager.getUserinfo().companyid.toString())
								&& !"00000000-0000-0000-0000-000000000000".equals(UserManager.getUserinfo().companyid.toString())) {

							startActivity(new Intent(this, CreateMeetingActivity.class));
						} else {
							ToastUtils.getToast("发布前请先进行公司认证");
						}
					} else {
						ToastUtils.getToast("请先登录");
						startActivity(new Intent(this, LoginActivity.class));
					}
				}

				break;

			}
		} else {
			ToastUtils.getToast("好像断网了。。。");
		}
	}
}
