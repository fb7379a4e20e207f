/*
 * Reads an Android system property by loading the hidden SystemProperties class through the
 * context's class loader and calling its static get(String) by reflection.
 * IllegalArgumentException is rethrown unchanged, and every other failure is wrapped in a
 * RuntimeException, so callers only ever see unchecked exceptions.
 */
package com.ld.sdk.account.emulator;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    public static String getSystemProperty(Context context, String key) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> systemProperties = classLoader.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class};
            Method get = systemProperties.getMethod("get", paramTypes);

            //Parameters
            Object[] params = new Object[1];
            params[0] = key;
            // The class object is passed as the receiver, and invoke ignores the receiver for a
            // static method.
            return (String) get.invoke(systemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
