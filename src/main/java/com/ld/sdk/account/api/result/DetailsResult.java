package com.ld.sdk.account.api.result;

import com.ld.sdk.account.entry.info.DetailsInfo;

import java.util.List;

/**
 * The type Details result.
 */
public class DetailsResult {
    /**
     * The Code.
     */
    public int code;
    /**
     * The Message.
     */
    public String message;
    /**
     * The Data.
     */
    public DataBean data;

    /**
     * The type Data bean.
     */
    public static class DataBean {
        /**
         * The Ldbitbilllist.
         */
        public List<DetailsInfo> ldbitbilllist;
        /**
         * The Gamebilllist.
         */
        public List<DetailsInfo> gamebilllist;
    }
}
