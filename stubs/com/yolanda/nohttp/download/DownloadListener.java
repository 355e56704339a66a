/*
 * Stand-in for NoHttp's DownloadListener (com.yolanda.nohttp, an HTTP client library that no
 * registry serves), written for this app. DownloadQueue calls it on the main looper: onStart, then
 * onProgress as the percentage grows, then onFinish; or onDownloadError when the download fails.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public interface DownloadListener
{
	void onDownloadError(int what, Exception exception);

	/**
	 * isResume: an earlier part of rangeSize bytes is kept; allCount: the whole file's size, 0 when
	 * the server does not tell it.
	 */
	void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

	/**
	 * progress in percent (0 to 100) of allCount; fileCount: the bytes the file holds so far.
	 */
	void onProgress(int what, int progress, long fileCount);

	void onFinish(int what, String filePath);

	void onCancel(int what);
}
