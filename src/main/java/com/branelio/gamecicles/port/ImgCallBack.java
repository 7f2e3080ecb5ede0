/*
 * Callback that delivers a Bitmap together with the ImageView it is meant for.
 */
package com.branelio.gamecicles.port;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {

    void resultImgCall(ImageView imageView, Bitmap bitmap);
}
