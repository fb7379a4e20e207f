/*
 * Receives the member VIP information with a status code and message text.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.VipInfo;

/**
 * 会员信息: statusCode 1 为成功，失败时 data 为 null
 */
public interface VipInfoListener {

    void callback(int statusCode, String message, VipInfo data);

}
