/*
 * Callback contract for login results: an implementation receives one of the three result codes
 * below, a message and the resulting Session.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.Session;

/**
 * 登录接口
 */
public interface LoginListener {

    //登录成功
    public static final int LOGIN_SUCCESS = 0;
    //登录失败
    public static final int LOGIN_FAIL = 1;
    //登录取消
    public static final int QUIT_LOGIN = 2;

    public void callback(int resultCode, String responseInfo, Session session);

}
