/*
 * Keeps the current user's login state and sends the login, SMS code, password change and logout
 * calls through CallServer, with this engine as the callback for all of them except logout. The
 * state is restored from Settings in the constructor, replaced in onLoginResponse and wiped by
 * clearLogin, which also empties the merchant, transaction and order caches. Replies reach
 * handleResponse or handleError, which route on request.cmd and report to listeners through
 * numbered messages.
 */
package com.zenmevel.app.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushManager;
import com.zenmevel.app.Global;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.event.EventDispatcher;
import com.zenmevel.app.xprotocol.CallServer;
import com.zenmevel.data.XHead;
import com.zenmevel.data.XRequest;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.LoginInfo;
import com.zenmevel.data.struct.CheckLoginRequest;
import com.zenmevel.data.struct.GetSmsCodeRequest;
import com.zenmevel.data.struct.LoginRequest;
import com.zenmevel.data.struct.LogoutRequest;
import com.zenmevel.data.struct.ModifyPasswordRequest;
import com.zenmevel.data.struct.QuickLoginRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import unnamed.PushRegisterCallback;

public class LoginEngine extends XEngine {
	/**
	 * Cached copies of the login identity. quickLogin reads userCode and token, and clearLogin
	 * checks userId to decide whether Settings hold a login to wipe.
	 */
	private String userCode = null;
	private String phone = null;
	private long userId;
	private String token;
	private LoginInfo loginInfo = new LoginInfo();
	/**
	 * Stamped on each login response and never restored from Settings. It starts at 0 in every
	 * process, so isLoggedIn returns false until a response arrives.
	 */
	public volatile long lastLoginTime = 0L;

	public LoginEngine() {
		this.userCode = Settings.getInstance().getLoginCode();
		this.phone = Settings.getInstance().getPhone();
		this.userId = Settings.getInstance().getXid();
		this.token = Settings.getInstance().getToken();
		loginInfo.userCode = this.userCode;
		loginInfo.phone = this.phone;
		loginInfo.userId = this.userId;
		loginInfo.loginToken = this.token;
	}

	public static LoginEngine getInstance() {
		return (LoginEngine) XEngine.getEngine(LoginEngine.class);
	}

	public synchronized LoginInfo getLoginInfo() {
		return loginInfo;
	}

	// A login older than one day is treated as expired
	public synchronized boolean isLoggedIn() {
		boolean loggedIn = false;
		if (loginInfo != null) {
			loggedIn = loginInfo.userId > 0;
			// The limit is 24 * 3600 * 1000 = 86,400,000 ms, so a response received 25 hours ago
			// gives false even with a positive userId.
			if (System.currentTimeMillis() - lastLoginTime > 24 * 3600 * 1000) {
				loggedIn = false;
			}
		}
		return loggedIn;
	}

	public synchronized void clearLogin() {
		// Persisted values are wiped only when a user is loaded. The in-memory reset below runs in
		// every case.
		if (this.userId > 0L) {
			Settings settings = Settings.getInstance();
			settings.setXid(0L);
			settings.setPhone("");
			settings.setSession("");
			settings.setToken("");
			settings.setLoginCode("");
			XLog.log("clear Login " + settings.getXid());
			XHead.reset();
		}
		this.loginInfo.clear();
		this.userId = 0L;
		this.phone = "";
		this.token = "";
		this.userCode = "";
		MerchantEngine.getInstance().clearMerchantInfo();
		TransactionEngine.getTransactionEngine().clearCache();
		OrderEngine.getInstance().clearCache();
	}

	public void logout() {
		LogoutRequest request = new LogoutRequest();
		// Queued with no callback, so its reply is never handled here. Local state is cleared at
		// once instead of after the server answers.
		CallServer.getInstance().add(request, null);
		clearLogin();
		XApp.sendMessage(1018);
	}

	public void quickLogin() {
		// Needs both a stored userCode and token. Otherwise listeners get message 1012 with code
		// 120, the same message onLoginFailed sends on failure.
		if ((!TextUtils.isEmpty(this.userCode)) && (!TextUtils.isEmpty(this.token))) {
			QuickLoginRequest request = new QuickLoginRequest(this.userCode, this.token);
			CallServer.getInstance().add(request, this);
		} else {
			EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();
			dispatcher.sendMessage(dispatcher.obtainMessage(1012, 120));
		}
	}

	public void login(String userCode, String password) {
		LoginRequest request = new LoginRequest(userCode, password);
		CallServer.getInstance().add(request, this);
	}

	public void checkLogin(String loginToken, String smsCode) {
		CheckLoginRequest request = new CheckLoginRequest(loginToken, smsCode);
		CallServer.getInstance().add(request, this);
	}

	public void modifyPassword(String oldPassword, String newPassword) {
		ModifyPasswordRequest request = new ModifyPasswordRequest(oldPassword, newPassword);
		CallServer.getInstance().add(request, this);
	}
	/**
	 * Password from the latest LoginRequest. It is held in memory so that a later successful login
	 * response, including one after a code 2001 reply, can store it under KEY_LAST_PASSWORD.
	 */
	private String lastPassword;

	public void sendSmsCode(String phone, String type, String model) {
		GetSmsCodeRequest request = new GetSmsCodeRequest(phone, type, model);
		CallServer.getInstance().add(request, this);
	}

