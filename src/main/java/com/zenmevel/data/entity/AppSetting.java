/*
 * Reads client settings from the o_ret object of a reply and splits the refund reason text into a
 * list.
 */
package com.zenmevel.data.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.XLog;
import com.zenmevel.data.XResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSetting extends XResponse {

	public String wxLink;
	public String qqLink;
	public int minCredit;
	public String refundReason;

	public AppSetting(JSONObject json) {
		fillFrom(this, json);
		
		if (dataObject != null) {
			// These dotted names are plain flat keys of o_ret, not nested paths.
			wxLink = dataObject.getString("client.link.wx");
			qqLink = dataObject.getString("client.link.qq");
			refundReason = dataObject.getString("client.mer.retreason");
			minCredit = dataObject.getIntValue("client.credit.min");
		} else {
			XLog.log("AppSetting obj_ret==null " + json.toString());
		}
	}

	// 退款原因以"/"分隔
	public List getRefundReasons(){
		List reasons = new ArrayList();
		if(!TextUtils.isEmpty(refundReason)){
			// "a/b/c" gives three reasons. Empty or null text gives an empty list, and
			// String.split drops trailing empty parts.
			String[] texts = refundReason.split("/");
			Collections.addAll(reasons, texts);
		}
		return reasons;
	}

}
