/*
 * Lets XResponse.loadList fill each newly created list element from fastjson.
 */
package com.zenmevel.data;

import com.alibaba.fastjson.JSONObject;

public interface XItem {

	public void parse(JSONObject jsonObject);

}
