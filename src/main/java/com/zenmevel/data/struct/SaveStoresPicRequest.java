package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class SaveStoresPicRequest extends XRequest {

    public SaveStoresPicRequest(String imgBase64) {
        cmd = "mer.saveMerPic";
        putParam("merpic", imgBase64);
        type = CommonUtil.nextSequence();
    }

}
