/*
 * Parses a merchant reply's o_ret object into merchant code, contact and address fields.
 */
package com.zenmevel.data.entity;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.XLog;
import com.zenmevel.data.XResponse;

public class MerchantInfo extends XResponse {

    public String merCode;
    public String phone;
    public String address;
    public String userCode;
    public String headName;
    public String mobile;

    /**
     * Leaves every field null and code at 111.
     */
    public MerchantInfo() {
    }

    public MerchantInfo(JSONObject data) {

        fillFrom(this, data);
        // A missing o_ret is logged only for a successful code, but fields are read whenever o_ret
        // exists, whatever the code.
        if (code == 0) {

            if (dataObject == null) {
                XLog.log("user  no obj" + data.toString());
            }
        }

        if (dataObject != null) {
            merCode = dataObject.getString("mercode");
            address = dataObject.getString("address");
            phone = dataObject.getString("phone");
            headName = dataObject.getString("headname");
            mobile = dataObject.getString("mobile");
            userCode = dataObject.getString("usercode");
        }
    }

}
