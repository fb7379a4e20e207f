/*
 * Receives the outcome of a game info request as a status, a message and the result.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.GameInfoResult;

/**
 * 游戏信息: statusCode 1 为成功，失败时 data 为 null
 */
public interface GameInfoListener {

    void callback(int statusCode, String message, GameInfoResult data);

}
