/*
 * Parses a sales summary response. After the base fields are filled, today, month and total come
 * from dataObject's summary object, and each entry of its list becomes a DaySaleItem in daySales.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenmevel.data.XResponse;

import java.util.ArrayList;
import java.util.List;

public class TransactionSaleSummary extends XResponse {

    public float today;
    public float month;
    public float total;

    public List daySales = new ArrayList();

    public TransactionSaleSummary(JSONObject jsonObj) {
        XResponse.fillFrom(this, jsonObj);

        // With no dataObject, the three totals stay 0 and daySales stays empty; an absent or empty
        // list is skipped the same way.
        if (dataObject != null) {
            JSONObject jsonObject = dataObject.getJSONObject("summary");
            if (null != jsonObject) {
                today = jsonObject.getFloatValue("today");
                month = jsonObject.getFloatValue("month");
                total = jsonObject.getFloatValue("total");
            }

            JSONArray array = dataObject.getJSONArray("list");
            if (null != array && array.size() > 0) {
                for (int i = 0, length = array.size(); i < length; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DaySaleItem item = new DaySaleItem();
                    item.parse(obj);
                    daySales.add(item);
                }
            }
        }
    }
}
