/*
 * Callback contract for redeeming a gift code: the caller is handed one of the result codes below,
 * a message and the gift code itself.
 */
package com.ld.sdk.account.listener;

/**
 * 表示领取礼包相关结果的接口
 */
public interface ReceiveGiftCallback {

    /** 服务器错误 */
    public static final int SERVIER_ERROR = -1;
    /** 请求成功 */
    public static final int SUCCESS = 200;
    /** 激活码已经领取过 */
    public static final int RECEIVED = 1;
    /** 激活码不存在 */
    public static final int NO_CODE = 2;
    /** 激活码失效, 已经过了有效期 */
    public static final int VERIFY_CODE = 3;
    /** 激活码错误 */
    public static final int VERIFY_ERROR = 4;
    /** 当前用户等级条件不满足 */
    public static final int CONDITIONS_NOT_MET = 5;

    public void callback(int resultCode, String responseInfo, String giftCode);

}
