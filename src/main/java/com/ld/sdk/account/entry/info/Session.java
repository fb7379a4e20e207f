/*
 * Serializable snapshot of a user's session state: credentials, identity, verification and
 * real-name flags, VIP data and display settings. getSession looks up a stored session in
 * UserDataBase by key and falls back to a fresh default instance, so it never returns null.
 */
package com.ld.sdk.account.entry.info;

import android.content.Context;

import com.ld.sdk.account.db.UserDataBase;

import java.io.Serializable;

public class Session implements Serializable {
    /**
     * The id is fixed at 2, so serialized data carrying any other id fails to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2L;
    public boolean isLogin;
    public String sessionId;
    public String userName;
    public String password;
    public String ldbit;
    public String email;
    public double money;
    public String oldId;
    public String gmUrl;
    public int verifyID;
    public int authstatus;
    public int loginWay;
    public String loginInfo;
    public String timestamp;
    public int realNameStatus;
    public int chargeLimit;
    public boolean firstlogin;
    public String key;
    public String sign;
    public String avatarUrl;  //头像网址
    public String newPassword;
    public boolean isRegister;
    public String vipLevel;
    public String nickName;
    public String mobile;
    public String realName;
    public String cardId;
    public String score;    // 积分
    public String postUrl;
    public int autoLogin;
    public boolean isPhoneRegister = false;

    public int vipup;
    public long lastLoginTime;// 最后一次登录时间
    public int age;
    public boolean isAdult;// 是否成年
    public boolean isVerifyPhone;
    public boolean hasPhone;
    public int hideBindPhone;   // 是否需要隐藏绑定手机号
    public int chargeLimitViewCfg;
    public int loginRealNameCfg;    // 登录实名
    public static Session getSession(Context context, String key) {
        Session session = UserDataBase.getInstance(context).getSessionByUserName(key);
        // A missing record yields a new Session with isLogin false, numeric fields at zero and
        // strings null.
        if (session == null) {
            session = new Session();
        }
        return session;
    }
}
