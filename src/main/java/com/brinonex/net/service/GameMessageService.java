/*
 * One shared instance turns the gateway's token answer and any connection loss into
 * OnlineEventListener calls on the main thread. ResponseHandler calls onConfirmResponse and
 * onConnectionLost from the network thread. Each posts a task that reads the current listener when
 * it runs and does nothing when none is set. AccountMgr.startKeepAlive sets the listener before it
 * asks for a gateway.
 */
package com.brinonex.net.service;

import android.os.Handler;
import android.os.Looper;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.service.event.OnlineEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 网关连接状态：把 token 答复和断线转给 OnlineEventListener（主线程）。
 */
public class GameMessageService {

    private static final int CODE_OK = 200;

    private static final GameMessageService INSTANCE = new GameMessageService();

    private final Gson gson = new Gson();
    private volatile OnlineEventListener onlineEventListener;

    private GameMessageService() {
    }

    public static GameMessageService getInstance() {
        return INSTANCE;
    }

    public void setOnlineEventListener(OnlineEventListener onlineEventListener) {
        this.onlineEventListener = onlineEventListener;
    }

    /** 网关对 token 的答复，消息体 {"code":200,"message":"..."}，200 表示上线。 */
    public void onConfirmResponse(GameMessage msg) {
        ConfirmResult result = null;
        try {
            result = gson.fromJson(msg.getBody(), ConfirmResult.class);
        } catch (JsonParseException e) {
            // 消息体无法解析，按未上线处理
        }
        // Online only when the body parsed and its code is exactly 200. {"code":200} gives true;
        // {"code":500} or a body with no code gives false.
        final boolean online = result != null && result.code != null && result.code == CODE_OK;
        // When the body cannot be parsed, or parses to nothing, the raw body text is passed on as
        // the message instead.
        final String message = result != null ? result.message : msg.getBody();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnlineEventListener listener = onlineEventListener;
                if (listener != null) {
                    listener.onOnline(online, message);
                }
            }
        });
    }

    /** 与网关的连接断开。 */
    public void onConnectionLost() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnlineEventListener listener = onlineEventListener;
                if (listener != null) {
                    listener.onOffline();
                }
            }
        });
    }

    private static class ConfirmResult {
        Integer code;
        String message;
    }
}
