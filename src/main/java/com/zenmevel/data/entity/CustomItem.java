/*
 * One customer row parsed from a list element, plus a helper that cuts the time out of its
 * timestamp.
 */
package com.zenmevel.data.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.data.XItem;

public class CustomItem implements XItem {

    public int userId;
    public String phone;
    public String creditTime;
    public int quota;

    @Override
    public void parse(JSONObject json) {

        if (json == null)
            return;

        userId = json.getIntValue("userid");
        phone = json.getString("phone");
        creditTime = json.getString("credittime");
        quota = json.getIntValue("quota");
    }

    // 获取日期中的时间字段-->HH:mm
    public static String extractTime(String text) {

        // Needs at least 16 characters; characters 11–15 are the HH:mm part of a "yyyy-MM-dd
        // HH:mm" timestamp.
        if (TextUtils.isEmpty(text) || text.length() < 16)
            return "";

        return text.substring(11, 16);
    }

}
