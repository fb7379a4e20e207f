/*
 * Holds one saved login and turns it into JSON text for the account file. loginTimes starts at 0
 * and changes only through setLoginTimes. The password has no getter and leaves the object only
 * through toJson.
 */
package com.ld.sdk.account.entry.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved account of the account file: name, password and how often it logged in.
 */
public class UserInfo {

    private String userName;
    private String password;
    private long loginTimes;

    public UserInfo(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public long getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(long loginTimes) {
        this.loginTimes = loginTimes;
    }

    /**
     * The fields UserInfoListParser reads back: userName, password, times.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("userName", userName);
            json.put("password", password);
            // The count is written under the key times, not loginTimes, so a reader must use that
            // key.
            json.put("times", loginTimes);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error an empty object is returned, so that stored entry would carry no
            // name, password or count.
            return "{}";
        }
    }
}
