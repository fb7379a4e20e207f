/*
 * Encrypts and decrypts text for local storage by passing it, with one fixed class-wide key, to
 * AES.Encrypt and AES.Decrypt. Both methods return null for null input and for any exception the
 * cipher call throws, so callers must read null as either nothing stored or unreadable.
 */
package com.ld.sdk.account.utils;

/**
 * 本地保存数据的加解密，使用 SDK 自己的密钥
 */
public class AesUtil {

    private static final String KEY = "ldsdkAccountKey1";

    /**
     * 加密；null 返回 null
     */
    public String getEncString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return AES.Encrypt(text, KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密；null 或无法解密返回 null
     */
    public String getDesString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return AES.Decrypt(text, KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
