/*
 * Parses an update check reply from raw text into version, channel and download fields, and marks
 * update type 2 as forced.
 */
package com.zenmevel.data.entity;

import com.zenmevel.app.XLog;
import com.zenmevel.data.XResponse;

import java.io.Serializable;

public final class SelfUpdateInfo extends XResponse implements Serializable {
    public String url;
    public String remarks;
    public String name;
    public int version;
    public String channel;
    public int versionType = 0;
    public String platform;
    public int updateType = 0;
    //2为强制更新
    public boolean forceUpdate;

    public SelfUpdateInfo(String data) {
        // Null text leaves this object untouched at code 111, so it ends in the last log branch.
        fillFromString(this, data);
        if (dataObject != null) {
            url = dataObject.getString("url");
            remarks = dataObject.getString("remarks");
            name = dataObject.getString("name");
            version = dataObject.getIntValue("version");
            // Short server keys map to longer field names: chnl, vtype, plat and updatetype.
            channel = dataObject.getString("chnl");
            versionType = dataObject.getIntValue("vtype");
            platform = dataObject.getString("plat");
            updateType = dataObject.getIntValue("updatetype");
            forceUpdate = updateType == 2 ? true : false;
        } else if (code == 0) {
            // Reached for a successful code that has no o_ret object.
            XLog.log("selfupdate no cache " + data);
        } else {
            XLog.log("SelfUpdateInfo" + code);
        }
    }

}
