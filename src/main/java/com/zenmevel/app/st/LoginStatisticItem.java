/*
 * Plain holder of one login's result code, error code, user name and user type, which
 * STUploader.submitLogin records in that order as a type 3 row.
 */
package com.zenmevel.app.st;

public class LoginStatisticItem {
    public int resultCode;
    public int errorCode;
    public String userName;
    public String userType;

    public LoginStatisticItem(int resultCode, int errorCode, String userName, String userType) {
        this.resultCode = resultCode;
        this.errorCode = errorCode;
        this.userName = userName;
        this.userType = userType;
    }
}
