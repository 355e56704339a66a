package com.zenmevel.app.utils;

import java.util.regex.Pattern;

public class ISPUtils {
    // 11 digits: 1, a carrier segment digit 3-9, then 9 digits.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String text) {
        // Null gives false; matches() needs the whole text, so spaces or any prefix fail.
        return text != null && MOBILE.matcher(text).matches();
    }
}
