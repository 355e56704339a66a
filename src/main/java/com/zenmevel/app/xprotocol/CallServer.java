/*
 * Shared network gateway holding one request queue and one download queue, each built with 5
 * threads on the first getInstance call. add posts a request's JSON form to the first active URL.
 * uploadFile posts a file as the form part "file", with an optional type field, to the first
 * upload URL. download saves a URL into a file. Each request is tagged with its what or type value
 * as the cancel sign.
 */
package com.zenmevel.app.xprotocol;

import android.text.TextUtils;

import com.zenmevel.app.AppConst;
import com.zenmevel.app.Global;
import com.zenmevel.data.XDownloadRequest;
import com.zenmevel.data.XRequest;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.cache.CacheMode;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;

public class CallServer
{
	private RequestQueue requestQueue;
	private static CallServer callServer;
	private DownloadQueue downloadQueue;

	private CallServer()
	{
		requestQueue = NoHttp.newRequestQueue(5);
		downloadQueue = NoHttp.newDownloadQueue(5);
	}

	/**
	 * The method is synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized CallServer getInstance()
	{
		if (callServer == null)
			callServer = new CallServer();
		return callServer;
	}

	public void add(XRequest xRequest, XListener xListener)
	{
		int type = xRequest.type;
		Request request = NoHttp.createStringRequest(AppConst.activeUrls[0], RequestMethod.POST);
		request.setConnectTimeout(10000);
		request.setReadTimeout(10000);
		request.setCacheMode(CacheMode.DEFAULT);
		// The type is both the queue's what and the cancel sign, so cancel(type) drops every
		// pending request of that type.
		request.setCancelSign(type);
		String req = xRequest.toJsonString();
		// getBytes uses the platform default charset, which is UTF-8 on Android.
		request.setRequestBody(req.getBytes());
		request.setHeader("User-Agent", Global.agentName);
		request.setHeader("Pragma", "no-cache");
		request.setContentType("application/json");
		requestQueue.add(type, request, new HttpResponseListener(xRequest, request, xListener));
	}

	public void uploadFile(int what, XListener xListener, File file, String type)
	{
		Request request = NoHttp.createStringRequest(AppConst.uploadUrls[0], RequestMethod.POST);
		request.setConnectTimeout(10000);
		// The 60 s read timeout gives the server longer to answer after a file body than the 10 s
		// used elsewhere.
		request.setReadTimeout(60000);
		request.setCacheMode(CacheMode.DEFAULT);
		request.add("file", new FileBinary(file));
		if (!TextUtils.isEmpty(type))
			request.add("type", type);
		request.setCancelSign(what);
		request.setHeader("User-Agent", Global.agentName);
		request.setHeader("Pragma", "no-cache");
		requestQueue.add(what, request, new HttpResponseListener(request, xListener));
	}

	public void download(XDownloadRequest xRequest, DownloadListener downloadListener)
	{
		int what = xRequest.type;
		// The request names its file in fileName (APKDownloadRequest), in the folder savePath.
		DownloadRequest request = NoHttp.createDownloadRequest(xRequest.url, RequestMethod.GET, xRequest.savePath, xRequest.fileName, xRequest.resumable, xRequest.forceDownload);
		request.setConnectTimeout(10000);
		request.setReadTimeout(10000);
		request.setCacheMode(CacheMode.DEFAULT);
		request.setCancelSign(what);
		request.setHeader("User-Agent", Global.agentName);
		request.setHeader("Pragma", "no-cache");
		// Downloads go to their own queue, which cancel doesn't reach.
		downloadQueue.add(what, request, downloadListener);
	}

	public void cancel(Object what)
	{
		requestQueue.cancelBySign(what);
	}
}
