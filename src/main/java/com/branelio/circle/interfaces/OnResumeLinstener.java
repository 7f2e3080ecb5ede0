/*
 * Listener interface with a single no-argument onResume method.
 */
package com.branelio.circle.interfaces;

public interface OnResumeLinstener {

    public void onResume( );
}
