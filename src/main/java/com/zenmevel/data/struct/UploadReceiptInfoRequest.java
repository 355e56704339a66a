package com.zenmevel.data.struct;

import android.support.annotation.Nullable;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XRequest;

public class UploadReceiptInfoRequest extends XRequest {

    /**
     * 填写下单数据
     *
     * @param phone     电话
     * @param brand     品牌
     * @param model     型号
     * @param price     金额
     * @param receip    分期数
     * @param face      手机面照
     * @param img       手机详情
     * @param authPhoto 授权凭证
     * @param feetypeid 债券类型id
     * @param peroid    还款期数
     */
    public UploadReceiptInfoRequest(String phone, String brand, String model, String price,
                                    String receip, String face, String img, @Nullable String authPhoto,
                                    String feetypeid, int peroid) {
        // Several keys differ from the argument names: receip goes as "instal"; face, img and
        // authPhoto as "photo", "photo2" and "photo3"; feetypeid as "feetype". authPhoto may be
        // null, and price is sent as a string.
        cmd = "mer.receipt2";
        type = CommonUtil.nextSequence();
        putParam("phone", phone);
        putParam("brand", brand);
        putParam("model", model);
        putParam("price", price);
        putParam("instal", receip);
        putParam("photo", face);
        putParam("photo2", img);
        putParam("photo3", authPhoto);
        putParam("feetype", feetypeid);
        putParam("peroid", peroid);
    }
}
