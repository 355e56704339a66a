/*
 * Sends mer.saveMerPic with the given picture URL as the merpic parameter and a fresh sequence
 * value as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class SaveStoresPicRequest extends XRequest {

    public SaveStoresPicRequest(String picUrl) {
        cmd = "mer.saveMerPic";
        putParam("merpic", picUrl);
        type = CommonUtil.nextSequence();
    }

}
