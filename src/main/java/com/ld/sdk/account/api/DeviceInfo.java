/*
 * Gathers device and emulator identifiers through static methods, caching most results in static
 * fields that every caller shares for the life of the process. Several getters walk a chain of
 * sources and keep the first usable value. The IMEI code tries a content provider when the related
 * store app is present, then the telephony service, then getOaid's android_id, stored oaid or
 * random UUID. The openid and cmid each read two system properties before falling back to a
 * default or to the IMEI code. The Build getters are not cached and return an empty string if the
 * read fails.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ld.sdk.account.emulator.EmulatorDetector;
import com.ld.sdk.account.utils.FileUtil;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.Utils;

import java.util.UUID;

public class DeviceInfo {
    /**
     * -1 means not yet determined; 1 means emulator, 0 means not an emulator.
     */
    private static int s_isEmulator = -1;
    private static String s_imei;
    private static String s_emOpenId;
    private static String s_cmid;
    private static String s_androidId;
    private static String s_macAddress;

    public DeviceInfo() {
    }

    public static String getImeiCode(Context context) {
        // Empty and "0" count as missing. After one full pass s_imei is non-empty, because getOaid
        // ends with a random UUID, so later calls return the cached value.
        if (s_imei == null || s_imei.equals("") || s_imei.equals("0")) {
            try {
                if (ProviderUtils.existLdAppStore(context)) {
                    s_imei = ProviderUtils.getImei(context);
                }

                if (s_imei == null || s_imei.equals("") || s_imei.equals("0")) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // getDeviceId throws SecurityException when the phone-state permission is
                    // missing; the catch below then routes to getOaid.
                    s_imei = telephonyManager.getDeviceId();
                }

                if (s_imei == null || s_imei.equals("") || s_imei.equals("0")) {
                    getOaid(context);
                }
            } catch (Exception e) {
                // Any failure, including one in the provider lookup, ends in getOaid, which
                // overwrites whatever partial value was read.
                e.printStackTrace();
                getOaid(context);
            }
        }

        // Never returns null.
        return s_imei == null ? "" : s_imei;
    }

    /**
     * Overwrites s_imei. Order: android_id, then "oaid" from the private "config" prefs,
     * then a random UUID. The UUID is 32 hex chars without dashes and is kept only in the static
     * field.
     */
    private static void getOaid(Context context) {
        s_imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Besides empty and "0", one fixed android_id value is also treated as unusable here.
        if (s_imei == null || s_imei.equals("") || s_imei.equals("0") || s_imei.equals("9774d56d682e549c")) {
            SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            if (preferences != null) {
                s_imei = preferences.getString("oaid", "");
            }
        }

        if (s_imei == null || s_imei.equals("") || s_imei.equals("0")) {
            s_imei = UUID.randomUUID().toString().replace("-", "");
        }

    }

    public static String getModel() {
        try {
            // Read on every call without caching; the catch returns an empty string.
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getBrand() {
        try {
            return Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSdkVersion() {
        try {
            // Returns the API level in string form.
            return Build.VERSION.SDK;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the same release string as getOsVersion.
     */
    public static String getEmVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEmOpenId(Context context) {
        // Cached once non-null. After the first call the value is either one of the properties or
        // "100", so the properties are read only once.
        if (s_emOpenId == null) {
            try {
                s_emOpenId = Utils.getProperty(context, "ro.product.copenid");
                if (s_emOpenId == null || s_emOpenId.equals("")) {
                    s_emOpenId = Utils.getProperty(context, "phone.openid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (s_emOpenId == null || s_emOpenId.equals("")) {
                s_emOpenId = "100";
            }
        }

        return s_emOpenId;
    }

    public static String getEmCmid(Context context) {
        // Falls back to getImeiCode, so when neither cmid property has a value the result equals
        // whatever the IMEI chain produced.
        if (s_cmid == null) {
            try {
                s_cmid = Utils.getProperty(context, "ro.product.cmid");
                if (s_cmid == null || s_cmid.equals("")) {
                    s_cmid = Utils.getProperty(context, "phone.mechineid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (s_cmid == null || s_cmid.equals("")) {
                s_cmid = getImeiCode(context);
            }
        }

        return s_cmid;
    }

    public static String getAndroidId(Context context) {
        if (s_androidId == null) {
            try {
                // Reads the setting on each call while the field is null, and a null from the
                // settings call is returned as is. If the read throws, the field's value is
                // returned instead.
                return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return s_androidId;
    }

    public static int isEmulator(Context context) {
        // If the detector throws, the flag stays -1, so callers can see -1 and detection is
        // retried on the next call.
        if (s_isEmulator == -1) {
            try {
                s_isEmulator = EmulatorDetector.isEmulator(context) ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return s_isEmulator;
    }

    public static String getPhoneIndex(Context context) {
        try {
            // Not cached: both properties are read on every call, and "0" is returned when neither
            // has a value or the read throws.
            String property = Utils.getProperty(context, "ro.product.index");
            if (property == null || property.equals("")) {
                property = Utils.getProperty(context, "phone.index");
            }

            return property != null && !property.equals("") ? property : "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static String getOsVerEx(Context context) {
        String strVer = "";

        try {
            // FileUtil.getCmid is tried first; a null, empty or failed result falls back to the
            // Android release string.
            strVer = FileUtil.getCmid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strVer == null || strVer.equals("")) {
            strVer = getOsVersion();
        }

        return strVer;
    }
}
