/*
 * Wraps a list of UserInfo and serializes it by hand into a {list:[...]} string by joining each
 * element's own toJson output with commas. An empty list serializes to null rather than to an
 * empty array.
 */
package com.ld.sdk.account.entry.info;

import java.util.ArrayList;

public class UserInfoList {

    private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

    public UserInfoList() {
    }

    public UserInfoList(ArrayList<UserInfo> items) {
        // The given list is stored as is, without a copy, and a null list makes toJson throw
        // NullPointerException.
        this.userInfos = items;
    }

    public ArrayList<UserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public String toJson() {
        StringBuffer buffer = new StringBuffer();
        if (userInfos.size() > 0) {
            buffer.append("{list:[");
            for (int i = 0; i < userInfos.size(); i++) {
                // A comma follows every element except the last; for example, three users give
                // a,b,c.
                if (i != userInfos.size() - 1) {
                    buffer.append(userInfos.get(i).toJson()).append(",");
                } else {
                    buffer.append(userInfos.get(i).toJson());
                }
            }
            buffer.append("]}");
            return buffer.toString();
        } else {
            return null;
        }
    }
}
