/*
 * Generic one-argument callback that receives a single parsed reply of type T.
 */
package com.ld.sdk.account.listener;

/**
 * 接口回调: result 为解析后的回复，请求失败时为 null
 */
public interface RequestCallback<T> {

    void callback(T result);

}
