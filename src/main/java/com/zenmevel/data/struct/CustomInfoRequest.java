/*
 * Requests fee information for one phone number via mer.userfees; the number is kept in the phone
 * field and also sent as a parameter.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class CustomInfoRequest extends XRequest {

    public String phone;

    /**
     * 获取债券信息请求
     *
     * @param phone 手机号码
     */
    public CustomInfoRequest(String phone) {
        this.type = CommonUtil.nextSequence();
        this.cmd = "mer.userfees";
        this.phone = phone;
        putParam("phone", phone);
    }
}
