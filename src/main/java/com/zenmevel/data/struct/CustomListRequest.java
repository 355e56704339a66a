/*
 * Sends mer.creditusers with no parameters; each instance takes its own value from
 * CommonUtil.nextSequence() as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

/**
 * 债券用户列表
 */
public class CustomListRequest extends XRequest {

    /**
     * 获取债券用户列表
     */
    public CustomListRequest() {
        type = CommonUtil.nextSequence();
        cmd = "mer.creditusers";
    }
}
