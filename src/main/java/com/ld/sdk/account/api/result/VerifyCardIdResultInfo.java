/*
 * Decoded ID verification response; isSuccess also requires data.authstatus to equal 1, while
 * isadult is not checked.
 */
package com.ld.sdk.account.api.result;

public class VerifyCardIdResultInfo {

    public int code;
    public DataBean data;
    public String message;

    public boolean isSuccess() {
        return code == BaseResult.SUCCESS && data != null && data.authstatus == 1;
    }

    public static class DataBean {
        public int authstatus;
        public int isadult;
    }
}
