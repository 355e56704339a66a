/*
 * Parses a reply's o_ret list into a map from each brand name to its model names.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenmevel.data.XResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Products extends XResponse {

    // 品牌名 -> 机型列表
    public Map productMap;


    public Products(JSONObject data) {
        // The map is created before fillFrom, so it is empty rather than null when the reply
        // fails.
        productMap = new HashMap();
        fillFrom(this, data);
        if (dataObject != null) {
            JSONArray list = dataObject.getJSONArray("list");
            if (list != null) {

                for (int i = 0; i < list.size(); i++) {
                    JSONObject nameAndBno = list.getJSONObject(i);
                    Set<String> nameSet = nameAndBno.keySet();
                    // Each list element can hold several brands.
                    // {"list":[{"A":["x","y"]},{"B":["z"]}]} maps A to [x, y] and B to [z], and a
                    // brand that appears again later replaces the earlier list.
                    for (String name : nameSet) {
                        JSONArray modelJson = nameAndBno.getJSONArray(name);
                        ArrayList models = new ArrayList();
                        for (int k = 0; k < modelJson.size(); k++) {
                            models.add(modelJson.getString(k));
                        }
                        productMap.put(name, models);
                    }
                }
            }
        }
    }
}
