/*
 * One instalment card parsed from the peroids array of a Fee; CustomDetailInfo.findPeriod matches
 * it by periodNo.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.XLog;
import com.zenmevel.app.component.card.CardInfo;

import java.io.Serializable;

public class Period extends CardInfo implements Serializable {
    public int periodNo;
    public double fee;
    public String remarks2;

    @Override
	public void parse(JSONObject json) {

        if (json == null)
            return;

        try {

            // The keys are peroid and remarks; missing numbers read as 0, and the remarks text
            // goes into remarks2.
            periodNo = json.getIntValue("peroid");
            fee = json.getDoubleValue("fee");
            remarks2 = json.getString("remarks");

            cardKind = 6;
            clickable = false;

        } catch (JSONException e) {
            e.printStackTrace();
            XLog.log("Period ..." + e.getMessage());
        }

	}


}
