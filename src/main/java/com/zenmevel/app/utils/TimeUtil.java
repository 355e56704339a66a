package com.zenmevel.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.ShortDateFormatHolder;

public class TimeUtil {
    /**
     * One formatter per thread, because SimpleDateFormat is not thread-safe.
     */
    private static final ThreadLocal shortDateFormat = new ShortDateFormatHolder();

    /**
     * Today's date, "yy-MM-dd".
     */
    public static String getCurrentDate() {
        return ((SimpleDateFormat) shortDateFormat.get()).format(new Date());
    }

    /**
     * The weekday name ("星期一" ...) of the day that lies daysBefore days before base.
     */
    public static String getWeekdayName(Date base, int daysBefore) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(base);
        calendar.add(Calendar.DAY_OF_MONTH, -daysBefore);
        // Locale.CHINA gives Chinese names whatever the device language; a negative daysBefore
        // moves forward.
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(calendar.getTime());
    }
}
