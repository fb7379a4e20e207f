/*
 * Receives the outcome of a single image upload as a code and a text.
 */
package com.ld.sdk.account.listener;

/**
 * 上传结果: statusCode 1 为成功，data 为文件的 url，其他为失败的原因
 */
public interface UploadImageListener {

    void callBack(int statusCode, String data);

}
