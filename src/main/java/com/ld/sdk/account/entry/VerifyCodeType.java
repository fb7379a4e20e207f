/*
 * Each constant carries the fixed smstype text for one verification purpose, which can differ from
 * the constant name; for example, FIND_PASSWORD yields findpwd.
 */
package com.ld.sdk.account.entry;

/**
 * What an SMS code is for; smstype is the text that user/sendSms takes.
 */
public enum VerifyCodeType {
    LOGIN("login"),                 // 手机号登录
    REGISTER("register"),           // 手机号注册
    FIND_PASSWORD("findpwd"),       // 找回密码
    BIND_PHONE("bindphone"),        // 绑定手机
    MODIFY_PHONE("modifyphone");    // 解绑或修改手机

    public final String smstype;

    VerifyCodeType(String smstype) {
        this.smstype = smstype;
    }
}
