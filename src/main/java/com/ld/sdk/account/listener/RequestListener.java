/*
 * Callback that carries a request's status code and one text payload.
 */
package com.ld.sdk.account.listener;

/**
 * 请求结果监听: statusCode 1 (StatusCode.SUCCESS) 为成功，其他为失败，data 为成功的数据或失败的原因
 */
public interface RequestListener {

    void callback(int statusCode, String data);

}
