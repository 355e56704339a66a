/*
 * Caches customer details for each phone, plus one customer list; each is filled first from a
 * saved file and then from the server. getDetail and getList return the cached object at once.
 * They send a mer.userfees or mer.creditusers request when nothing is cached, when a refresh is
 * forced, or when the copy is older than 2,700,000 ms (45 minutes). handleResponse later stores
 * successful replies, records their time and posts 1370 or 1372; failures post 1371 or 1373.
 */
package com.zenmevel.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.XApp;
import com.zenmevel.app.xprotocol.CallServer;
import com.zenmevel.data.XRequest;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.CustomDetailInfo;
import com.zenmevel.data.entity.CustomList;
import com.zenmevel.data.struct.CustomInfoRequest;
import com.zenmevel.data.struct.CustomListRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.HashMap;
import java.util.Map;

public class CustomEngine extends XEngine {
    private CustomList cachedList;
    private long lastListTime;
    /**
     * Both maps are keyed by cacheKey(phone): detailCache holds CustomDetailInfo and detailTimes
     * holds the Long time of the last successful reply.
     */
    private Map detailCache = new HashMap();
    private Map detailTimes = new HashMap();

    public static CustomEngine getInstance() {
        return (CustomEngine) getEngine(CustomEngine.class);
    }

    public synchronized CustomDetailInfo getDetail(String phone) {
        return getDetail(phone, false);
    }

    public synchronized CustomDetailInfo getDetail(String phone, boolean forceRefresh) {
        String cacheKey = cacheKey(phone);
        CustomDetailInfo info = (CustomDetailInfo) detailCache.get(cacheKey);
        // A missing time counts as 0.
        long lastTime = detailTimes.get(cacheKey) == null ? 0L : ((Long) detailTimes.get(cacheKey)).longValue();
        // When nothing is in memory, the file copy is returned but not put into detailCache, so
        // each such call reads the file again and sends another request until a reply arrives.
        if (info == null) {
            JSONObject json = XResponse.loadFromFile(cacheKey);
            if (json != null) {
                info = new CustomDetailInfo(json);
            }
            requestDetail(phone);
        } else if (forceRefresh || System.currentTimeMillis() - lastTime > 2700000L) {
            requestDetail(phone);
        }
        return info;
    }

    public CustomList getList(boolean forceRefresh) {
        if (cachedList == null) {
            JSONObject json = XResponse.loadFromFile("mer.creditusers");
            // The list built from the file is cached, so later calls take the refresh branch
            // instead of reading the file again.
            cachedList = new CustomList(json);
            requestList();
        } else if (forceRefresh || System.currentTimeMillis() - lastListTime > 2700000L) {
            requestList();
        }
        return cachedList;
    }

    private void requestDetail(String phone) {
        CustomInfoRequest customInfoRequest = new CustomInfoRequest(phone);
        CallServer.getInstance().add(customInfoRequest, this);
    }

    private void requestList() {
        CustomListRequest listRequest = new CustomListRequest();
        CallServer.getInstance().add(listRequest, this);
    }

    private String cacheKey(String phone) {
        return "custom_info_phone:" + phone;
    }

    @Override
    public void handleResponse(int what, XRequest xRequest, Request request, Response response) {
        if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
            CustomDetailInfo info;
            if (xRequest.cmd.equals("mer.userfees")) {
                info = new CustomDetailInfo(JSONObject.parseObject((String) response.get()));
                if (info.code == 0) {
                    // The cast relies on mer.userfees replies coming from a CustomInfoRequest,
                    // whose phone supplies the cache key.
                    CustomInfoRequest infoRequest = (CustomInfoRequest) xRequest;
                    synchronized (this) {
                        detailCache.put(cacheKey(infoRequest.phone), info);
                    }
                    detailTimes.put(cacheKey(infoRequest.phone), Long.valueOf(System.currentTimeMillis()));
                    XApp.sendMessage(1370, info);
                    return;
                }
                // A non-zero code posts 1371 with the parsed info, while handleError posts 1371
                // with a text message, so receivers can get either type.
                XApp.sendMessage(1371, info);
            } else if (xRequest.cmd.equals("mer.creditusers")) {
                CustomList customList = new CustomList(JSONObject.parseObject((String) response.get()));
                if (customList.code == 0) {
                    cachedList = customList;
                    lastListTime = System.currentTimeMillis();
                    XApp.sendMessage(1372, customList);
                    return;
                }
                XApp.sendMessage(1373, customList);
            }
        }
    }

    @Override
    public void handleError(int what, XRequest xRequest, Request request, int errcode) {
        if (xRequest != null && !TextUtils.isEmpty(xRequest.cmd)) {
            if (xRequest.cmd.equals("mer.userfees")) {
                XApp.sendMessage(1371, "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u7a0d\u540e\u518d\u8bd5");
            } else if (xRequest.cmd.equals("mer.creditusers")) {
                XApp.sendMessage(1373, "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
        }
    }
}
