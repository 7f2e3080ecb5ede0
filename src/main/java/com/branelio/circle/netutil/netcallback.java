/*
 * Receives an API request's status code, error text and typed result.
 */
package com.branelio.circle.netutil;

public interface netcallback<TResult> {
	public void OnResult(int erroringId, String error, TResult result);
}
