/*
 * Turns an API reply into the fields the response classes share. fillFrom reads the status code
 * and posts app messages for certain codes. It copies header values into Settings, rebuilds XHead,
 * and keeps the o_ret payload as text and as an object. Subclasses call fillFrom first in their
 * constructors, then read their own fields from dataObject or rawJson. loadList builds XItem lists
 * from an array in the reply, and the file helpers save, load, delete and date a reply's raw JSON
 * in the app cache directory.
 */
package com.zenmevel.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.Global;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

// 处理JSON API返回的通用字段内容
public class XResponse {

    // 当它为0时，一般表示请求成功
    public int code = 111;
    /**
     * code stays 111 until fillFrom reads a reply, and loadList treats 111 as not yet filled.
     */
    public int intRet = 0;
    public String resultMsg;
    public String message;

    // 请求的cmd
    public String cmd;
    // 原始json对象
    public JSONObject rawJson = null;
    // json对象，对应的key为"o_ret"
    public JSONObject dataObject = null;
    // json对象转换后的String字符串
    public String dataText;
    // 保留的状态值
    public int state = 0;

    // 网络请求结果设置，成功或失败的内容
    public static void fillFrom(XResponse res, JSONObject data) {

        if (res == null)
            return;

        // A null reply is marked failed with 111 and every other field is left untouched.
        if (data == null) {
            res.code = 111;
            return;
        }

        // 保存原始的JSON对象
        res.rawJson = data;

        try {

            // A zero code is replaced by a nonzero bizcode, so {"code":0,"bizcode":1004} ends with
            // code 1004 and posts message 1017 below.
            res.code = data.getIntValue("code");
            if (res.code == 0 && data.getIntValue("bizcode") != 0)
                res.code = data.getIntValue("bizcode");
            if (res.code == 1003) {
                XApp.sendMessage(1015);
            } else if (res.code == 1004) {
                XApp.sendMessage(1017);
            } else if (res.code == 1001) {
                // Code 1001 posts 1016 only when the stored user id is above 0.
                if (Settings.getInstance().getXid() > 0) {
                    XApp.sendMessage(1016);
                }
            }

            // 返回的命令
            res.cmd = data.getString("cmd");

            // 返回的结果头部
            JSONObject header = data.getJSONObject("header");
            if (header != null) {
                // 区域编码不为0时更新
                short areacode = (short) header.getIntValue("areacode");
                if (areacode != 0) {
                    Global.setAreaCode(areacode);
                }
                // 更新session key
                String sessionkey = header.getString("sessionkey");
                if (!TextUtils.isEmpty(sessionkey)) {
                    Settings.getInstance().setSession(sessionkey);
                }

                // 更新IP地址
                String ip = header.getString("ip");
                if (!TextUtils.isEmpty(ip)) {
                    Settings.getInstance().setIp(ip);
                }
                // Runs whenever a header object is present, even if nothing changed, and must come
                // after the Settings writes above so the rebuilt XHead picks them up.
                XHead.reset();

            }

            // JSON API通用格式
            res.resultMsg = data.getString("s_ret");
            res.intRet = data.getIntValue("i_ret");

            // JSON API具体返回的内容，这里未具体解析
            res.dataText = data.getString("o_ret");

            // 提示信息
            res.message = data.getString("message");
            if (res.code == 3001) {
                // 服务器异常时指定提示信息
                res.message = "服务器异常，稍后再试";
            }

        } catch (Throwable e) {
            // An exception keeps the fields read so far and skips the rest of this block, but the
            // o_ret object below is still tried.
            e.printStackTrace();
        }

        try {
            // This read has its own try, so an o_ret that is not an object, like the array
            // CustomList reads, only leaves dataObject null.
            res.dataObject = data.getJSONObject("o_ret");
        } catch (Throwable e) {
            XLog.log(e.toString());
        }
    }

    // 保存网络返回的json对象到文本
    public void saveToFile(String filename) {

        if (rawJson == null || filename == null)
            return;

        // The whole raw reply is written, not just o_ret, so loadFromFile returns an object
        // fillFrom can read again.
        String jsonText = rawJson.toJSONString();
        String path = FileUtil.getAppCacheDir() + File.separator + filename;
        FileUtil.writeText(path, jsonText);
    }

