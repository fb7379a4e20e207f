/*
 * Receives LdBit information, passing only the nested LdBitResultInfo.DataBean payload.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.LdBitResultInfo;

/**
 * 雷币信息: statusCode 1 为成功，失败时 data 为 null
 */
public interface LdBitListener {

    void callback(int statusCode, String message, LdBitResultInfo.DataBean data);

}
