package com.zenmevel.app.utils;

public class FormatUtils {

    /**
     * Hides the middle four digits of a phone number, as the history list does.
     */
    public static String maskPhone(String phone) {
        // Positions 4 to 7 are 1-based, so "13812341234" becomes "138****1234".
        return TextUtil.maskRange(phone, 4, 7, '*');
    }
}
