/*
 * Callback interface receiving a Bitmap, its image URL string and an ImageView.
 */
package com.branelio.circle.interfaces;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
    public void onDownloadSucc(Bitmap bitmap, String imgurl, ImageView iv);
}
