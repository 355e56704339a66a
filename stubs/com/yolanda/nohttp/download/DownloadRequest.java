/*
 * Stand-in for NoHttp's DownloadRequest (com.yolanda.nohttp, an HTTP client library that no
 * registry serves), written for this app: a request whose answer is written to
 * fileFolder/fileName.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;

import java.io.IOException;
import java.net.HttpURLConnection;

public class DownloadRequest extends Request<Void>
{
	final String fileFolder;
	final String fileName;
	final boolean isRange;
	final boolean isDeleteOld;

	public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld)
	{
		super(url, method);
		this.fileFolder = fileFolder;
		this.fileName = fileName;
		this.isRange = isRange;
		this.isDeleteOld = isDeleteOld;
	}

	/**
	 * Overridden so that DownloadQueue, in this package, may call it.
	 */
	@Override
	protected HttpURLConnection connect() throws IOException
	{
		return super.connect();
	}
}
