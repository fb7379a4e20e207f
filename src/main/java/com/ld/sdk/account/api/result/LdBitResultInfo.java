package com.ld.sdk.account.api.result;

/**
 * The type Ld bit result info.
 */
public class LdBitResultInfo {

    /**
     * The Data.
     */
    public DataBean data;

    /**
     * The Code.
     */
    public int code;

    /**
     * The Message.
     */
    public String message;

    /**
     * The type Data bean.
     */
    public static class DataBean {

        /**
         * The Order status.
         *
         * **/
        public String order_status;

        /**
         * The Ldscore.
         *
         * */
        public String  ldscore;


        /**
         *  The Ldbit charge.
         *  */
        public String ldbitcharge;

        /**
         * The Ldbit num.
         * */
        public String ldbitnum;


        /**
         * The Vip discount.
         */
        public int vipdiscount;
    }
}
