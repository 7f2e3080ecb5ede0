/*
 * Receives a file fetch's final status and its download progress ratios.
 */
package com.branelio.circle.netutil;

import java.io.File;

public interface getfilecallback{
	public void OnResult(int erroringId, String error, File file, Object state);
	public void OnProcess(float ratio, Object state);	
}
