package com.brinonex.net.service.event;

/**
 * 网关推送回调，在主线程调用。
 */
public interface PushMsgEventListener {

    /** @param message 推送的消息体(JSON 文本) */
    void onPushMsg(String message);
}
