/*
 * Holds a login or registration request: credentials, third-party identity data and the chosen
 * mode. The six MODE_ string constants name the username, phone, QQ, WeChat, QR-code and automatic
 * modes, and they share the String type of loginmode.
 */
package com.ld.sdk.account.entry.info;

public class LoginInfo {
    public final static String MODE_USERNAME = "username";
    public final static String MODE_PHONE = "phone";
    public final static String MODE_QQ = "qq";
    public final static String MODE_WECHAT = "wechat";
    public final static String MODE_QRCODE = "qrcode";
    public final static String MODE_AUTO = "auto";
    // 请求登录的用户信息
    public String username;
    public String password;
    public String passwordConfirm;
    public String uid;
    public String phone;
    public String token;
    public String appid;
    public String outopenid;
    public String nickname;
    public String portraiturl;
    public String auth;
    public String newpwd;
    public String loginmode;
    public boolean isAccountReg;
}
