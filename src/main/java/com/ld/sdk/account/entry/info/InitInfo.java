/*
 * Holds SDK initialisation settings: endpoint URLs, the app version and secret, the auto-init
 * flag, and file paths under the storage root.
 */
package com.ld.sdk.account.entry.info;

public class InitInfo {
    public boolean isAutoInit;
    public String hostUrl;
    public String welfareUrl;
    public String syncUrl;
    public String versionCode;
    public String versionName;
    public String appSecret;
    public String rootDir;              // SD卡根目录
    public String channelFile;          // 渠道信息文件路径
    public String newAccountFile;       // 游戏中分配的新账号文件
}
