package com.ld.sdk.account.api.result;

/**
 * The type Login result info.
 */
public class LoginResultInfo {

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
         * The First login.
         */
        public int firstlogin;

        /**
         * The Isadult.
         */
        public int isadult;

        /**
         * The Uid.
         */
        public String uid;

        /**
         * The Nickname.
         */
        public String nickname;

        /**
         * The Token.
         */
        public String token;

        /**
         * The Username.
         */
        public String username;

        /**
         * The Viplevel.
         */
        public int viplevel;

        /**
         * The Phone.
         */
        public String phone;

        /**
         * The Realname.
         */
        public String realname;

        /**
         * The Cardid.
         */
        public String cardID;

        /**
         * The Isbindphone.
         *    1=已綁定  0=未綁定
         */
        public int isbindphone;

        /**
         * The Isreg.
         *    注册方式
         */
        public int isreg;

        /**
         * The Sign.
         */
        public String sign;

        /**
         * The Timestamp.
         */
        public String timestamp;

        /**
         * The Portraiturl.
         */
        public String portraiturl;

        /**
         * The Ldbit.
         */
        public int ldbit;
    }
}
