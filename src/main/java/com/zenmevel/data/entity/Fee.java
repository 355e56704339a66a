/*
 * A fee card parsed from one element of the fees array, holding its name, its type and a list of
 * Period cards.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.XLog;
import com.zenmevel.app.component.card.CardInfo;
import com.zenmevel.data.XResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Fee extends CardInfo implements Serializable {
    public String name;
    public String feeType;
    public ArrayList periods;

    @Override
    public void parse(JSONObject json) {

        if (json == null)
            return;

        try {

            feeType = json.getString("feetype");
            name = json.getString("name");

            XResponse resp = new XResponse();
            // A fresh XResponse starts at code 111, so loadList first runs fillFrom on this fee
            // object. It builds the periods only if that leaves code at 0.
            periods = XResponse.loadList(json, resp, "peroids", Period.class);

            this.cardKind = 5;
            clickable = false;

        } catch (JSONException e) {
            e.printStackTrace();
            XLog.log("Fee ..." + e.getMessage());
        }
    }


}
