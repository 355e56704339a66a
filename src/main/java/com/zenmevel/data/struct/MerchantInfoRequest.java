/*
 * Sends the mer.info command with no parameters and a fresh sequence value as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

/**
 * 商户信息
 */
public class MerchantInfoRequest extends XRequest {

    /**
     * 商户信息
     */
    public MerchantInfoRequest() {
        type = CommonUtil.nextSequence();
        cmd = "mer.info";
    }
}
