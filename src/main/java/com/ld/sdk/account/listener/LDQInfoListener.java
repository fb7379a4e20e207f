/*
 * Receives the outcome of an LDQ version query as a status, a message and the result.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.LDQInfoResult;

/**
 * LDQ版本信息: statusCode 1 为成功，失败时 data 为 null
 */
public interface LDQInfoListener {

    void callback(int statusCode, String message, LDQInfoResult data);

}
