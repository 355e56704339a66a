/*
 * Collects a command name and parameters, then serializes them with the shared XHead header into
 * one JSON string for the API.
 */
package com.zenmevel.data;

import org.json.JSONException;
import org.json.JSONObject;

// 网络请求的基础类
// 指定一个命令字符串，添加参数数据
// 最后转换为json字符时，添加头部，生成结构为
// { "cmd": "", "data": $params, "header": $xhead }
public class XRequest {

    // 请求cmd
    public String cmd;
    // 请求类型
    public int type;
    // 保留字段
    public String tag;
    // 请求生成时间戳
    public long timestamp = System.currentTimeMillis();

    // data字段
    private JSONObject params = new JSONObject();

    // 添加data字段内容，String字符
    public void putParam(String key, String value) {

        // JSON errors are printed and swallowed, so a failed put only leaves that key out.
        try {

            params.put(key, value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 添加data字段内容，数字
    public void putParam(String key, Number value) {

        try {

            params.put(key, value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String toJsonString() {

        JSONObject json = new JSONObject();
        try {

            json.put("cmd", cmd);

            // With no parameters the data key is left out entirely, not sent as an empty object.
            if (params.length() > 0) {
                json.put("data", params);
            }

            // The header is fetched when serializing, so a session key saved after this request
            // was created is still included.
            json.put("header", XHead.getHeader());

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
