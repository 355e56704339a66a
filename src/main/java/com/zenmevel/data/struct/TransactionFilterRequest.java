package com.zenmevel.data.struct;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class TransactionFilterRequest extends XRequest {

    /**
     * 订单搜索
     *
     * @param orderType 订单类型
     * @param pageSize  每页数量
     * @param lastId    上页最后一订单ID
     * @param customId  手机号
     * @param state     订单状态
     */
    public TransactionFilterRequest(int orderType, int pageSize,
                                    long lastId, String customId, int state) {
        // lastId pages the search from the last order of the previous page. customId is sent as
        // "phone".
        type = CommonUtil.nextSequence();
        cmd = "order.search";
        putParam("type", orderType);
        putParam("pagesize", pageSize);
        putParam("lastid", lastId);
        putParam("phone", customId);
        putParam("state", state);
    }


    /**
     * 订单搜索
     */
    public TransactionFilterRequest() {
        // Sends "order.search" without any filter or paging parameters.
        type = CommonUtil.nextSequence();
        cmd = "order.search";
    }
}
