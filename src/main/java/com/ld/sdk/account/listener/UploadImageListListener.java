/*
 * Receives the outcome of uploading several images, with the results kept in order.
 */
package com.ld.sdk.account.listener;

import java.util.List;

/**
 * 多个结果的回调: statusCode 1 为成功，list 为按顺序的结果
 */
public interface UploadImageListListener {

    void callBack(int statusCode, String data, List<String> list);

}
