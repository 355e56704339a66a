/*
 * Sends mer.receiptCheck with the given text as its only parameter and a fresh sequence value as
 * type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class IsQrcodeScanedRequest extends XRequest {

    /**
     * 二维码扫描请求
     */
    public IsQrcodeScanedRequest(String text) {
        cmd = "mer.receiptCheck";
        type = CommonUtil.nextSequence();
        putParam("text", text);
    }
}
