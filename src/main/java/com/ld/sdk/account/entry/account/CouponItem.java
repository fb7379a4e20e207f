/*
 * Plain data holder for one coupon; amounts and end time stay text, so comparing them needs
 * parsing first.
 */
package com.ld.sdk.account.entry.account;

/**
 * One coupon. amount and minamount are in yuan, endtime in epoch milliseconds as text.
 */
public class CouponItem {
    public int id;
    public String name;
    public String amount;
    public String minamount;
    public String gameid;
    public String endtime;
}
