/*
 * Parses one transaction's o_ret object into order, merchant, product, fee, photo and payment
 * fields.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.data.XResponse;

public class TransactionDetail extends XResponse {

    public String orderId;  //订单号
    public String userName;
	public String phone;    //手机号
    public String money;    //金额
    public String merchantCode; //商户编码
    public String merchantName; //商户名称
    public String brand;    //品牌
    public String model;    //机型
    public String price;    //价格
    public int state2;  //状态
    public int refund;  //退款状态
    public int canReturn;   //是否可退款
    public String feeType;  //费用类型
    public String period;   //分期
    public String photo1;  //照片
    public String photo2;
    public String photo3;
    public String createTime;   //创建时间
    public String remark;   //备注
    public String productCount; //产品数量
    public String payMethod;    //付款方式
    public String serialNumber; //串码
    public String spec; //规格

    public TransactionDetail(JSONObject data) {
        fillFrom(this, data);
        // Without an o_ret object every field keeps its default: null strings and 0 numbers.
        if (dataObject != null) {
            // Most values, even money and price, are kept as the server's text. Only state, refund
            // and canreturn are read as numbers, and each becomes 0 when absent.
            orderId = dataObject.getString("oid");
            userName = dataObject.getString("username");
			phone = dataObject.getString("phone");
            money = dataObject.getString("money");
            merchantCode = dataObject.getString("mcode");
            merchantName = dataObject.getString("mname");
            // The state key fills state2, not the inherited state field, which stays 0.
            state2 = dataObject.getIntValue("state");
            refund = dataObject.getIntValue("refund");
            canReturn = dataObject.getIntValue("canreturn");
            createTime = dataObject.getString("createtime");
            brand = dataObject.getString("brand");
            model = dataObject.getString("model");
            feeType = dataObject.getString("feetype");
            // period comes from the key spelled peroid and stays text.
            period = dataObject.getString("peroid");
            price = dataObject.getString("price");

            // The first photo's key is plain photo; the next two are photo2 and photo3.
            photo1 = dataObject.getString("photo");
            photo2 = dataObject.getString("photo2");
            photo3 = dataObject.getString("photo3");
            remark = dataObject.getString("remark");
            // count, payway and serial fill productCount, payMethod and serialNumber.
            productCount = dataObject.getString("count");
            payMethod = dataObject.getString("payway");
            serialNumber = dataObject.getString("serial");
            spec = dataObject.getString("spec");
        }
    }

}
