/*
 * Receives the account message list together with a status code and a message text.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.AccountMsgInfo;

import java.util.List;

/**
 * 消息列表: statusCode 1 为成功，失败时 data 为 null
 */
public interface MsgListener {

    void callback(int statusCode, String message, List<AccountMsgInfo> data);

}
