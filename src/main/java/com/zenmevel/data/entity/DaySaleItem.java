/*
 * One day's sales total parsed from a list element; a missing money value reads as 0.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.data.XItem;

public class DaySaleItem implements XItem {
    public String day;
    public float money;

    @Override
    public void parse(JSONObject json) {
        if (json == null)
            return;
        day = json.getString("day");
        money = json.getFloatValue("money");
    }

}
