/*
 * Listener interface with two no-argument callbacks, onRequestStart and onRequetEnd.
 */
package com.branelio.circle.interfaces;

public interface ProcessLinstener {
    public void onRequestStart();
    public void onRequetEnd();
}
