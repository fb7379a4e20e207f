/*
 * Lazily builds one shared holder of two Preference wrappers over separate files, one for user
 * data and one for device data. It hands them out through static getters.
 */
package com.ld.sdk.common.tools.pref;

public class UserPreference {

  private String PREF_FILE_USER = "ldsdk_user_pref_file";
  private String PREF_FILE_DEVICE = "ldsdk_device_pref_file";
  private Preference preferenceUser;
  private Preference preferenceDevice;
  private final static Object KEY = new Object();
  private static volatile UserPreference instance = null;

  private UserPreference() {
    preferenceUser = new Preference(PREF_FILE_USER);
    preferenceDevice = new Preference(PREF_FILE_DEVICE);
  }

  /**
   * Double-checked locking: the volatile field and the second null check under the lock keep two
   * racing threads from both constructing an instance.
   */
  private static UserPreference getInstance() {
    if (instance == null) {
      synchronized (KEY) {
        if (instance == null) {
          instance = new UserPreference();
        }
      }
    }
    return instance;
  }

  public static Preference getUserPreference() {
    return getInstance().preferenceUser;
  }

  public static Preference getDevicePreference() {
    return getInstance().preferenceDevice;
  }

}
