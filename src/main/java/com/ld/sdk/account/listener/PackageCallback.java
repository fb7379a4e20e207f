/*
 * Receives the received-gift entries of a package reply, together with a status code and message
 * text.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.PackageResultInfo;

import java.util.List;

/**
 * 礼包列表: statusCode 1 为成功，失败时 data 为 null
 */
public interface PackageCallback {

    void callback(int statusCode, String message, List<PackageResultInfo.DataBean.ReceivedlistBean> data);

}
