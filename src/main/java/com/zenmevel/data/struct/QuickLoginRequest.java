/*
 * Sends user.alogin with a code and a token, both passed to putParam unchanged, unlike
 * LoginRequest's hashed password.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class QuickLoginRequest extends XRequest {

    public QuickLoginRequest(String code, String token) {
        this.type = CommonUtil.nextSequence();
        this.cmd = "user.alogin";
        putParam("code", code);
        putParam("token", token);
    }
}
