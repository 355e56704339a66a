package com.zenmevel.app.xprotocol;

import com.zenmevel.data.XRequest;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * Hands the outcome of a CallServer request to its XListener: the reply on success, the response
 * code on failure. The XRequest is null for uploads, and the listener may be null when nobody
 * waits for the reply.
 */
public class HttpResponseListener implements OnResponseListener<String>
{
	private final XRequest xRequest;
	private final Request request;
	private final XListener listener;

	public HttpResponseListener(XRequest xRequest, Request request, XListener listener)
	{
		this.xRequest = xRequest;
		this.request = request;
		this.listener = listener;
	}

	/**
	 * For uploads, which have no XRequest.
	 */
	public HttpResponseListener(Request request, XListener listener)
	{
		this(null, request, listener);
	}

	/**
	 * Start and finish need no action.
	 */
	@Override
	public void onStart(int what)
	{
	}

	@Override
	public void onSucceed(int what, Response<String> response)
	{
		// Without a listener the reply is dropped.
		if (listener != null)
			listener.handleResponse(what, xRequest, request, response);
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis)
	{
		// The exception, url and timing are not passed on; the listener sees only the response
		// code.
		if (listener != null)
			listener.handleError(what, xRequest, request, responseCode);
	}

	@Override
	public void onFinish(int what)
	{
	}
}
