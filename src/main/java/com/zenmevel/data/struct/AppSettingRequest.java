/*
 * Sends the tools.settings command with no parameters and a fresh sequence value as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

// 获取应用配置
public class AppSettingRequest extends XRequest {

    public AppSettingRequest() {
        type = CommonUtil.nextSequence();
        cmd = "tools.settings";
    }
}
