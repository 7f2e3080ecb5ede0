/*
 * Publishes a product: optionally uploads a local file with PutObjectUtils, then submits the
 * addinfo record from the start intent through WebApi_Product.addProductInfo, with a progress
 * notice while it works and a success notice at the end. onStartCommand calls initdata,
 * initNotification and uploadData in that order, since uploadData reads the intent fields and its
 * callbacks use manager and both builders. When both path and urlPath are given, the file goes up
 * first and its endpoint-prefixed key becomes productdetail_video; otherwise the product is
 * submitted with an empty video. Notification IDs come from PollingService's shared static
 * counter, as in the download service.
 */
package com.branelio.gamecicles.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenriRo.R;
import com.branelio.circle.UserManager;
import com.branelio.circle.alioos.PutObjectUtils;
import com.branelio.circle.interfaces.PutObjectUpLoad;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;

public class UploadService extends Service{
    private String filename;
    /**
     * Local file to upload; if it or urlpath is null, no upload happens.
     */
    private String path;
    /**
     * Object key for the upload, also appended to the endpoint to form the stored video address.
     */
    private String urlpath;
    private NotificationManager manager = null;
    private Notification.Builder builder = null;
    private NotificationCompat.Builder combuilder = null;
    private NotificationCompat.Builder combuildersuccess = null;
    private Notification notication = null;
    /**
     * Deserialized from the intent; its productdetail_video is filled in just before submission.
     */
    private WebApi_Product.addinfo addinfo;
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
        // No intent means no product to submit, so the service stops and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        initdata(intent);
        initNotification();
        uploadData();

        return super.onStartCommand(intent, flags, startId);
    }
    @SuppressLint("NewApi")
    private void initNotification() {
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        combuilder = new NotificationCompat.Builder(this);
        combuilder.setContentTitle("\u53d1\u5e03\u4ea7\u54c1").setContentText("\u6b63\u5728\u53d1\u5e03\u4e2d\uff0c\u8bf7\u7a0d\u7b49\u3002\u3002\u3002").setTicker("\u53d1\u5e03\u901a\u77e5").setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).setOngoing(true)
                .setProgress(100, 0, true)
                    .setSmallIcon(R.drawable.step_1_3);
        notication = combuilder.build();
        notication.flags = Notification.FLAG_AUTO_CANCEL;
        // The progress notice sits under the current counter value; failure paths cancel that ID,
        // and success posts over it before incrementing.
        manager.notify(PollingService.messageNotificationID, notication);


        // Built only after a successful submission, with its timestamp taken now.
        combuildersuccess=new NotificationCompat.Builder(this);
        combuildersuccess.setContentTitle("\u53d1\u5e03\u6210\u529f").setContentText("\u60a8\u53d1\u5e03\u7684\u4ea7\u54c1\u4fe1\u606f\u9700\u8981\u5ba1\u6838\uff0c\u5ba1\u6838\u6210\u529f\u4f1a\u7b2c\u4e00\u65f6\u95f4\u8fdb\u884c\u53d1\u5e03").setTicker("\u53d1\u5e03\u901a\u77e5").setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.step_1_3);
    }
    private void uploadData() {
        if(urlpath!=null && path!=null) {
            // Constructed with the object key first and the local path second.
            PutObjectUtils put = new PutObjectUtils(urlpath, path);
            put.asyncPutObjectFromLocalFile(new PutObjectUpLoad() {
                @Override
                public void codecallback(int code, String infor) {
                    // Code 0 continues to the product submission. Codes 1 and 2 show different
                    // toasts, cancel the progress notification and stop the service. Any other code
                    // does nothing.
                    switch (code) {
                        case 0:
                            // Endpoint and key are joined with nothing between, so any separator
                            // must already be at the end of one or the start of the other.
                            addinfo.productdetail_video = PutObjectUtils.getEndpoint()+ urlpath;
                            WebApi_Product.addProductInfo(UserManager.getToken(), addinfo, new netcallback<opresponse>() {
                                @Override
                                public void OnResult(int resultCode, String error, opresponse response) {
                                    // A successful call with errorcode 0 posts the success
                                    // notification. A failure is told as an upload failure is.
                                    // Either way the service stops.
                                    if (resultCode == 0 && response != null && response.errorcode == 0) {
                                        notication = combuildersuccess.build();
                                        notication.flags = Notification.FLAG_AUTO_CANCEL;
                                        manager.notify(PollingService.messageNotificationID++, notication);
                                        //取消自身，不停止的话服务就是杀不死
                                        stopSelf();
                                    } else {
                                        submitFailed(resultCode, response);
                                    }
                                }
                            });
                            break;
                        case 1:
                            ToastUtils.getToast("\u7531\u4e8e\u7f51\u7edc\u539f\u56e0\uff0c\u4e0a\u4f20\u5931\u8d25");
                            // Cancels the progress notice, which is still under the unincremented
                            // counter value.
                            manager.cancel(PollingService.messageNotificationID);
                            //取消自身，不停止的话服务就是杀不死
                            stopSelf();
                            break;
                        case 2:
                            ToastUtils.getToast("\u7531\u4e8e\u670d\u52a1\u539f\u56e0\uff0c\u4e0a\u4f20\u5931\u8d25");
                            manager.cancel(PollingService.messageNotificationID);
                            //取消自身，不停止的话服务就是杀不死
                            stopSelf();
                            break;
                    }
                }

                // Progress reports are ignored, so the notice keeps its indeterminate bar until
                // the upload ends.
                @Override
                public void progress(long currentSize, long totalSize) {

                }
            });
        }else {
            // Without both a local path and a key there is nothing to upload, so the video field
            // is cleared and the product is submitted directly.
            addinfo.productdetail_video = "";
            WebApi_Product.addProductInfo(UserManager.getToken(), addinfo, new netcallback<opresponse>() {
                @Override
                public void OnResult(int resultCode, String error, opresponse response) {
                    if (resultCode == 0 && response != null && response.errorcode == 0) {
                        notication = combuildersuccess.build();
                        notication.flags = Notification.FLAG_AUTO_CANCEL;
                        manager.notify(PollingService.messageNotificationID++, notication);
                        //取消自身，不停止的话服务就是杀不死
                        stopSelf();
                    } else {
                        submitFailed(resultCode, response);
                    }
                }
            });
        }
    }
    /**
     * A refused or failed product submission: told as a failed upload is, then the progress
     * notification is cancelled and the service stops.
     */
    private void submitFailed(int resultCode, opresponse response) {
        // The response is logged only when present; a failed call may come back without one.
        if (response != null) {
            Log.i("<<<", "UploadService: " + response.errorcode + response.message);
        }
        // A nonzero resultCode shows the same text as upload code 1; otherwise it shows the code 2
        // text, which covers a null response or a nonzero errorcode.
        ToastUtils.getToast(resultCode != 0 ? "\u7531\u4e8e\u7f51\u7edc\u539f\u56e0\uff0c\u4e0a\u4f20\u5931\u8d25" : "\u7531\u4e8e\u670d\u52a1\u539f\u56e0\uff0c\u4e0a\u4f20\u5931\u8d25");
        manager.cancel(PollingService.messageNotificationID);
        stopSelf();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void initdata(Intent intent) {
        // Reads the keys fileName, path, urlPath and addinfo; path and urlPath may be absent,
        // which selects the no-upload branch.
        Bundle bundle = intent.getExtras();
        filename = bundle.getString("fileName");
        path = bundle.getString("path");
        urlpath = bundle.getString("urlPath");
        addinfo= (WebApi_Product.addinfo) bundle.getSerializable("addinfo");
    }
}
