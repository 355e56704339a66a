/*
 * Builds a user.login request from a code and a password.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.app.utils.MD5;
import com.zenmevel.data.XRequest;

public class LoginRequest extends XRequest {

    public String code = null;
    public String password = null;

    /**
     * 登录请求
     */
    public LoginRequest(String code, String password) {
        this.type = CommonUtil.nextSequence();
        this.cmd = "user.login";
        this.code = code;
        this.password = password;
        putParam("code", code);
        // The password is sent only as its upper-case MD5 digest; a null password adds no pass
        // parameter at all.
        if (null != password)
            putParam("pass", MD5.digest(password).toUpperCase());
    }
}
