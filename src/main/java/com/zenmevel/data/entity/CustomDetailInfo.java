/*
 * Parses one customer's detail reply: user fields come from the userinfo object inside o_ret, and
 * a fee list whose entries carry periods. The two find methods then scan those fees by name and
 * period number. Both need fees to be loaded first.
 */
package com.zenmevel.data.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.XLog;
import com.zenmevel.data.XResponse;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomDetailInfo extends XResponse {

    public String userId;
    public String phone;
    public String creditTime;
    public float quota;
    public String name;
    public String desc;
    public float balance;
    public ArrayList fees;

    public CustomDetailInfo(JSONObject data) {

        fillFrom(this, data);

        if (dataObject == null) {
            XLog.log("CustomInfo  no obj" + data.toString());
        }

        if (dataObject != null) {

            //userinfo
            JSONObject userinfo = dataObject.getJSONObject("userinfo");
            if (userinfo != null) {
                userId = userinfo.getString("userid");
                phone = userinfo.getString("phone");
                creditTime = userinfo.getString("credittime");
                quota = userinfo.getFloatValue("quota");
                name = userinfo.getString("name");
                desc = userinfo.getString("desc");
                balance = userinfo.getFloatValue("balance");
            }

            //fees
            fees = loadList(dataObject, this, "fees", Fee.class);
        }
    }

    // 返回最后一个名称匹配的费用
    public Fee findFeeByName(String name) {
        Iterator it = fees.iterator();
        Fee fee = null;
        // Every fee is visited, so with duplicate names the last one in list order is returned,
        // and null when none match.
        while (it.hasNext()) {
            Fee f = (Fee) it.next();
            if (TextUtils.equals(f.name, name)) {
                fee = f;
            }
        }
        return fee;
    }

    // 在所有名称匹配的费用中查找期数，返回最后一个匹配项
    public Period findPeriod(String name, String period) {
        Period perInfo = null;
        // The text 顾客自选 means no fixed period, so null is returned before any parsing.
        if (TextUtils.equals(period, "顾客自选")) {
            return null;
        }
        // Any other value must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException. "12" matches periodNo 12 in every fee with the given name, and
        // the last match wins.
        int periodInt = Integer.valueOf(period);
        Iterator feeIt = fees.iterator();
        while (feeIt.hasNext()) {
            Fee fee = (Fee) feeIt.next();
            if (TextUtils.equals(fee.name, name)) {
                Iterator perIt = fee.periods.iterator();
                while (perIt.hasNext()) {
                    Period per = (Period) perIt.next();
                    if (per.periodNo == periodInt) {
                        perInfo = per;
                    }
                }
            }
        }
        return perInfo;
    }

}