    // 删除文件
    public static void deleteFile(String filename) {

        if (filename == null)
            return;

        String path = FileUtil.getAppCacheDir() + File.separator + filename;
        FileUtil.deleteFile(path);
    }

    // 从缓存文件读取json对象
    public static JSONObject loadFromFile(String filename) {

        JSONObject data = null;

        if (filename != null) {

            String path = FileUtil.getAppCacheDir() + File.separator + filename;
            // Only the first line is read, which holds all of the single-line text toJSONString
            // writes.
            String line = FileUtil.readFirstLine(path);
            if (!TextUtils.isEmpty(line)) {
                data = JSONObject.parseObject(line);
            }
        }

        return data;
    }

    // 获取文件最后修改的时间戳
    public static long getCacheTime(String filename) {

        // A null name gives 0, and File.lastModified also gives 0 for a missing file, so 0 means
        // no cache either way.
        if (filename == null)
            return 0;

        String path = FileUtil.getAppCacheDir() + File.separator + filename;
        File f = new File(path);

        return f.lastModified();
    }

    // 通过json对象返回com.zenmevel.data.XResponse
    public static XResponse fromJson(JSONObject data) {

        XResponse res = new XResponse();

        // A null object yields a response with code 111, not null; fromString, by contrast,
        // returns null for null text.
        if (data == null) {
            res.code = 111;

        } else {
            fillFrom(res, data);
        }
        return res;
    }

    public static XResponse fromString(String text) {

        if (text == null)
            return null;
        XResponse res = new XResponse();

        // Text that fails to parse is reported as code 111 instead of being thrown.
        try {
            JSONObject jobj = JSONObject.parseObject(text);
            res = fromJson(jobj);
        } catch (Throwable e) {
            e.printStackTrace();
            res.code = 111;
        }

        return res;
    }

    public static XResponse fillFromString(XResponse res, String text) {

        // Returns null for null input; otherwise returns the same res, filled in place.
        if (text == null || res == null)
            return null;

        try {
            JSONObject jobj = JSONObject.parseObject(text);
            fillFrom(res, jobj);
        } catch (Throwable e) {
            e.printStackTrace();
            res.code = 111;
        }

        return res;
    }

    public static ArrayList loadList(JSONObject data, XResponse resp, Class cls) {

        return loadList(data, resp, "o_ret", cls);
    }


    //返回类型为json array时，filterKey为"o_ret"，当返回类型是json array是若要去掉json array中的key,则在filterKey中指定。如返回：{"o_ret":{"users":[]}}, {"o_ret":{"items":[]}}
    public static ArrayList loadList(JSONObject data, XResponse resp, String filterKey, Class cls) {

        // Returns null for missing arguments and for any reply whose code is not 0, but returns an
        // empty list when the array key is absent.
        if (data == null || filterKey == null || cls == null) {
            return null;
        }

        // A response still at 111 has not been filled, so the reply is parsed here first; a
        // response filled earlier keeps its code.
        if (resp.code == 111) {
            resp.fillFrom(resp, data);
        }

        if (resp.code != 0) {
            return null;
        }

        ArrayList arr = new ArrayList();
        // The array is read straight from data, so {"code":0,"o_ret":[{..},{..}]} with the default
        // key yields two elements.
        JSONArray jarr = data.getJSONArray(filterKey);

        if (jarr != null) {
            final int size = jarr.size();
            for (int i = 0; i < size; i++) {

                Object obj = null;
                try {
                    // Each class needs a public no-arg constructor. Elements whose class fails to
                    // instantiate or does not implement XItem are dropped silently, so the list
                    // can be shorter than the array.
                    obj = cls.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // 判断obj对象是否实现了XItem接口
                if (obj != null && obj instanceof XItem) {

                    ((XItem) obj).parse(jarr.getJSONObject(i));
                    arr.add(obj);
                }
            }
        } else {
            XLog.log(cls.toString() + ":::loadList value: " + data.toString());
        }

        return arr;
    }
}
