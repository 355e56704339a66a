/*
 * Fee type code and display name parsed from one element of a fastjson list.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.data.XItem;

public class FeeType implements XItem {
	public String code;
	public String name;
	@Override
	public void parse(JSONObject json) {
		if (json == null)
			return;
		
		this.code = json.getString("code");
		this.name = json.getString("name");
	}

}
