/*
 * Holds the two coupon lists that one coupon reply carries, each made of CouponItem entries.
 */
package com.ld.sdk.account.api.result;

import com.ld.sdk.account.entry.account.CouponItem;

import java.util.List;

/**
 * The data of coupon/myCoupon and coupon/notifyCoupon: the usable coupons and the expired ones.
 */
public class CouponResultInfo {

    public List<CouponItem> couponlist;
    public List<CouponItem> expiredlist;
}
