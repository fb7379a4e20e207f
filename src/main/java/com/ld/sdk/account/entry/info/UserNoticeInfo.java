/*
 * Plain record of a user notice: title, body and link, support contact handles, a VIP-notice flag
 * and the coupons to remind the user about.
 */
package com.ld.sdk.account.entry.info;

import com.ld.sdk.account.entry.account.CouponItem;

import java.util.List;

public class UserNoticeInfo {
    public String title;
    public String content;
    public String link;
    public String weChat;
    public String qq;

    public boolean hasVipNotice;
    public List<CouponItem> remindCouponsList;
}
