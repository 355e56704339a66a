/*
 * Sends mer.midqr with no parameters, the same command and setup as MerchantQRRequest.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

/**
 * 获取二维码
 */
public class QrCodeRequest extends XRequest {

    /**
     * 获取二维码
     */
    public QrCodeRequest() {
        type = CommonUtil.nextSequence();
        cmd = "mer.midqr";
    }
}
