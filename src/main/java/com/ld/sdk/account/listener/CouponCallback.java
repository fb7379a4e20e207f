/*
 * Receives the outcome of a coupon request as a status code, a message and the parsed coupon
 * lists.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.CouponResultInfo;

/**
 * 优惠券: statusCode 1 为成功，失败时 data 为 null
 */
public interface CouponCallback {

    void callback(int statusCode, String message, CouponResultInfo data);

}
