/*
 * Stand-in for NoHttp's FinishAble (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: something that records when its work is done.
 */
package com.yolanda.nohttp.able;

public interface FinishAble
{
	void finish(boolean finish);

	boolean isFinished();

	void toggleFinish();
}
