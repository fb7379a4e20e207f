/*
 * Receives the reply to sending a verify code: status code, message text and the parsed response.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.ApiResponse;

/**
 * 发送验证码的回复: statusCode 1 为成功，失败时 data 为 null
 */
public interface VerifyCodeCallback {

    void callback(int statusCode, String message, ApiResponse data);

}
