package com.brinonex.net.service.event;

/**
 * 网关连接状态回调，在主线程调用。
 */
public interface OnlineEventListener {

    /**
     * 网关答复了 token。
     *
     * @param online  网关接受 token 时为 true
     * @param message 网关返回的 message
     */
    void onOnline(boolean online, String message);

    /** 与网关的连接断开。 */
    void onOffline();
}
