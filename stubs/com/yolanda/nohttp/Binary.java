/*
 * Stand-in for NoHttp's Binary (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: a file part of a multipart request body.
 */
package com.yolanda.nohttp;

import com.yolanda.nohttp.able.CancelAble;
import com.yolanda.nohttp.able.FinishAble;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary extends CancelAble, FinishAble
{
	/**
	 * The file name sent in the part's Content-Disposition.
	 */
	String getFileName();

	long getLength();

	/**
	 * The part's Content-Type; null sends application/octet-stream.
	 */
	String getMimeType();

	/**
	 * Writes the part's content.
	 */
	void onWriteBinary(OutputStream os) throws IOException;
}
