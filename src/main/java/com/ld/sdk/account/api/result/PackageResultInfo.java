/*
 * Holds a decoded package-list response: a status code, a message, and a data object with two
 * lists of package entries, one received and one unreceived, sharing the same entry type.
 * isSuccess is the check callers can make before reading data.
 */
package com.ld.sdk.account.api.result;

import java.util.List;

public class PackageResultInfo {

    public int code;
    public DataBean data;
    public String message;

    /**
     * True only when code equals BaseResult.SUCCESS and data is present; either list inside data
     * may still be null.
     */
    public boolean isSuccess() {
        return code == BaseResult.SUCCESS && data != null;
    }

    public static class DataBean {
        public List<ReceivedlistBean> receivedlist;
        public List<ReceivedlistBean> unreceivedlist;

        public static class ReceivedlistBean {
            public int id;
            public String packageName;
            public String packageCode;
            public String packageCondition;
            public String packageDesc;
            public String packageSltUrl;
            public String addTime;
            public int status;
            public int sort;
            public int isreser;
            public String packageType;
            public int viplevel;
            public String packageFunction;
            public String logindays;
            public int unusedAmount;
            public int usedAmount;
            public int isapp;
            public String phonecheck;
            public String packageContent;
            public int gameid;
            public String gameName;
            public int platform;
        }
    }
}
