/*
 * Asks for an SMS code to be sent to a phone via sms.send.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class GetSmsCodeRequest extends XRequest {
    public String phone;

    /**
     * 获取验证码
     */
    public GetSmsCodeRequest(String phone, String type, String model) {
        // The String parameter type hides the field, so this.type is needed here, while putParam
        // below sends the parameter.
        this.type = CommonUtil.nextSequence();
        cmd = "sms.send";
        this.phone = phone;
        putParam("phone", phone);
        putParam("type", type);
        putParam("model", model);
    }
}
