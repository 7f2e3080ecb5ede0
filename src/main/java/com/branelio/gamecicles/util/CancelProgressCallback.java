/*
 * Callback with one method that cancels a progress dialog.
 */
package com.branelio.gamecicles.util;

public interface CancelProgressCallback {
	void cancelProgressDialog();
}
