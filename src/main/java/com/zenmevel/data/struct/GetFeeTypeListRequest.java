/*
 * Sends the mer.feetypes command with no parameters and a fresh sequence value as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class GetFeeTypeListRequest extends XRequest {

    /**
     * 债券类型列表
     */
    public GetFeeTypeListRequest() {
        cmd = "mer.feetypes";
        type = CommonUtil.nextSequence();
    }
}
