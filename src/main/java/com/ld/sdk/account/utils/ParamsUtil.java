/*
 * Strips null and empty values from a parameter map in place, so the caller's own map changes.
 */
package com.ld.sdk.account.utils;

import java.util.Iterator;
import java.util.Map;

/**
 * 请求参数整理
 */
public class ParamsUtil {

    /**
     * 去掉值为 null 或 "" 的参数，使请求体与签名覆盖同样的字段
     */
    public static void removeEmpty(Map<String, String> map) {
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            String value = it.next().getValue();
            if (value == null || value.isEmpty()) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // map.remove would raise during the loop.
                it.remove();
            }
        }
    }
}
