/*
 * Key-value settings store backed by SettingTable, with a ConcurrentHashMap as read cache. The
 * single instance loads every row into the cache when it is created. Reads come only from the
 * cache and fall back to the caller's default. Writes go to the cache first, then to the table.
 * Cache keys are group + "_" + key, and ungrouped calls pass an empty group, so "token" is cached
 * as "_token". Typed getters parse the stored string, and the named accessors fix a key and its
 * default.
 */
package com.zenmevel.app;

import com.zenmevel.app.db.table.SettingTable;

import java.util.concurrent.ConcurrentHashMap;

public class Settings {
    private static volatile Settings instance;
    private ConcurrentHashMap cache = new ConcurrentHashMap();;
    private SettingTable table;

    private Settings() {
        table = new SettingTable(XApp.getInstance());
        loadCache();
    }

    /**
     * Synchronized so that concurrent first calls create one instance and load the table only
     * once.
     */
    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    public void loadCache() {
        table.loadAll(cache);
    }

    public boolean getBoolean(String group, String key, boolean defaultValue) {
        // parseBoolean gives false for any text other than "true" in any case, e.g. a stored "yes"
        // reads as false.
        return Boolean.parseBoolean(getValue(group + "_" + key, defaultValue));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean("", key, defaultValue);
    }

    public int getInt(String group, String key, int defaultValue) {
        // Integer.valueOf throws NumberFormatException if the stored text is not a number; getLong
        // below behaves the same way.
        return Integer.valueOf(getValue(group + "_" + key, defaultValue));
    }

    public int getInt(String key, int defaultValue) {
        return getInt("", key, defaultValue);
    }

    public long getLong(String group, String key, long defaultValue) {
        return Long.valueOf(getValue(group + "_" + key, defaultValue));
    }

    public long getLong(String key, long defaultValue) {
        return getLong("", key, defaultValue);
    }

    public String getString(String group, String key, String defaultValue) {
        return getValue(group + "_" + key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getString("", key, defaultValue);
    }

    public String getValue(String key, Object defaultValue) {
        // A stored value is returned as is, even when empty; a missing key returns the default as
        // text, e.g. 3600 becomes "3600".
        if (cache.containsKey(key)) {
            return (String) cache.get(key);
        } else {
            return String.valueOf(defaultValue);
        }
    }

    public boolean putValue(String group, String key, Object value) {
        // The cache is updated before the table, so reads see the new value even if the table
        // write fails.
        cache.put(group + "_" + key, String.valueOf(value));

        // Tries an update first and inserts only when the update returns false. The result is true
        // only after a successful insert and false after a successful update.
        if (!table.update(group, key, String.valueOf(value))) {
            return table.insert(group, key, String.valueOf(value));
        } else {
            return false;
        }
    }

    public boolean putValue(String key, Object value) {
        return putValue("", key, value);
    }

    public String getChannelId() {
        return getString("channel_id", "NA");
    }

    public void setChannelId(String channelId) {
        putValue("channel_id", channelId);
    }

    public int getReportInterval() {
        return getInt("report_interval", 3600);
    }

    public String getLoginCode() {
        return getString("login_code", "");
    }

    public void setLoginCode(String loginCode) {
        putValue("login_code", loginCode);
    }

    public String getPhone() {
        return getString("phone", "");
    }

    public void setPhone(String phone) {
        putValue("phone", phone);
    }

    //// User information ////
    public String getToken() {
        return getString("token", "");
    }

    public void setToken(String token) {
        putValue("token", token);
    }

    public long getXid() {
        return getLong("xid", 0);
    }

    public void setXid(long xid) {
        putValue("xid", xid);
    }

    public String getIp() {
        return getString("ip", "");
    }

    public void setIp(String ip) {
        putValue("ip", ip);
    }

    public String getSession() {
        return getString("session", "");
    }

    public void setSession(String session) {
        putValue("session", session);
    }
}
