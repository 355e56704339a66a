/*
 * Stand-in for NoHttp's CancelAble (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: something whose work can be cancelled.
 */
package com.yolanda.nohttp.able;

public interface CancelAble
{
	void cancel(boolean cancel);

	boolean isCanceled();

	void toggleCancel();
}
