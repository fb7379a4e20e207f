package com.ld.sdk.account.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ld.sdk.account.ResultCode;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.utils.Utils;

import java.util.regex.Pattern;

/**
 * The type Verify desc.
 */
public class VerifyDesc {
    /**
     * The constant INIT_SUCCESS.
     */
    public static final String INIT_SUCCESS = "初始化成功";
    /**
     * The constant INIT_FAILURE.
     */
    public static final String INIT_FAILURE = "初始化失败";
    /**
     * The constant ACCOUNT_NUMBER_AND_PASSWORD_NULL.
     */
    public static final String ACCOUNT_NUMBER_AND_PASSWORD_NULL = "账号或密码不能为空";
    /**
     * The constant LIMIT_LOGIN_USER_NO_BIND_PHONE.
     */
    public static final String LIMIT_LOGIN_USER_NO_BIND_PHONE = "限制登录，用户没有绑定手机";
    /**
     * The constant LOGIN_SUCCESS.
     */
    public static final String LOGIN_SUCCESS = "登录成功";
    /**
     * The constant ACCOUNT_IS_NUMERIC.
     */
    public static final String ACCOUNT_IS_NUMERIC = "账号不能为纯数字";
    /**
     * The constant PHONE_NUMBER_NULL.
     */
    public static final String PHONE_NUMBER_NULL = "手机号不能为空";
    /**
     * The constant PHONE_NUMBER_FORMAT_ERROR.
     */
    public static final String PHONE_NUMBER_FORMAT_ERROR = "手机号格式错误";
    /**
     * The constant VERIFY_CODE_NULL.
     */
    public static final String VERIFY_CODE_NULL = "验证码不能为空";
    /**
     * The constant LOGIN_PASSWORD_FORMAT_ERROR.
     */
    public static final String LOGIN_PASSWORD_FORMAT_ERROR = "密码需为6-20位";
    /**
     * The constant TWICE_INPUT_PASSWORD_ATYPISM.
     */
    public static final String TWICE_INPUT_PASSWORD_ATYPISM = "两次输入密码不一致";
    /**
     * The constant NICK_NAME_NULL.
     */
    public static final String NICK_NAME_NULL = "昵称不能为空";
    /**
     * The constant NICK_NAME_FORMAT_ERROR.
     */
    public static final String NICK_NAME_FORMAT_ERROR = "昵称不符合规范";
    /**
     * The constant CARD_ID_NULL.
     */
    public static final String CARD_ID_NULL = "身份证号码不能为空";
    /**
     * The constant REAL_NAME.
     */
    public static final String REAL_NAME = "姓名不能为空";
    /**
     * The constant REAL_NAME_FORMAT_ERROR.
     */
    public static final String REAL_NAME_FORMAT_ERROR = "姓名格式错误";
    /**
     * The constant INIT_PARAMETER_ERROR.
     */
    public static final String INIT_PARAMETER_ERROR = "参数错误";

    /**
     * 手机号验证规则
     *
     * @param phone the phone
     * @return string string
     */
    public static String phoneValidation(String phone) {
        // An empty return means every check passed; otherwise the return is the message of the
        // first check that failed.
        if (TextUtils.isEmpty(phone)) {
            return PHONE_NUMBER_NULL;
        }
        if (!Utils.phoneValidation(phone)) {
            return PHONE_NUMBER_FORMAT_ERROR;
        }
        return "";
    }

    /**
     * 手机号和密码验证规则
     *
     * @param phone    the phone
     * @param password the password
     * @param code     the code
     * @return string string
     */
    public static String phoneAndCodePasswordValidation(String phone, String password, String code) {

        if (TextUtils.isEmpty(phone)) {
            return PHONE_NUMBER_NULL;
        }
        // Both fields are checked for presence before the phone format, so an empty code is
        // reported even when the phone is malformed. The password is checked last.
        if (TextUtils.isEmpty(code)) {
            return VERIFY_CODE_NULL;
        }
        if (!Utils.phoneValidation(phone)) {
            return PHONE_NUMBER_FORMAT_ERROR;
        }

        if (!Utils.passwordValidation(password)) {
            return LOGIN_PASSWORD_FORMAT_ERROR;
        }
        return "";
    }

