/*
 * Hashes UTF-8 text with MD5 and writes the 16-byte result as 32 lower-case hex characters.
 */
package com.zenmevel.app.utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // High nibble then low nibble, each masked to 0..15, so negative bytes still give
                // two digits: 0xA7 becomes "a7".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) {
        return digest(text);
    }
}
