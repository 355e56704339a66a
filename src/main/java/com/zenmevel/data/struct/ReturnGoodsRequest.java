/*
 * Sends order.doreturn for one order; the order id goes out under the key oid, along with code and
 * reason.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class ReturnGoodsRequest extends XRequest {

    public ReturnGoodsRequest(String orderId, String code, String reason) {
        type = CommonUtil.nextSequence();
        cmd = "order.doreturn";
        putParam("oid", orderId);
        putParam("code", code);
        putParam("reason", reason);
    }
}
