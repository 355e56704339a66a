/*
 * Stand-in for NoHttp's OnResponseListener (com.yolanda.nohttp, an HTTP client library that no
 * registry serves), written for this app. RequestQueue calls it on the main looper: onStart, then
 * onSucceed or onFailed, then onFinish; a cancelled request gets no further calls.
 */
package com.yolanda.nohttp;

public interface OnResponseListener<T>
{
	void onStart(int what);

	/**
	 * The server answered with a 2xx status.
	 */
	void onSucceed(int what, Response<T> response);

	/**
	 * responseCode is the HTTP status, or -1 when the server gave no answer (connect or read
	 * error, timeout); tag is always null here.
	 */
	void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

	void onFinish(int what);
}
