/*
 * Groups items under one day and turns a day into a display label; the first ten characters of a
 * timestamp count as its day.
 */
package com.zenmevel.data.entity;

import android.text.TextUtils;

import com.zenmevel.app.utils.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CustomDateItem {
    public String date;
    public ArrayList items;

    // 判断条目是否属于该日期分组
    public static boolean belongsToDay(CustomDateItem group, CustomItem item) {

        if (group == null || item == null)
            return false;
        return isSameDay(group.date, item.creditTime);
    }

    // 判断两个日期的天数是否相同
    public static boolean isSameDay(String left, String right) {

        if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right))
            return false;

        // Strings shorter than ten characters never match, so an item with a short or missing time
        // always starts a new group.
        if (left.length() < 10 || right.length() < 10)
            return false;

        return left.substring(0, 10).equals(right.substring(0, 10));
    }

    // 获取日期的显示文本
    public static String dateLabel(String date) {

        StringBuilder sb = new StringBuilder();

        if (date == null || date.length() < 10) {
            sb.append("某日");
        } else {

            // Today is formatted in the device's default time zone and compared by the same
            // ten-character prefix.
            String sysDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));

            boolean isToday = isSameDay(sysDate, date);

            if (isToday) {
                sb.append("今日");
            } else {

                // Month and day come from characters 5–6 and 8–9 of a "yyyy-MM-dd" prefix, and
                // appending them as ints drops leading zeros.
                int month = TextUtil.parseIntOrZero(date.substring(5, 7));
                int day = TextUtil.parseIntOrZero(date.substring(8, 10));

                sb.append(month).append("月").append(day).append("日");
            }
        }

        return sb.toString();
    }

}
