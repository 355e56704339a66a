/*
 * Sends the order.lastorder command with no parameters and a fresh sequence value as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class RecentTransactionHistoryRequest extends XRequest {

    /**
     * 最新交易记录请求
     */
    public RecentTransactionHistoryRequest() {
        type = CommonUtil.nextSequence();
        cmd = "order.lastorder";
    }

}
