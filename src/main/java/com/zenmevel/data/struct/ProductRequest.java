/*
 * Sends the mer.products command with no parameters and a fresh sequence value as type.
 */
package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class ProductRequest extends XRequest {

    /**
     * 获取商品列表
     */
    public ProductRequest() {
        type = CommonUtil.nextSequence();
        cmd = "mer.products";
    }

}
