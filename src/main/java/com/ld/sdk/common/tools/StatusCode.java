/*
 * Integer codes used for init, login, payment-state, dialog and screen-orientation results.
 */
package com.ld.sdk.common.tools;

public class StatusCode {

    /**
     * Values start at 0 and must stay distinct, since a code only carries meaning by its number.
     */
    public static final int INIT_FAIL = 0;//初始化失败
    public static final int SUCCESS = 1;//成功

    public static final int LOGIN_CLOSE = 2;//登录界面CLOSE

    public static final int ZHIFU_MES = 3;
    public static final int PASS_FAIL = 4;
    public static final int CHECK_NAME = 5;
    public static final int CHECK_PASSWORD = 6;
    public static final int DIALOG_MES = 7;
    //成功
    public static final int PAY_SUCCESS = 8;
    //失败
    public static final int PAY_FAIL = 9;
    public static final int PAY_NO_MESSAGE = 10;

    public static final int NO_INIT = 11;

    public static final int PAY_STATIC_ING = 12;
    public static final int PAY_STATIC_SUCCESS = 13;
    public static final int PAY_STATIC_EXIT = 14;
    public static final int PAY_STATIC_FAIL = 15;
    public static final int PAY_SUCCESS_ING = 16;

    /**
     * Numbering is not in declaration order: PAY_SLEEP is 20 while LANDSCAPE and PORTRAIT take 17
     * and 18, and 19 is left unassigned.
     */
    public static final int PAY_SLEEP = 20;
    public static final int LANDSCAPE = 17;
    public static final int PORTRAIT = 18;
}
