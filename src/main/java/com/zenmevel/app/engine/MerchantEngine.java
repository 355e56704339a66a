/*
 * Caches the merchant profile and its QR code in memory and in response files, and queues merchant
 * info, QR code and store picture requests through CallServer. The getters return whatever is
 * cached and queue a refresh when nothing is held or the cached data is over 12 hours old.
 * handleResponse stores fresh data, saves it to file and posts XApp messages, and
 * clearMerchantInfo, called from LoginEngine.clearLogin, wipes both caches.
 */
package com.zenmevel.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.xprotocol.CallServer;
import com.zenmevel.data.XRequest;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.MerchantInfo;
import com.zenmevel.data.entity.QrCode;
import com.zenmevel.data.struct.GetMerPicRequest;
import com.zenmevel.data.struct.MerchantInfoRequest;
import com.zenmevel.data.struct.QrCodeRequest;
import com.zenmevel.data.struct.SaveStoresPicRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class MerchantEngine extends XEngine {
	/**
	 * Time of the last successful mer.info reply. It is persisted as MerchantInfoRequestTime so
	 * the 12-hour window survives restarts, while qrFetchTime is kept only in memory.
	 */
	private long lastFetchTime = 0L;
	private MerchantInfo merchantInfo = null;
	private QrCode qrCode;
	private long qrFetchTime = 0L;

	public MerchantEngine() {
		this.lastFetchTime = Settings.getInstance().getLong("MerchantInfoRequestTime", 0L);
	}

	public static MerchantEngine getInstance() {
		return (MerchantEngine) XEngine.getEngine(MerchantEngine.class);
	}

	public synchronized MerchantInfo getMerchantInfo() {
		// On first use, the file copy is returned at once (or null if there is none) while a fresh
		// request is queued. The reply arrives later as message 1024.
		if (this.merchantInfo == null) {
			JSONObject obj = XResponse.loadFromFile("MerchantInfo");
			if (obj != null) {
				this.merchantInfo = new MerchantInfo(obj);
			}
			requestMerchantInfo();
		} else if (System.currentTimeMillis() - this.lastFetchTime > 12 * 3600 * 1000) {
			requestMerchantInfo();
		}
		return this.merchantInfo;
	}

	public QrCode getQrCode() {
		// A cached QrCode with empty text counts as missing, so it is reloaded from file and
		// requested again.
		if (qrCode == null || TextUtils.isEmpty(qrCode.text)) {
			JSONObject object = XResponse.loadFromFile("mer.midqr");
			if (object != null) qrCode = new QrCode(object);
			requestQrCode();
		} else if (System.currentTimeMillis() - this.qrFetchTime > 12 * 3600 * 1000) {
			requestQrCode();
		}
		return qrCode;
	}

	public void requestQrCode() {
		QrCodeRequest request = new QrCodeRequest();
		CallServer.getInstance().add(request, this);
	}

	public void requestMerchantInfo() {
		MerchantInfoRequest request = new MerchantInfoRequest();
		CallServer.getInstance().add(request, this);
	}

	public synchronized void clearMerchantInfo() {
		// Deletes both file caches and persists a zero fetch time, so the next getMerchantInfo
		// call requests fresh data.
		XResponse.deleteFile("MerchantInfo");
		XResponse.deleteFile("mer.midqr");
		this.merchantInfo = null;
		this.qrCode = null;
		this.lastFetchTime = 0L;
		Settings.getInstance().putValue("MerchantInfoRequestTime", Long.valueOf(this.lastFetchTime));
	}

	public void saveStoresPic(String storesPicLinks) {
		SaveStoresPicRequest request = new SaveStoresPicRequest(storesPicLinks);
		CallServer.getInstance().add(request, this);
	}

	public void requestMerPic() {
		GetMerPicRequest request = new GetMerPicRequest();
		CallServer.getInstance().add(request, this);
	}

	@Override
	public void handleResponse(int requestId, XRequest request, Request cmdRequest, Response cmdResponse) {
		if (request == null || TextUtils.isEmpty(request.cmd)) return;
		if (request.cmd.equals("mer.info")) {
			MerchantInfo info = new MerchantInfo(JSONObject.parseObject((String) cmdResponse.get()));
			// A non-zero code only reaches handleError, which logs it. The cached info and fetch
			// time stay as they were.
			if (info.code == 0) {
				synchronized (this) {
					this.merchantInfo = info;
				}
				info.saveToFile("MerchantInfo");
				XApp.sendMessage(1024);
				this.lastFetchTime = System.currentTimeMillis();
				Settings.getInstance().putValue("MerchantInfoRequestTime", Long.valueOf(this.lastFetchTime));
				XLog.log("MerchantEngine MerchantInfoRequest success " + info.toString());
			} else {
				handleError(requestId, request, cmdRequest, info.code);
			}
		} else if (request.cmd.equals("mer.findMerPic")) {
			XResponse response = XResponse.fromJson(JSON.parseObject((String) cmdResponse.get()));
			if (response.code == 0) {
				// Success posts 1217 with resultMsg. A server error posts 1218 with its message,
				// while a transport error posts 1218 with the numeric code.
				XApp.sendMessage(1217, response.resultMsg);
			} else {
				XApp.sendMessage(1218, response.message);
			}
		} else if (request.cmd.equals("mer.saveMerPic")) {
			XResponse response = XResponse.fromJson(JSON.parseObject((String) cmdResponse.get()));
			if (response.code == 0) {
				XApp.sendMessage(1219);
			} else {
				handleError(requestId, request, cmdRequest, response.code);
			}
		} else if (request.cmd.equals("mer.midqr")) {
			// A non-zero code is dropped with no message, and handleError has no mer.midqr branch,
			// so QR failures post nothing.
			QrCode info = new QrCode(JSON.parseObject((String) cmdResponse.get()));
			if (info.code == 0) {
				this.qrCode = info;
				this.qrFetchTime = System.currentTimeMillis();
				info.saveToFile("mer.midqr");
				XApp.sendMessage(1230);
			}
		}
	}

	@Override
	public void handleError(int requestId, XRequest request, Request cmdRequest, int errorCode) {
		if (request == null || TextUtils.isEmpty(request.cmd)) return;
		if (request.cmd.equals("mer.info")) {
			XLog.log("MerchantEngine MerchantInfoRequest failed " + errorCode);
		} else if (request.cmd.equals("mer.findMerPic")) {
			XApp.sendMessage(1218, errorCode);
		} else if (request.cmd.equals("mer.saveMerPic")) {
			XApp.sendMessage(1220);
		}
	}
}
