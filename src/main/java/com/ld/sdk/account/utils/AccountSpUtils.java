/*
 * Reads and writes values in one private SharedPreferences file. getStringValue and setStringValue
 * pass strings through a shared AesUtil, while the Secure variants store strings as given. The
 * AesUtil is created lazily inside getPreferences, so every path that uses it calls getPreferences
 * first.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPreferences存储工具类
 *
 */
public class AccountSpUtils {

    public static final String USER_ID = "user_id";
    public static final String TOKEN = "sign";
    /**
     * Created on the first getPreferences call with a non-null context, then reused for the life
     * of the process.
     */
    private static AesUtil aesUtil = null;

    /**
     * Returns null for a null context. Only the string methods check for that, so the int, long
     * and boolean methods need a non-null context.
     */
    private static SharedPreferences getPreferences(Context context) {

        if (context == null) {
            return null;
        }
        if (aesUtil == null) {

            aesUtil = new AesUtil();
        }
        return context.getSharedPreferences("init_dara_pref", Context.MODE_PRIVATE);
    }

    public static void setIntValue(Context context, String key, int value) {
        // Logs through Logger.d(Object, String) under the tag sendLog, and only while Logger.DEBUG
        // is set.
        Logger.d("set key:" + key + ",value:" + value, "sendLog");
        Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        // apply writes to disk in the background, but reads through the same SharedPreferences see
        // the new value at once.
        editor.apply();
    }

    public static void setLongValue(Context context, String key, long value) {
        Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLongValue(Context context, String key) {
        // A missing key reads as 0.
        return getPreferences(context).getLong(key, 0);
    }

    public static void setSecureStringValue(Context context, String key, String value) {

        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setStringValue(Context context, String key, String value) {

        SharedPreferences sharedPreferences = getPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        Editor editor = sharedPreferences.edit();
        // aesUtil is non-null here because the getPreferences call above returned a preferences
        // object.
        editor.putString(key, aesUtil.getEncString(value));
        editor.apply();
    }

    /**
     * 存储boolean值协助方法
     *
     * @param context  上下文环境
     * @param key      存储节点名称
     * @param value    存储节点的值
     */
    public static void setBooleanValue(Context context, String key,
                                       Boolean value) {
        Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 拿到boolean值协助方法
     *
     * @param context 上下文环境
     * @param key  读取节点名称
     */
    public static Boolean getBooleanValue(Context context, String key) {
        // A missing key reads as false.
        return getPreferences(context).getBoolean(key, false);
    }


    public static int getIntValue(Context context, String key) {
        int value = getPreferences(context).getInt(key, 0);
        Logger.d("get key:" + key + ",value:" + value, "sendLog");
        return value;
    }

    public static String getSecureStringValue(Context context, String key) {

        // A null context and a missing key both give an empty string.
        if (getPreferences(context) == null) {
            return "";
        }
        return getPreferences(context).getString(key, "");
    }

    public static String getStringValue(Context context, String key) {

        if (getPreferences(context) == null) {
            return "";
        }
        String cacheStr = getPreferences(context).getString(key, "");
        // An empty stored value is returned as an empty string without going through decryption.
        if (cacheStr == null || cacheStr.equals("")) {
            return "";
        }
        return aesUtil.getDesString(cacheStr);
    }
}
