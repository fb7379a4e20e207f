/*
 * One shared instance moves each push body from the network thread to the main thread and hands it
 * to the listener that AccountMgr.startKeepAlive registers. The listener is read when the posted
 * task runs, not when the push arrives. So a push queued before the listener is replaced goes to
 * the newer listener, and it is dropped when none is set.
 */
package com.brinonex.net.service;

import android.os.Handler;
import android.os.Looper;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.service.event.PushMsgEventListener;

/**
 * 网关推送分发：把每条 PUSH 的消息体交给 PushMsgEventListener（主线程）。
 */
public class DispatchGameMessageService {

    private static final DispatchGameMessageService INSTANCE = new DispatchGameMessageService();

    private volatile PushMsgEventListener pushMsgEventListener;

    private DispatchGameMessageService() {
    }

    public static DispatchGameMessageService getInstance() {
        return INSTANCE;
    }

    public void setPushMsgEventListener(PushMsgEventListener pushMsgEventListener) {
        this.pushMsgEventListener = pushMsgEventListener;
    }

    public void onPushMsg(GameMessage msg) {
        final String body = msg.getBody();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PushMsgEventListener listener = pushMsgEventListener;
                if (listener != null) {
                    listener.onPushMsg(body);
                }
            }
        });
    }
}
