/*
 * Stand-in for NoHttp's entry point (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: makes the queues and the requests. Requests go out through
 * HttpURLConnection, so the JVM's proxy settings apply.
 */
package com.yolanda.nohttp;

import android.app.Application;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

public class NoHttp
{
	/**
	 * Nothing to set up: this replacement keeps no cache or cookie store that would need the
	 * application.
	 */
	public static void init(Application application)
	{
	}

	/**
	 * A queue running up to threadPoolSize requests at once.
	 */
	public static RequestQueue newRequestQueue(int threadPoolSize)
	{
		return new RequestQueue(threadPoolSize);
	}

	/**
	 * A queue running up to threadPoolSize downloads at once.
	 */
	public static DownloadQueue newDownloadQueue(int threadPoolSize)
	{
		return new DownloadQueue(threadPoolSize);
	}

	/**
	 * A request whose answer is read as text.
	 */
	public static Request<String> createStringRequest(String url, RequestMethod method)
	{
		return new Request<>(url, method);
	}

	/**
	 * A download of url into fileFolder/fileName. isRange resumes an earlier partial download;
	 * without isDeleteOld an existing complete file is kept and reported as finished.
	 */
	public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld)
	{
		return new DownloadRequest(url, method, fileFolder, fileName, isRange, isDeleteOld);
	}
}
