/*
 * Receives the reply text of a request once it finishes, whether or not it succeeded.
 */
package com.ld.sdk.account.api;

/**
 * 文本接口的回调: body 为回复的内容，请求失败时为 ""
 */
public interface TextCallback {

    void onFinish(String body);

}
