/*
 * Parses transaction history responses into a summary and a raw list of TransactionItem objects.
 * The constructor fills the base response, then reads a summary object and a list array from
 * dataObject. The static parseItems fills a caller-supplied response and reads items from a
 * top-level o_ret array instead. Both paths hand each entry to TransactionItem.parse.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.XLog;
import com.zenmevel.data.XResponse;

import java.util.ArrayList;

public class TransactionHistory extends XResponse {

    public int itemCount;
    public double totalMoney;
    public String startTime;
    public String endTime;
    public String typeName;
    public int type;

    /**
     * Holds TransactionItem objects, and stays empty when dataObject, the list key or the array is
     * missing.
     */
    public ArrayList items = new ArrayList();

    public TransactionHistory(JSONObject jsonObj) {
        XResponse.fillFrom(this, jsonObj);

        if (dataObject != null) {
            JSONObject summary = dataObject.getJSONObject("summary");
            // Without a summary, these fields keep their defaults: 0 for numbers and null for
            // strings.
            if (summary != null) {
                itemCount = summary.getIntValue("items");
                totalMoney = summary.getDoubleValue("money");
                startTime = summary.getString("starttimes");
                endTime = summary.getString("endtimes");
                typeName = summary.getString("typename");
                type = summary.getIntValue("type");
            }

            JSONArray array = dataObject.getJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.size(); ++i) {
                    JSONObject json = array.getJSONObject(i);
                    TransactionItem item = new TransactionItem();
                    // A null array entry still adds an item, left at its default values.
                    item.parse(json);
                    items.add(item);
                }
            }
        }
    }

    public static ArrayList parseItems(JSONObject jsonObj, XResponse resp) {

        XResponse.fillFrom(resp, jsonObj);

        ArrayList result = new ArrayList();

        JSONArray array = jsonObj.getJSONArray("o_ret");
        // Returns an empty list, never null, when o_ret is absent or empty, and logs the whole
        // input; jsonObj itself must not be null.
        if (null != array && array.size() > 0) {
            int size = array.size();
            for (int i = 0; i < size; ++i) {
                JSONObject obj = array.getJSONObject(i);
                TransactionItem item = new TransactionItem();
                item.parse(obj);
                result.add(item);
            }
        } else {
            XLog.log("TransactionItem cache no data" + jsonObj.toString());
        }

        return result;
    }
}
