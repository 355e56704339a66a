/*
 * Sends user.login2 with a session key and a code, both passed to putParam as given without
 * hashing.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class CheckLoginRequest extends XRequest {

    public CheckLoginRequest(String seesionId, String code) {
        type = CommonUtil.nextSequence();
        cmd = "user.login2";
        putParam("sessionkey", seesionId);
        putParam("code", code);
    }
}