    /**
     * 手机号验证码验证规则
     *
     * @param phone the phone
     * @param code  the code
     * @return string string
     */
    public static String phoneAndCodeValidation(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            return PHONE_NUMBER_NULL;
        }
        if (TextUtils.isEmpty(code)) {
            return VERIFY_CODE_NULL;
        }
        if (!Utils.phoneValidation(phone)) {
            return PHONE_NUMBER_FORMAT_ERROR;
        }
        return "";
    }

    /**
     * 账号密码规则
     *
     * @param username the username
     * @param password the password
     * @return string string
     */
    public static String AccountAndPasswordValidation(String username, String password) {
        // Either field empty gives the same combined message. Only the password format is checked
        // here, not the username.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return ACCOUNT_NUMBER_AND_PASSWORD_NULL;
        }
        if (!Utils.passwordValidation(password)) {
            return LOGIN_PASSWORD_FORMAT_ERROR;
        }
        return "";
    }

    /**
     * 注册账号规则
     *
     * @param username        the username
     * @param password        the password
     * @param confirmPassword the confirm password
     * @return string string
     */
    public static String accountRegister(String username, String password, String confirmPassword) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            return ACCOUNT_NUMBER_AND_PASSWORD_NULL;
        }

        // This runs only after the username is known to be non-empty, because isNumeric("") is
        // true.
        if (isNumeric(username)) {
            return ACCOUNT_IS_NUMERIC;
        }

        if (!Utils.passwordValidation(password)) {
            return LOGIN_PASSWORD_FORMAT_ERROR;
        }

        // The confirmation is compared only after the password passes its format check. A short
        // password that also mismatches reports the length message.
        if (!password.equals(confirmPassword)) {
            return TWICE_INPUT_PASSWORD_ATYPISM;
        }

        return "";
    }

    /**
     * 密码是否匹配
     *
     * @param context         the context
     * @param username        the username
     * @param password        the password
     * @param confirmPassword the confirm password
     * @return boolean boolean
     */
    public static boolean passwordValidation(Context context, String username, String password, String confirmPassword) {

        // Shows the mismatch toast itself and returns false; no message string is returned to the
        // caller.
        if (!password.equals(confirmPassword)) {
            Toast.makeText(context, TWICE_INPUT_PASSWORD_ATYPISM, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 昵称规则
     *
     * @param context  the context
     * @param nickName the nick name
     * @return boolean boolean
     */
    public static boolean nickNameValidation(Context context, String nickName) {

        // Only the exact empty string is rejected here. A name of only spaces fails the next check
        // instead, because any space is rejected.
        if (nickName.equals("")) {
            Toast.makeText(context, NICK_NAME_NULL, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Rejects any space or tab, any of / \ : * ? " < > |, or any character in the Unicode
        // "other symbol" category (So).
        if (nickName.contains(" ") ||
                nickName.matches(".*[/\\\\:*?\"<>|\t].*") ||
                nickName.matches(".*\\p{So}.*")) {
            // 包含非法字符
            Toast.makeText(context, NICK_NAME_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 身份真实姓名及身份证号验证
     *
     * @param cardId   the card id
     * @param realname the realname
     * @return string string
     */
    public static String verifyIdCard(String cardId, String realname) {
        // The name is validated before the card number, so a bad name is reported even when the
        // card number is also empty.
        if (realname.equals("")) {
            return REAL_NAME;
        }

        // 姓名只有汉字和中间的分割符·，相当于带分割符的汉字组合
        if (realname.contains("·") || realname.contains("•")) {
            // Exactly one separator (U+00B7 or U+2022) is allowed, between two non-empty runs of
            // ideographs in U+4E00–U+9FA5. A second separator fails.
            if (!realname.matches("^[\\u4e00-\\u9fa5]+[\u00b7\u2022][\\u4e00-\\u9fa5]+$")) {
                return REAL_NAME_FORMAT_ERROR;
            }
        } else {
            // Without a separator, the name must have at least two ideographs from that range. A
            // single character fails.
            if (!realname.matches("^[\\u4e00-\\u9fa5]+$") || realname.length() <= 1) {
                return REAL_NAME_FORMAT_ERROR;
            }
        }

        if (cardId.equals("")) {
            return CARD_ID_NULL;
        }

        // The input is valid when IDCardValidate returns it unchanged. Otherwise validateIdCard10
        // gets a second chance through element [2]. If neither matches, the returned string is the
        // first result, or [2] when that is non-null.
        String result = Utils.IDCardValidate(cardId);
        if (!result.equals(cardId)) {
            //验证1.0，将输入的身份证与生成的身份证再次对比
            String[] cResult = Utils.validateIdCard10(cardId);
            if (cResult != null) {
                if (cResult[2] != null) result = cResult[2];
                if (result.equals(cardId)) return "";
            }
            return result;
        }
        return "";
    }


    /**
     * Is numeric boolean.
     *
     * @param str the str
     * @return boolean boolean
     */
    public static boolean isNumeric(String str) {
        // matches() needs the whole string to be ASCII digits. Because of "*", the empty string
        // also counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {

            return false;
        }
        return true;
    }

    /**
     * Check login boolean.
     *
     * @param userinfo the userinfo
     * @param listener the listener
     * @return boolean boolean
     */
    public static boolean checkLogin(final LoginInfo userinfo, final LoginListener listener) {
        // loginmode must not be null. Any mode other than "phone" or "username" returns true
        // without checks.
        if (userinfo.loginmode.equals(LoginInfo.MODE_PHONE)) {
            if (TextUtils.isEmpty(userinfo.phone)) {
                // Every failure reports Result_Error_Param to the listener once and returns false.
                // The listener is never called on success.
                listener.callback(ResultCode.Result_Error_Param, PHONE_NUMBER_NULL, null);
                return false;
            }
            // Only the presence of phone and code is checked in this mode, not the phone format.
            if (TextUtils.isEmpty(userinfo.auth)) {
                listener.callback(ResultCode.Result_Error_Param, VERIFY_CODE_NULL, null);
                return false;
            }

        } else if (userinfo.loginmode.equals(LoginInfo.MODE_USERNAME)) {
            if (TextUtils.isEmpty(userinfo.username) || TextUtils.isEmpty(userinfo.password)) {
                listener.callback(ResultCode.Result_Error_Param, ACCOUNT_NUMBER_AND_PASSWORD_NULL, null);
                return false;
            }
            // The username is held to the same rule as the password (Utils.passwordValidation),
            // with its own message.
            if (!Utils.passwordValidation(userinfo.username)) {
                listener.callback(ResultCode.Result_Error_Param, "账号需为6-20位字符", null);
                return false;
            }
            // Pure-digit usernames are rejected only when isAccountReg is set. Otherwise a numeric
            // username passes this step.
            if (userinfo.isAccountReg && isNumeric(userinfo.username)) {
                listener.callback(ResultCode.Result_Error_Param, ACCOUNT_IS_NUMERIC, null);
                return false;
            }
            if (!Utils.passwordValidation(userinfo.password)) {
                listener.callback(ResultCode.Result_Error_Param, LOGIN_PASSWORD_FORMAT_ERROR, null);
                return false;
            }
        }
        return true;
    }
}
