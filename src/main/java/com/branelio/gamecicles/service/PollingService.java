/*
 * Polls the server each time the service is started: it checks whether the stored token is still
 * valid and fetches two lists of friend notices, posting one system notification per entry. A
 * token reported as gone clears the stored token and user info and pops a system-alert dialog that
 * leads to password recovery or login. Every notice goes through setNotification, which reuses one
 * builder and numbers notices with the public static messageNotificationID, a counter that
 * DownloadService and UploadService also read and advance. onCreate must have run initNotification
 * before any callback, since the callbacks use manager and combuilder.
 */
package com.branelio.gamecicles.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;

import com.zenriRo.R;
import com.branelio.circle.MyApplication;
import com.branelio.circle.UserManager;
import com.branelio.circle.activity.AddFriendRequestActivity;
import com.branelio.circle.activity.FindPassWordActivity;
import com.branelio.circle.activity.FriendReplyActivity;
import com.branelio.circle.activity.LoginActivity;
import com.branelio.circle.activity.PersonFriendActivity;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.opresponse;

/**
 * 这是轮询服务的实现类
 * 
 */
public class PollingService extends Service {

	public static final String ACTION = "com.ryantang.service.PollingService";
	// 定义系统的通知管理器
	private NotificationManager manager = null;
	private Notification.Builder builder = null;
	private NotificationCompat.Builder combuilder = null;
	private Notification notication = null;

	private PendingIntent contentIntent;
	private Intent openintent;
	// 定义通知ID
	public static int messageNotificationID = 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		initNotification();
    }

	private void showRtspConnectedDialog() {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PollingService.this);
		builder.setTitle("\u60a8\u7684\u8d26\u53f7\u88ab\u5176\u4ed6\u4eba\u767b\u5f55").setMessage("\u9700\u8981\u5bf9\u60a8\u5f3a\u5236\u4e0b\u7ebf\uff0c\u8bf7\u786e\u8ba4\u60a8\u7684\u8d26\u53f7\u5b89\u5168").setPositiveButton("\u4fee\u6539\u5bc6\u7801", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(PollingService.this, FindPassWordActivity.class);
				// Required when starting an activity from a non-activity context such as this
				// service.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}).setNegativeButton("\u91cd\u65b0\u767b\u5f55", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(PollingService.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		android.app.AlertDialog ad = builder.create();
		// A service has no activity window to attach a dialog to, so it is raised as a system
		// alert window, which needs the matching overlay permission.
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Touching outside the dialog does not dismiss it.
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The token check runs only when user info is stored; the two friend requests below run
		// either way.
		if (UserManager.isHaveUserInfo()) {
			WebApi_User.tokenIsExist(UserManager.getToken(), new netcallback<opresponse>() {
				@Override
				public void OnResult(int resultCode, String error, opresponse response) {
					// Only a completed call with a nonzero errorcode counts as a lost session; a
					// failed call or null response leaves the stored login untouched.
					if (resultCode == 0 && response != null) {
						if (response.errorcode != 0) {
							SharedPreferences sp = MyApplication.getSp();
							SharedPreferences.Editor edit = sp.edit();
							// Putting null is the same as removing the key; commit writes
							// synchronously, so the login is gone before the dialog appears.
							edit.putString("user_token", null);
							edit.putString("user_jsoninfo", null);
							edit.commit();
							showRtspConnectedDialog();
						}
					}
				}
			});
		}



		WebApi_User.user_friendgetNotify(UserManager.getToken(), new netcallback<WebApi_User.userforesults>() {
			@Override
			public void OnResult(int resultCode, String error, WebApi_User.userforesults result) {
				if (resultCode == 0 && result!=null) {
					if(result.response.errorcode==0) {
						// Each entry gets its own notification. The PendingIntent request code is
						// the counter before setNotification advances it, so entries get distinct
						// codes and FLAG_UPDATE_CURRENT does not overwrite an earlier entry's
						// extras. With the counter at 1000 and three entries, codes and IDs are
						// 1000, 1001 and 1002, and the counter ends at 1003.
						for (int i = 0; i < result.info.length; i++) {
							openintent = new Intent(PollingService.this, FriendReplyActivity.class);
							openintent.putExtra("userid", result.info[i].userid.toString());
							openintent.putExtra("username", result.info[i].username);
							openintent.putExtra("name", result.info[i].name);
							openintent.putExtra("companyname", result.info[i].companyname);
							openintent.putExtra("headimage", result.info[i].headimage);
							contentIntent = PendingIntent.getActivity(PollingService.this, messageNotificationID, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
							setNotification("\u597d\u53cb\u63d0\u9192", result.info[i].name + "\u8bf7\u6c42\u52a0\u4f60\u4e3a\u597d\u53cb", result.info[i].name + "\u8bf7\u6c42\u52a0\u4f60\u4e3a\u597d\u53cb", contentIntent);
						}
					}
				}
			}
		});
		WebApi_User.user_requestergetNotify(UserManager.getToken(), new netcallback<WebApi_User.userforesults>() {
			@Override
			public void OnResult(int resultCode, String error, WebApi_User.userforesults result) {
				if (resultCode == 0 && result!=null) {
					// Entries with errorcode 0 open PersonFriendActivity, and entries with
					// errorcode 3 open AddFriendRequestActivity with the sender passed as author;
					// any other code posts nothing.
					switch (result.response.errorcode) {
						case 0:
							for (int i = 0; i < result.info.length; i++) {
								openintent = new Intent(PollingService.this, PersonFriendActivity.class);
								openintent.putExtra("usertoken", result.info[i].token.toString());
								openintent.putExtra("headimage", result.info[i].headimage);
								openintent.putExtra("userid", result.info[i].userid.toString());
								contentIntent = PendingIntent.getActivity(PollingService.this, messageNotificationID, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
								setNotification("\u597d\u53cb\u63d0\u9192", result.info[i].name + "\u901a\u8fc7\u4e86\u60a8\u7684\u8bf7\u6c42", result.info[i].name + "\u901a\u8fc7\u4e86\u60a8\u7684\u8bf7\u6c42", contentIntent);
							}
							break;
						case 3:
							for (int i = 0; i < result.info.length; i++) {
								openintent = new Intent(PollingService.this, AddFriendRequestActivity.class);
								openintent.putExtra("authorid", result.info[i].userid.toString());
								openintent.putExtra("username", result.info[i].username);
								openintent.putExtra("author", result.info[i].name);
								openintent.putExtra("headimage", result.info[i].headimage);
								contentIntent = PendingIntent.getActivity(PollingService.this, messageNotificationID, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
								setNotification("\u597d\u53cb\u63d0\u9192", result.info[i].name + "\u62d2\u7edd\u4e86\u60a8\u7684\u8bf7\u6c42", result.info[i].name + "\u62d2\u7edd\u4e86\u60a8\u7684\u8bf7\u6c42", contentIntent);
							}
							break;
					}
				}
			}
		});
		return super.onStartCommand(intent, flags, startId);
	}

	private void initNotification() {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		combuilder = new NotificationCompat.Builder(this);
	}

	/**
	 * Every field set here is set again on each call, so the shared builder carries nothing over
	 * from the previous notice. The notice is posted under the current counter value, which is
	 * then incremented.
	 */
	private void setNotification(String title, String content,String ticker,PendingIntent contentIntent) {
		combuilder.setContentTitle(title)
				.setContentText(content).setContentIntent(contentIntent).setTicker(ticker).setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.app_logo);
		notication = combuilder.build();
		notication.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(messageNotificationID++, notication);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
