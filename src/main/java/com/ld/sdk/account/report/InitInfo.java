/*
 * Plain data holder passed to IReportApi.init, with public fields and no checks.
 */
package com.ld.sdk.account.report;

public class InitInfo {

    public String channel; //渠道
    public int appKey;
    public String appName;

}
