package com.zenmevel.app.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class TextUtil {

    public static String formatTwoDecimals(double value) {
        // Locale.US keeps a dot separator on any device locale: 3.456 gives "3.46".
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * A chart value label: no decimals for whole numbers, at most two otherwise.
     */
    public static String formatNumber(float value) {
        // Uses the device locale, so the separator may be a comma: 3.0 gives "3", 2.5 gives "2.5".
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * Replaces the characters at positions start..end (1-based, inclusive) with the mask, e.g.
     * (phone, 4, 7, '*') gives "138****1234". Null stays null.
     */
    public static String maskRange(String text, int start, int end, char mask) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        // A start below 1 is clamped, and the loop stops at the text's end, so "12345" with 4..7
        // gives "123**".
        for (int i = Math.max(start, 1); i <= end && i <= chars.length; i++) {
            chars[i - 1] = mask;
        }
        return new String(chars);
    }

    public static int parseIntOrZero(String text) {
        return parseIntOrDefault(text, 0);
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            // Trims first, so " 42 " gives 42; null, empty or out-of-range text gives the default.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
