/*
 * Requests one order's details via order.detail; the id is kept in the orderId field and also sent
 * as the oid parameter.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class TransactionDetailRequest extends XRequest {

    public String orderId = null;

    /**
     * 根据订单ID获取债券详情
     */
    public TransactionDetailRequest(String orderId) {
        this.type = CommonUtil.nextSequence();
        this.cmd = "order.detail";
        this.orderId = orderId;
        putParam("oid", orderId);
    }

}
