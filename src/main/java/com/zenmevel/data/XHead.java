/*
 * Builds the JSON header that XRequest.toJsonString attaches to each request, once and again after
 * each reset. The private constructor copies device and session values from Global and Settings
 * into public fields and a JSONObject. getInstance, getHeader and reset share the class lock, so a
 * rebuild never overlaps a read. XResponse.fillFrom saves a new session key or IP into Settings
 * and then calls reset. That keeps the header in step with the latest server values without
 * callers rebuilding it.
 */
package com.zenmevel.data;

import android.text.TextUtils;

import com.zenmevel.app.Global;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XLog;

import org.json.JSONObject;

// 请求头部类，这里定义请求的头部内容，每次请求的时候添加在头部进行提交到API
public final class XHead {

    // 单例唯一
    private static XHead instance = null;
    // 头部键值对
    private volatile JSONObject header = null;

    // 区域编码
    public int areaCode;
    // 设备GUID
    public String guid;
    // 版本号
    public int versionCode;
    // IP地址
    public String ip;
    // 终端平台标识
    public String platform;
    // 用户id
    public long uid;
    // 会话标识
    public String sessionKey;

    /**
     * Settings is read only here, so later changes to Settings reach the header only through
     * reset.
     */
    private XHead() {

        // 初始化对象
        guid = Global.getDeviceId();
        ip = Settings.getInstance().getIp();
        areaCode = Global.getAreaCode();
        platform = Global.getOsInfo();
        versionCode = Global.getVersionCode();
        sessionKey = Settings.getInstance().getSession();
        uid = Settings.getInstance().getXid();

        // 添加到json对象中
        JSONObject _header = new JSONObject();
        try {

            // Zero numbers and empty strings are left out, so the server sees missing keys rather
            // than blank values.
            if (areaCode != 0)
                _header.put("areacode", areaCode);
            if (!TextUtils.isEmpty(guid))
                _header.put("guid", guid);
            if (!TextUtils.isEmpty(ip))
                _header.put("ip", ip);
            if (versionCode != 0)
                _header.put("versionCode", versionCode);
            if (!TextUtils.isEmpty(platform))
                _header.put("platform", platform);
            if (!TextUtils.isEmpty(sessionKey))
                _header.put("sessionkey", sessionKey);
            // uid is always sent, even when it is 0.
            _header.put("uid", uid);

        } catch (Throwable e) {
            // A failing put skips the puts after it, but keys added before it stay in the header.
            e.printStackTrace();
        }

        // Logs only whether a session key is present, never the key itself.
        XLog.log("XHead sessionKey " + (TextUtils.isEmpty(sessionKey) ? "empty" : "set"));

        header = _header;
    }

    // 获取Xhead的实例
    public synchronized static XHead getInstance() {

        if (instance == null)
            instance = new XHead();

        return instance;
    }

    // 获取json头部对象
    public synchronized static JSONObject getHeader() {

        XHead head = XHead.getInstance();

        return head.header;
    }

    // 丢弃当前实例并重新生成头部
    public synchronized static void reset() {
        // Clearing and then calling getHeader rebuilds at once from current Settings, so the new
        // header is ready before the next request reads it.
        instance = null;

        getHeader();

    }

}
