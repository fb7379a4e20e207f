/*
 * Carries form input for account operations such as login, password change, phone change and
 * real-name entry. The integer constants number four login methods from 1 to 4, which matches the
 * int type of loginWay.
 */
package com.ld.sdk.account.entry.info;

public class AccountInfo {
    // loginway
    public final static int ACCOUNT_PASSWORD_LOGIN = 1;     // 帐号密码登录
    public final static int PHONE_VERIFY_CODE_LOGIN = 2;    // 手机号验证码登陆
    public final static int QQ_LOGIN = 3;                   // QQ登录
    public final static int WX_LOGIN = 4;                   // 微信登录

    public String userName;                     // 用户名
    public String password;                     // 密码
    public String phone;                        // 手机号
    public String verifyCode;                   // 验证码
    public String oldPassword;                  // 旧密码
    public String confirmNewPwd;                // 确认秘密码
    public boolean isAutoLogin;                 // 是否自动登录
    public String nickName;
    public String newPhone;
    public String realName;                     // 真实姓名
    public String card;                         // 身份证号
    public String loginInfo;
    public int loginWay;
}