	public void onLoginResponse(XRequest request, XResponse response) {
		// Assigned before the outcome is checked, so getLoginInfo returns the latest response even
		// on failure. The cached identity fields change only on success.
		this.loginInfo = ((LoginInfo) response);
		EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();
		if ((this.loginInfo.code == 0) && (this.loginInfo.userId > 0L)) {

			if (request instanceof LoginRequest) {
				lastPassword = ((LoginRequest) request).password;
			}
			// Only LoginRequest and CheckLoginRequest successes update the remembered user code
			// and password; quick logins skip this block. The password is kept only when
			// KEY_SAVE_PASSWORD is set and is blanked otherwise.
			if ((request instanceof LoginRequest) || (request instanceof CheckLoginRequest)) {
				Settings.getInstance().putValue("KEY_LAST_USER_CODE", this.loginInfo.userCode);
				if (Settings.getInstance().getBoolean("KEY_SAVE_PASSWORD", false)) {
					Settings.getInstance().putValue("KEY_LAST_PASSWORD", lastPassword);
				} else {
					Settings.getInstance().putValue("KEY_LAST_PASSWORD", "");
				}
			}

			this.loginInfo.saveSettings();
			this.userCode = this.loginInfo.userCode;
			this.userId = this.loginInfo.userId;
			this.phone = this.loginInfo.phone;
			this.token = this.loginInfo.loginToken;
			XHead.reset();
			dispatcher.sendMessage(dispatcher.obtainMessage(1011));
			// Push registration runs after every successful login, using the device id as the
			// account.
			XGPushManager.registerPush(XApp.getInstance(), Global.getDeviceId(), new PushRegisterCallback(this));
			XLog.log(".......  registerPush");
		} else if (this.loginInfo.code == 4011) {
			XApp.sendMessage(1017);
		} else {
			 Settings.getInstance().putValue("KEY_LAST_PASSWORD", "");
			dispatcher.sendMessage(dispatcher.obtainMessage(1012, this.loginInfo.code));
		}
		// Also stamped on failures, but isLoggedIn still needs a positive userId in the new
		// loginInfo.
		this.lastLoginTime = System.currentTimeMillis();
	}

	public void onLoginFailed(XRequest request, int errorCode) {
		EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();
		dispatcher.sendMessage(dispatcher.obtainMessage(1012, errorCode));
	}

	@Override
	public void handleResponse(int requestId, XRequest request, Request cmdRequest, Response cmdResponse) {
		// A null request or an empty cmd is ignored, and so is any command not listed below. Each
		// body is parsed as a JSON string.
		if (request == null || TextUtils.isEmpty(request.cmd)) return;
		if (request.cmd.equals("sms.send")) {
			// On success, listeners get the phone number the code was sent to; otherwise they get
			// the server message.
			XResponse response = XResponse.fromJson(JSONObject.parseObject((String) cmdResponse.get()));
			GetSmsCodeRequest getSmsRequest = (GetSmsCodeRequest) request;
			if (response.code == 0) {
				EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();
				dispatcher.sendMessage(dispatcher.obtainMessage(1021,
						getSmsRequest.phone));
			} else {
				EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();
				dispatcher.sendMessage(dispatcher.obtainMessage(1022,
						response.message));
			}
		} else if (request.cmd.equals("user.modifypass")) {
			XResponse response = XResponse.fromJson(JSONObject.parseObject((String) cmdResponse.get()));
			EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();
			if (response.code == 0) {
				dispatcher.sendMessage(dispatcher.obtainMessage(1019));
			} else {
				// A non-zero code takes the error path, so listeners see message 1020 with the
				// server code, the same as for a transport failure.
				handleError(requestId, request, cmdRequest, response.code);
			}
		} else if (request.cmd.equals("user.login2")) {
			onLoginResponse(request, new LoginInfo(JSONObject.parseObject((String) cmdResponse.get())));
		} else if (request.cmd.equals("user.alogin")) {
			onLoginResponse(request, new LoginInfo(JSONObject.parseObject((String) cmdResponse.get())));
		} else if (request.cmd.equals("user.login")) {
			LoginInfo res = new LoginInfo(JSONObject.parseObject((String) cmdResponse.get()));
			// Code 2001 does not finish the login. The password is kept in lastPassword, the
			// parsed response is posted as message 1014, and loginInfo stays unchanged.
			if (res.code == 2001) {
				lastPassword = ((LoginRequest) request).password;
				XApp.sendMessage(1014, res);
			} else {
				onLoginResponse(request, res);
			}
		}
	}

	@Override
	public void handleError(int requestId, XRequest request, Request cmdRequest, int errorCode) {
		// On transport failures, SMS sending posts 1022 with a fixed network-error text, password
		// change posts 1020 with the code, and the three login commands share onLoginFailed.
		if (request == null || TextUtils.isEmpty(request.cmd)) return;
		if (request.cmd.equals("sms.send")) {
			XLog.log(request.cmd + " onFailed:>" + requestId + "errorCode >" + errorCode);
			EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();
			dispatcher.sendMessage(dispatcher.obtainMessage(1022,
					"网络异常.请稍后再试"));
		} else if (request.cmd.equals("user.modifypass")) {
			EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();
			dispatcher.sendMessage(dispatcher.obtainMessage(1020, errorCode));
		} else if (request.cmd.equals("user.login2")) {
			onLoginFailed(request, errorCode);
		} else if (request.cmd.equals("user.alogin")) {
			onLoginFailed(request, errorCode);
		} else if (request.cmd.equals("user.login")) {
			onLoginFailed(request, errorCode);
		}
	}

	public boolean isTypeThreeC() {
		if (getLoginInfo() == null) {
			return false;
		} else {
			// Exact, case-sensitive match. A null bizType gives false.
			return TextUtils.equals(getLoginInfo().bizType, "3C");
		}
	}

	public boolean isTypeEbike() {
		if (getLoginInfo() == null) {
			return false;
		} else {
			return TextUtils.equals(getLoginInfo().bizType, "EBIKE");
		}
	}

	public boolean isTypeEdu() {
		if (getLoginInfo() == null) {
			return false;
		} else {
			return TextUtils.equals(getLoginInfo().bizType, "EDU");
		}
	}
}
