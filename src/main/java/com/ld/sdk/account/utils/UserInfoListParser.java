/*
 * Turns the JSON text stored by UserFileUtil into a UserInfoList. It expects an object with a
 * "list" array whose entries hold "userName" and "password" and an optional "times" login count.
 * Empty input, or text whose "list" cannot be read, gives null.
 */
package com.ld.sdk.account.utils;

import com.ld.sdk.account.entry.info.UserInfo;
import com.ld.sdk.account.entry.info.UserInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json串解析
 */
public class UserInfoListParser {

    /**
     * json -> object
     */
    public static UserInfoList parse(String contents) {
        UserInfoList userInfoList = null;
        try {
            // Null contents throws here and is caught, so it also yields null.
            if (contents.length() > 0) {
                JSONObject jsonObject = new JSONObject(contents);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                userInfoList = new UserInfoList();

                ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

                // If an entry lacks userName or password, getString throws. The object created
                // above is then returned without setUserInfos ever having been called on it.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    String userName = temp.getString("userName");
                    String password = temp.getString("password");
                    UserInfo mUserInfo = new UserInfo(userName, password);
                    // An entry without "times" keeps whatever login count the UserInfo constructor
                    // sets.
                    if (temp.has("times")) {
                        mUserInfo.setLoginTimes(temp.getLong("times"));
                    }
                    userInfos.add(mUserInfo);
                }
                userInfoList.setUserInfos(userInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfoList;
    }
}
