/*
 * Asks for the latest version via tools.version, sending the fixed platform ANDROID plus the
 * channel and version code read from Global when the request is built.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.Global;
import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

/**
 * 自动更新请求
 */
public class SelfUpdateRequest extends XRequest {

    /**
     * 获取最新版本参数
     */
    public SelfUpdateRequest() {
        type = CommonUtil.nextSequence();
        cmd = "tools.version";
        putParam("plat", "ANDROID");
        putParam("chnl", Global.getChannel());
        putParam("version", Global.getVersionCode());
    }
}
