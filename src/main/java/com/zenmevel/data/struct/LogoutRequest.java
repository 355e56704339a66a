/*
 * Sends the user.logout command with no parameters and a fresh sequence value as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class LogoutRequest extends XRequest {
    /**
     * 登出请求
     */
    public LogoutRequest() {
        type = CommonUtil.nextSequence();
        cmd = "user.logout";
    }
}
