/*
 * Keeps the app settings in a static in-memory copy, first loaded from the file saved as
 * "AppSetting" and refreshed from the server with the tools.settings command. getSetting returns
 * whatever copy is present, which may be null on first use, and sends a fetch. The reply arrives
 * later in handleResponse, which replaces the cached copy, saves it to the file and posts message
 * 1023.
 */
package com.zenmevel.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.xprotocol.CallServer;
import com.zenmevel.data.XRequest;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.AppSetting;
import com.zenmevel.data.struct.AppSettingRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class AppSettingEngine extends XEngine {
    private static AppSetting cachedSetting = null;
    private static long lastFetchTime = 0L;

    public static AppSettingEngine getInstance() {
        return (AppSettingEngine) getEngine(AppSettingEngine.class);
    }

    public synchronized AppSetting getSetting() {
        if (cachedSetting == null) {
            JSONObject settingObj = XResponse.loadFromFile("AppSetting");
            if (settingObj != null) {
                cachedSetting = new AppSetting(settingObj);
            }
            // This runs even when the file supplied a copy, so the returned value may be the saved
            // one until the reply arrives.
            fetchSetting();
        } else {
            // 刷新一次缓存
            if ((System.currentTimeMillis() - lastFetchTime) > 1000 * 60 * 60 * 12) {
                fetchSetting();
            }
        }
        return cachedSetting;
    }

    public void fetchSetting() {
        AppSettingRequest req = new AppSettingRequest();
        CallServer.getInstance().add(req, this);
    }

    @Override
    public void handleResponse(int what, XRequest xRequest, Request request, Response response) {
        if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
            if (xRequest.cmd.equals("tools.settings")) {
                AppSetting setting = new AppSetting(JSONObject.parseObject((String) response.get()));
                if (setting.code == 0) {
                    XLog.log("AppSettingEngine success " + setting.toString());
                    synchronized (this) {
                        cachedSetting = setting;
                    }
                    setting.saveToFile("AppSetting");
                    XApp.sendMessage(1023);
                    lastFetchTime = System.currentTimeMillis();
                } else {
                    handleError(what, xRequest, request, setting.code);
                }
            }
        }
    }

    @Override
    public void handleError(int what, XRequest xRequest, Request request, int errcode) {
        if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
            if (xRequest.cmd.equals("tools.settings")) {
                XLog.log("AppSettingEngine failed " + errcode);
            }
        }
    }

    public int getMinCredit() {
        // Falls back to 1000 while no setting has been loaded or fetched.
        return cachedSetting != null ? cachedSetting.minCredit : 1000;
    }
}
