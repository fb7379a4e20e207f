/*
 * Plain record of one charge-history entry, with the amount and time kept as strings and the ids
 * as integers.
 */
package com.ld.sdk.account.entry.info;

/**
 * 充值记录详情
 */
public class DetailsInfo {
    public String statusdesc;
    public String amount;
    public int id;
    public String useruid;
    public String desc;
    public String createtime;
    public int outid;
    public int chargetype;
}
