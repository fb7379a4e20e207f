package com.ld.sdk.account.api.result;

/**
 * The data of user/initGame: the game's settings on the account service.
 */
public class InitResult {

    /**
     * 注册方式
     */
    public int regtype;
    /**
     * 1 = 关闭百度统计
     */
    public int closebaidu;
    /**
     * 1 = 支付前需实名
     */
    public int payverifycard;
}
