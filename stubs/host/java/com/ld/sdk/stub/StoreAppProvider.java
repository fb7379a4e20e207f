/*
 * Stand-in for the vendor's store app, a host program that cannot be had here. On a device the
 * store app shares the account list, a device id and the game's sub-channel with the SDK through a
 * ContentProvider under the authority "com.android.flysilkworm.app.shared", which ProviderUtils
 * calls with ContentResolver.call(uri, method, arg, extras). This plain provider answers those
 * calls; a run registers it with
 * Robolectric.setupContentProvider(StoreAppProvider.class, StoreAppProvider.AUTHORITY).
 */
package com.ld.sdk.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class StoreAppProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.flysilkworm.app.shared";

    /** package name → sub-channel ("eindex"), set by a run. */
    private static final Map<String, String> SUB_CHANNELS = new HashMap<>();
    /** The device id, made once. */
    private static String imei;

    /** The account-list text last written, kept as the SDK sent it (already encrypted). */
    private String userInfo;

    public static synchronized void setSubChannel(String pkg, String eindex) {
        SUB_CHANNELS.put(pkg, eindex);
    }

    private static synchronized String subChannel(String pkg) {
        String eindex = SUB_CHANNELS.get(pkg);
        return eindex == null ? "" : eindex;
    }

    private static synchronized String imei() {
        if (imei == null) {
            imei = "86" + String.format("%013d", ThreadLocalRandom.current().nextLong(10_000_000_000_000L));
        }
        return imei;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        switch (method) {
            case "exist":
                return out;
            case "read":
                out.putString("user_info", userInfo);
                return out;
            case "write":
                userInfo = arg;
                return out;
            case "imei":
                out.putString("imei", imei());
                return out;
            case "eindex":
                out.putString("eindex", subChannel(arg));
                return out;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
