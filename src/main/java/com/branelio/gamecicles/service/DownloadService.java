/*
 * Downloads the file named by an intent's "url" extra into a Videos folder under external storage
 * while a notification shows progress, then swaps in a success notice. onStartCommand calls
 * initdata, initNotification and downloadData in that order, since the download needs mUrl and
 * mPath and its callbacks need mManager and the success builder. Notification IDs come from
 * PollingService's static counter. The progress notice is posted under the current value, and
 * success posts under that same value and then increments it, so it replaces the progress notice
 * if nothing else moved the counter meanwhile.
 */
package com.branelio.gamecicles.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zenriRo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.branelio.circle.MyApplication;
import com.branelio.gamecicles.util.NetworkConnect;
import com.branelio.gamecicles.util.PicUtil;
import com.branelio.gamecicles.util.ToastUtils;

import java.io.File;

public class DownloadService extends Service {
    // 定义文件保存路径
    private String mPath = "";
    private String mUrl;
    // 定义系统的通知管理器
    private NotificationManager mManager = null;
    private NotificationCompat.Builder mCombuilder = null;
    private NotificationCompat.Builder mCombuildersuccess = null;
    private Notification mNotication = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service with a null intent; there is no URL then, so it stops
        // and asks not to be restarted again.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        initdata(intent);
        initNotification();
        downloadData();
        return super.onStartCommand(intent, flags, startId);
    }
    private void downloadData() {
        HttpUtils httpUtils=new HttpUtils();
        // The third argument, false, turns off resuming into an existing partial file; both
        // callbacks end the service.
        httpUtils.download(mUrl,mPath,false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mNotication = mCombuildersuccess.build();
                mNotication.flags = mNotication.FLAG_AUTO_CANCEL;
                mManager.notify(PollingService.messageNotificationID++, mNotication);
                stopSelf();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Removes the progress notice, which still sits under the unincremented counter
                // value.
                mManager.cancel(PollingService.messageNotificationID);
                stopSelf();
                if(!NetworkConnect.isNetworkConnected(MyApplication.context)) {
                    ToastUtils.getToast("\u7f51\u7edc\u6709\u95ee\u9898");
                }else {
                    ToastUtils.getToast(e+" "+s);
                }
            }
        });
    }

    private void initNotification(){
        // 定义下载
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mCombuilder = new NotificationCompat.Builder(this);
        // The progress arguments give an indeterminate bar, since no progress callback ever
        // updates it.
        mCombuilder.setContentTitle("\u4e0b\u8f7d\u89c6\u9891").setContentText("\u6b63\u5728\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u7b49\u3002\u3002\u3002").setTicker("\u4e0b\u8f7d\u901a\u77e5").setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).setOngoing(true)
                    .setProgress(100, 0, true)
                    .setSmallIcon(R.drawable.app_logo);
        mNotication = mCombuilder.build();
        mNotication.flags = mNotication.FLAG_AUTO_CANCEL;
        mManager.notify(PollingService.messageNotificationID, mNotication);

        // Built only in onSuccess, so its timestamp is taken here, when the download starts.
        mCombuildersuccess=new NotificationCompat.Builder(this);
        mCombuildersuccess.setContentTitle("\u4e0b\u8f7d\u6210\u529f").setContentText("\u5df2\u5b8c\u6210\u4e0b\u8f7d").setTicker("\u4e0b\u8f7d\u901a\u77e5").setSmallIcon(R.drawable.app_logo)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void initdata(Intent intent) {
        File sdcard=new File(Environment.getExternalStorageDirectory().getPath()+ File.separator+"GameCircles"+File.separator+"Videos");
        if(!sdcard.exists()){    //创建文件夹
            sdcard.mkdirs();
        }
        mUrl=intent.getStringExtra("url");
        // PicUtil derives the file name from the URL, so downloading the same URL twice targets
        // the same file.
        mPath=sdcard.getAbsolutePath()+File.separator+ PicUtil.getInstance().getImageName(mUrl);
    }
}
