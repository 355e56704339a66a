/*
 * Parses a login reply into user fields and writes the user id and login token to Settings as soon
 * as they are present.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.Settings;
import com.zenmevel.data.XResponse;

public class LoginInfo extends XResponse {

	public long userId = 0;
	public long lastUserId = 0;
	public String phone;
	public String name;
	public String userCode;
	public int userRule = 0;
	public String loginToken;
	public String bizType;

	public LoginInfo() {
	}

	public LoginInfo(JSONObject data) {
		fillFrom(this, data);

		if (dataObject != null) {
			loginToken = dataObject.getString("loginToken");

			JSONObject userObj = dataObject.getJSONObject("user");
			if (userObj != null) {
				userId = userObj.getLongValue("id");
				phone = userObj.getString("phone");
				userCode = userObj.getString("code");
				name = userObj.getString("name");
				userRule = userObj.getIntValue("userrule");
				bizType = userObj.getString("biztype");
			}
		}

		// These writes happen whatever the reply code is, but only for a nonzero id and a non-null
		// token.
		if (userId != 0) {
			Settings.getInstance().setXid(userId);
		}

		if (loginToken != null) {
			Settings.getInstance().setToken(loginToken);
		}

	}

	/**
	 * Clears only the in-memory fields; the values in Settings are kept.
	 */
	public void clear() {
		userId = 0;
		lastUserId = 0;

		phone = null;
		name = null;
		userCode = null;
		userRule = 0;
		loginToken = null;
		bizType = null;
	}

	public void saveSettings() {

		// Writes all four values unconditionally, so calling this after clear stores 0 and nulls.
		Settings.getInstance().setXid(userId);
		Settings.getInstance().setLoginCode(userCode);
		Settings.getInstance().setPhone(phone);
		Settings.getInstance().setToken(loginToken);
	}

}
