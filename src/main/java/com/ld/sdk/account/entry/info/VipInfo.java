/*
 * Holds a message and a list of VIP tiers, where each VipupBean describes one tier's level,
 * minimum charge, title, rebate, discount, status and image URLs.
 */
package com.ld.sdk.account.entry.info;

import java.util.List;

public class VipInfo {

    public String msg;
    public List<VipupBean> vipup;

    public static class VipupBean {

        public int id;
        public int vipLevel;
        public int vipMinCharge;
        public String vipTitle;
        public String vipRebate;
        public int status;
        public String vipTitleImgUrl;
        public String vipDesc;
        public String vipImgUrl;
        public int vipDiscount;

    }
}
