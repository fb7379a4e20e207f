/*
 * Hashes bytes, or text as UTF-8, with MessageDigest MD5 and writes the 16-byte digest as hex; any
 * failure gives null.
 */
package com.ld.sdk.account.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5, as 32 lower-case hex digits.
 */
public class Md5Util {

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned before it is formatted, so -1 prints
                // as ff instead of a sign-extended value, and %02x pads 0x05 to 05.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 密码的 MD5；null 返回 null
     */
    public static String md5(String text) {
        return text == null ? null : md5(text.getBytes(StandardCharsets.UTF_8));
    }
}
