/*
 * Sends mer.closeStore with the status and value integers as parameters and a fresh sequence value
 * as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class MerchantStateRequest extends XRequest {

    public MerchantStateRequest(int status, int value) {
        cmd = "mer.closeStore";
        type = CommonUtil.nextSequence();
        putParam("status", status);
        putParam("value", value);
    }
}
