/*
 * Callback interface: codecallback takes an int result and URL, progress takes two long sizes.
 */
package com.branelio.circle.interfaces;

public interface PutObjectUpLoad {
    void codecallback(int res,String url);
    void progress(long currentSize, long totalSize);
}
