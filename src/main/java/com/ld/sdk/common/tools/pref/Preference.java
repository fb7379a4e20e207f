/*
 * Wraps one Android SharedPreferences file, named at construction and opened in private mode, with
 * typed getters and setters plus key removal and whole-file clearing. Each method reopens the file
 * through getSharedPreferences, so an instance holds only the name and callers pass a Context on
 * every call. String, string-set and removePre writes use apply, which returns before the disk
 * write finishes. Boolean, int, float and long writes, clearPreference and clearKey use commit,
 * which writes synchronously.
 */
package com.ld.sdk.common.tools.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class Preference {

  /**
   * Instances built with the same name read and write the same stored file.
   */
  private String name;
  public final static String DIALOG_MSG_TAG = "dialogMsgSet";
  public final static String DIALOG_COUPON_TAG = "dialogCouponSet";
  public final static String MSG_TAG = "msgSet";
  public final static String GIFT_TAG = "giftSet";
  public final static String COUPON_TAG = "couponSet";

  public Preference(String name) {
    this.name = name;
  }

  public String getPrefString(Context context, String key, String defaultValue) {
    return getSharedPreferences(context).getString(key, defaultValue);
  }

  public void setPrefString(Context context, String key,
      String value) {
    getSharedPreferences(context).edit().putString(key, value).apply();
  }

  /**
   * Passes null as the default, so an absent key yields null rather than an empty set.
   */
  public Set getPrefStringSet(Context context, String key) {
    return getSharedPreferences(context).getStringSet(key, null);
  }

  public void setPrefStringSet(Context context, String key,
      Set values) {
    getSharedPreferences(context).edit().putStringSet(key, values).apply();
  }

  /**
   * Same removal as clearKey, but through apply instead of commit.
   */
  public void removePre(Context context, String key) {
    getSharedPreferences(context).edit().remove(key).apply();
  }


  public boolean getPrefBoolean(Context context, String key,
      boolean defaultValue) {
    return getSharedPreferences(context).getBoolean(key, defaultValue);
  }

  /**
   * Lets callers tell an absent key from a stored value that equals the default a getter would
   * return.
   */
  public boolean hasKey(Context context, String key) {
    return getSharedPreferences(context).contains(key);
  }

  public void setPrefBoolean(Context context, String key,
      boolean value) {
    getSharedPreferences(context).edit().putBoolean(key, value).commit();
  }

  public void setPrefInt(Context context, String key, int value) {
    getSharedPreferences(context).edit().putInt(key, value).commit();
  }

  public int getPrefInt(Context context, String key, int defValue) {
    return getSharedPreferences(context).getInt(key, defValue);
  }

  public void setPrefFloat(Context context, String key, float value) {
    getSharedPreferences(context).edit().putFloat(key, value).commit();
  }

  public float getPrefFloat(Context context, String key, float defValue) {
    return getSharedPreferences(context).getFloat(key, defValue);
  }

  public void setPrefLong(Context context, String key, long value) {
    getSharedPreferences(context).edit().putLong(key, value).commit();
  }

  public long getPrefLong(Context context, String key, long defValue) {
    return getSharedPreferences(context).getLong(key, defValue);
  }

  /**
   * Looked up on every call rather than cached, which is why each public method needs a Context.
   */
  private SharedPreferences getSharedPreferences(Context context) {
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  /**
   * Removes every key in this named file only; other Preference files are untouched.
   */
  public void clearPreference(Context context) {
    final SharedPreferences.Editor editor = getSharedPreferences(context)
        .edit();
    editor.clear();
    editor.commit();
  }

  public void clearKey(Context context, String key) {
    final SharedPreferences.Editor editor = getSharedPreferences(context)
        .edit();
    editor.remove(key);
    editor.commit();
  }

}
