/*
 * Tracks the latest app version info from the tools.version command. It caches the info in memory
 * and in the SelfUpdateInfo file, and keeps the check time in Settings. getSelfUpdateInfo returns
 * the cached info and calls checkUpdate. A successful reply replaces the cache and posts XApp
 * message 1009, while errors are only logged.
 */
package com.zenmevel.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.Global;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.xprotocol.CallServer;
import com.zenmevel.data.XRequest;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.SelfUpdateInfo;
import com.zenmevel.data.struct.SelfUpdateRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class SelfUpdateEngine extends XEngine {
	private long lastCheckTime = 0L;
	private SelfUpdateInfo selfUpdateInfo = null;

	public SelfUpdateEngine() {
		this.lastCheckTime = Settings.getInstance().getLong("SelfUpdateInfoRequestTime", 0L);
	}

	public static SelfUpdateEngine getInstance() {
		return (SelfUpdateEngine) XEngine.getEngine(SelfUpdateEngine.class);
	}

	public synchronized SelfUpdateInfo getSelfUpdateInfo() {
		// With nothing in memory, the file copy is loaded and a forced check is sent. After 12
		// hours (43,200,000 ms) an unforced check is sent, which the 15-minute gate in checkUpdate
		// always lets through.
		if (this.selfUpdateInfo == null) {
			JSONObject json = XResponse.loadFromFile("SelfUpdateInfo");
			if (json != null) {
				this.selfUpdateInfo = new SelfUpdateInfo(json.toJSONString());
			}
			checkUpdate(true);
		} else if (System.currentTimeMillis() - this.lastCheckTime > 12 * 3600 * 1000) {
			checkUpdate(false);
		}
		return this.selfUpdateInfo;
	}

	// Without force, a new check is sent at most every 15 minutes
	public void checkUpdate(boolean force) {
		// For example, with info cached and lastCheckTime 10 minutes old, checkUpdate(false) sends
		// nothing. A null selfUpdateInfo sends a request regardless of time.
		if (force || this.selfUpdateInfo == null || System.currentTimeMillis() - this.lastCheckTime > 15 * 60 * 1000) {
			SelfUpdateRequest request = new SelfUpdateRequest();
			CallServer.getInstance().add(request, this);
		}
	}

	@Override
	public void handleResponse(int requestId, XRequest request, Request cmdRequest, Response cmdResponse) {
		if (request == null || TextUtils.isEmpty(request.cmd)) return;
		if (request.cmd.equals("tools.version")) {
			SelfUpdateInfo selfUpdateInfo = new SelfUpdateInfo((String) cmdResponse.get());
			// A non-zero code returns early and leaves lastCheckTime unchanged, so the next
			// checkUpdate may send again.
			if (selfUpdateInfo == null || selfUpdateInfo.code != 0) return;
			this.selfUpdateInfo = selfUpdateInfo;
			if (this.selfUpdateInfo.version > Global.getVersionCode()) {
			}
			// The file and the Settings timestamp are written only after a successful reply, which
			// lets a restart reuse both.
			selfUpdateInfo.saveToFile("SelfUpdateInfo");
			XLog.log("selfupdateEngine  onSucceed :" + this.selfUpdateInfo);
			this.lastCheckTime = System.currentTimeMillis();
			Settings.getInstance().putValue("SelfUpdateInfoRequestTime", Long.valueOf(this.lastCheckTime));
			XApp.sendMessage(1009);
		}
	}

	@Override
	public void handleError(int requestId, XRequest request, Request cmdRequest, int errorCode) {
		if (request == null || TextUtils.isEmpty(request.cmd)) return;
		if (request.cmd.equals("tools.version")) {
			XLog.log(" onFailed:" + errorCode);
		}
	}
}
