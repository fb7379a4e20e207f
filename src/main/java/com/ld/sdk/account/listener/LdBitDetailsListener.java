/*
 * Receives bill details, passing only the nested DetailsResult.DataBean rather than the whole
 * result.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.DetailsResult;

/**
 * 账单明细: statusCode 1 为成功，失败时 data 为 null
 */
public interface LdBitDetailsListener {

    void callback(int statusCode, String message, DetailsResult.DataBean data);

}
