/*
 * Holds one transaction row, filled field by field from a JSON object by parse.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.data.XItem;

public class TransactionItem implements XItem {

    public String oid;
    public String phone;
    public String createTime;
    public double money;
    public int state;

    @Override
    public void parse(JSONObject jsonObject) {
        // A null object leaves every field at its prior value; missing keys give null strings and
        // 0 for money and state.
        if (null == jsonObject) {
            return;
        }
        
        this.oid = jsonObject.getString("oid");
        this.phone = jsonObject.getString("phone");
        this.createTime = jsonObject.getString("createtime");
        this.money = jsonObject.getDoubleValue("money");
        this.state = jsonObject.getIntValue("state");
    }
}
