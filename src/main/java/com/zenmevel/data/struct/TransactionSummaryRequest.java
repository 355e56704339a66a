/*
 * Sends the mer.summary command with no parameters and a fresh sequence value as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class TransactionSummaryRequest extends XRequest {

    /**
     * 订单统计请求
     */
    public TransactionSummaryRequest() {
        type = CommonUtil.nextSequence();
        cmd = "mer.summary";
    }
}
