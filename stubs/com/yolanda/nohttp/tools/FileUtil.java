/*
 * Stand-in for NoHttp's FileUtil (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: the MIME type of a file name or URL.
 */
package com.yolanda.nohttp.tools;

import java.net.URLConnection;

public class FileUtil
{
	/**
	 * The MIME type that the name's extension stands for, or null when it is unknown.
	 */
	public static String getMimeTypeByUrl(String url)
	{
		if (url == null)
			return null;
		int end = url.length();
		int query = url.indexOf('?');
		if (query >= 0)
			end = query;
		return URLConnection.guessContentTypeFromName(url.substring(0, end));
	}
}
