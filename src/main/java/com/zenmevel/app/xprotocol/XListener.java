/*
 * Request callbacks: handleResponse receives the Response and handleError an integer response
 * code, each together with the what tag and both request objects.
 */
package com.zenmevel.app.xprotocol;

import com.zenmevel.data.XRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public interface XListener
{
	void handleResponse(int what, XRequest xRequest, Request request, Response response);

	void handleError(int what, XRequest xRequest, Request request, int responseCode);
}
