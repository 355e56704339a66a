/*
 * Builds a user.modifypass request that carries the old and new passwords as upper-case MD5
 * digests.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.app.utils.MD5;
import com.zenmevel.data.XRequest;

public class ModifyPasswordRequest extends XRequest {

    /**
     * 修改密码请求
     */
    public ModifyPasswordRequest(String oldPassword, String newPassword) {
        type = CommonUtil.nextSequence();
        cmd = "user.modifypass";

        // Each password is added only when it is non-null, so either parameter can be absent on
        // its own.
        if (null != oldPassword)
            putParam("oldpass", MD5.digest(oldPassword).toUpperCase());

        if (null != newPassword)
            putParam("newpass", MD5.digest(newPassword).toUpperCase());
    }
}
