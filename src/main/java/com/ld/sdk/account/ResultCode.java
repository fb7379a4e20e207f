/*
 * Collects the integer status codes and the user-facing message strings that SDK results carry;
 * interface fields are implicitly public static final, so callers read them as constants.
 */
package com.ld.sdk.account;

public interface ResultCode {

    int UNKNOW = -1; // '未知状态';

    int PHONE_FAIL = 16; // '手机号错误';

    int PHONE_CODE_FAIL = 1;
    int PWD_FAIL = 2; // '密码错误';
    int TOKEN_FAILED = 8; // '获取TOKEN失败';
    int NOT_EXIST_GAME = 9;
    int IP_LIMIT_LOGIN = 10;
    int GAME_LIMIT_LOGIN = 11;

    int GAME_PHONE_VER = 12;
    int WECHAT_VER = 13;
    int QQ_VER = 14;
    int AUTO_VER = 15;


    /**
     * The QR-code states run contiguously from 20 to 24, above the login-failure codes that end at
     * 16.
     */
    int QRCODE_TIME_OUT = 20; //二维码超时
    int QRCODE_LOGIN_SUCCESS = 21; //二维码登陆成功
    int QRCODE_LOGIN_VERIFY = 22; //二维码等待验证
    int QRCODE_LOGIN_REFUSE = 23; //扫码登陆拒绝
    int QRCODE_LOGIN_SCAN = 24; //扫码登陆确认


    /**
     * QUIT_LOGIN holds 2 like PWD_FAIL, so a bare int cannot tell these groups apart without
     * knowing which call produced it.
     */
    int QUIT_LOGIN = 2;
    int QUIT_GAME = 3;

    int RESULT_SYNC_USER_INFO_FAIL = 1005; // 同步更新会员信息出错

    /**
     * General outcomes start at 1000: success is 1000 and errors run from 1001 to 1005; the Desc
     * strings below pair with 1002 to 1004.
     */
    int Result_Success = 1000;
    int Result_Error = 1001;

    int Result_Error_Network = 1002;
    int Result_Error_Exception = 1003;
    int Result_Error_Param = 1004;


    String Result_Desc_Network = "网络异常！";
    String Result_Desc_Exception = "服务器数据错误，请联系客服！";
    String Result_Desc_Param = "参数错误！";


    // 初始化
    int Result_Error_Init_Channel = 2000;
    /**
     * Derived from the channel base: 2000 + 1 = 2001 and 2000 + 2 = 2002, so changing the base
     * moves all three init codes.
     */
    int Result_Error_Init_Exception = Result_Error_Init_Channel + 1;
    int Result_Error_Init_Unknown = Result_Error_Init_Channel + 2;


    String Result_Desc_Init_Channel = "游戏渠道配置错误！";
    String Result_Desc_Init_Exception = "游戏渠道配置异常！";
    String Result_Desc_Init_Unknown = "用户未初始化！";
    String Result_Desc_Login_Unknown = "用户未登录！";
    String Result_Desc_Init_Success = "初始化成功！";
    String Result_Desc_Init_Error = "初始化失败！";




    // 未知异常
    int Result_Error_Login_Unknown = 3000;
    // 未认证
    int Result_Error_Login_Verify = 3001;
    // 上传Card
    int Result_Error_Login_Toast_CardId = 3002;
    // 验证身份证
    int Result_Error_Login_Verify_CardId = 3003;
    // 验证手机
    int Result_Error_Login_Verify_Phone = 3004;
    // 绑定手机
    int Result_Error_Login_Band_Phone = 3005;
    // 上传图片
    int Result_Error_Login_Verify_Img = 3006;

}
