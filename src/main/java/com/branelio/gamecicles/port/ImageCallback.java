/*
 * Callback for image downloads: it decodes the received bytes into a Bitmap and hands it to
 * doOnSuccess, while errors and the pre-execute hook go to overridable methods.
 */
package com.branelio.gamecicles.port;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public abstract class ImageCallback implements AbstractCallback<byte[]> {

    private static String TAG = "JsonAjaxCallback";

    @Override
    public void onError(HttpMessage error) {
        doOnError(error);
    }

    @Override
    public void onPreExecute() {
        doOnPreExecute();
    }

    @Override
    public void onSuccess(byte[] result) {
        Bitmap bitmap = null;
        try{
            // decodeByteArray returns null instead of throwing for undecodable data, so
            // doOnSuccess can receive a null bitmap. A null array throws, and that is reported
            // through doOnError(null).
            bitmap = BitmapFactory.decodeByteArray(result,0,result.length);

            doOnSuccess(bitmap);
        }catch (Exception e) {
            doOnError(null);
            e.printStackTrace();
        }

    }



    public void doOnError(HttpMessage error) {
        Log.e(TAG, error + "");
    }

    public void doOnPreExecute() {

    }



    public abstract void doOnSuccess(Bitmap bitmap);

}
