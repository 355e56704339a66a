/*
 * Sends the mer.findMerPic command with no parameters and a fresh sequence value as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class GetMerPicRequest extends XRequest {

    /**
     * 获取门店照片
     */
    public GetMerPicRequest() {
        cmd = "mer.findMerPic";
        type = CommonUtil.nextSequence();
    }
}
