/*
 * Holds the SDK's service base URLs, local file locations and a fallback init JSON in one lazily
 * created, process-wide instance returned by getInstance. Callers read base URLs and build file
 * paths through the getters. Each file-path getter prefixes the current rootDir, so changing the
 * root through setApiConfig or setRootDir moves every such path at once. setApiConfig copies
 * non-empty values from an InitInfo over the defaults, so it must run before the getters for those
 * overrides to take effect. The fields are plain members; only instance creation is synchronized.
 */
package com.ld.sdk.account.api;

import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.utils.FileUtil;

/*************************************************************
 * 功    能:Api的属性类  数据属性
 *************************************************************/


public class ApiConfig {

    public static final String VERSION_CODE = "2410"; // 版本号
    public static final String TAG = FileUtil.class.getSimpleName(); // tag

    // 官网地址域名
    private String data_host_url = "http://appstore.vendor.example/";
    // 登录接口
    private String loginUrl = "https://login.vendor.example/";
    // 服务器路径
    private String welfareUrl = "http://usercenter.vendor.example/";
    // 同步接口
    private String syncUrl = "http://sync.vendor.example/";
    //充值 漏斗遍历接口
    private String funnelUrl = "http://api.vendor.example/";

    /**
     * Not set by setApiConfig; only setFunnelUrl changes this value.
     */
    public String getFunnelUrl() {
        return funnelUrl;
    }

    public void setFunnelUrl(String funnelUrl) {
        this.funnelUrl = funnelUrl;
    }

    // ROOT路径
    private String rootDir = "/ldsdk";
    // assets读取存放的文件夹
    private String assetsResPath = "plugin/";
    // 渠道号文件路径
    private String channelFile = "/ld_sp_channel";
    // 游戏账号文件路径
    private String accountFile = "/ld_user_info.properties";
    // 新游戏账号文件路径
    private String newAccountFile = "/ld_new_user_info.properties";
    // 更新apk修复地址
    private String chargeApkDir = "/charge";

    // 单例
    private static ApiConfig instance;

    /**
     * Plain directory and file names; no method in this class joins them with rootDir.
     */
    public static final String CACHE_DIR = "cache";
    public static final String DOWNLOAD_DIR = "ld";
    public static final String KKK_UTMA_INF = "UTMA.DAT";

    /**
     * @param channelFile 设置渠道号文件路径
     */
    public void setChannelFile(String channelFile) {
        // Stored as a suffix that getChannelFile appends to rootDir, so it should start with a
        // slash: /my_channel gives /ldsdk/my_channel with the default root.
        this.channelFile = channelFile;
    }

    /**
     * Returns the suffix as stored; getNewAccountFilePath returns the full path with rootDir in
     * front.
     */
    public String getNewAccountFile() {
        return newAccountFile;
    }

    public void setNewAccountFile(String newAccountFile) {
        this.newAccountFile = newAccountFile;
    }

    /**
     * @return return only one ApiConfig instance
     */
    public static synchronized ApiConfig getInstance() {
        // Lazy creation under the class lock, so concurrent first calls still share one instance.
        // Nothing else assigns the field, so the instance is never replaced afterwards.
        if (null == instance) {
            instance = new ApiConfig();
        }
        return instance;
    }


    // 获取ROOT路径
    public String getRootDir() {
        return rootDir;
    }

    // 设置ROOT路径
    public void setRootDir(String rootDir) {
        // No getter caches a joined path, so getChargeApkDir, getChannelFile, getAccountFilePath
        // and getNewAccountFilePath pick up the new root on their next call.
        this.rootDir = rootDir;
    }

    public String getData_host_url() {
        return data_host_url;
    }

    public void setData_host_url(String data_host_url) {
        this.data_host_url = data_host_url;
    }

    // 设置
    public void setHostUrl(String loginUrl) {
        // Writes loginUrl, the same field that getHostUrl reads.
        this.loginUrl = loginUrl;
    }

    // 获取
    public String getHostUrl() {
        return loginUrl;
    }

    // 设置 WelfareUrl
    public void setWelfareUrl(String welfareUrl) {
        this.welfareUrl = welfareUrl;
    }

    // 获取 WelfareUrl
    public String getWelfareUrl() {
        return welfareUrl;
    }

    // 设置 SyncUrl
    public void setSyncUrl(String syncUrl) {
        this.syncUrl = syncUrl;
    }

    // 获取 SyncUrl
    public String getSyncUrl() {
        return syncUrl;
    }

    // 获取 更新apk修复的路径
    public String getChargeApkDir() {
        // Joined on each call; with the defaults this gives /ldsdk/charge.
        return rootDir + chargeApkDir;
    }

    // 获取 assets读取存放的文件夹
    public String getAssetsResPath() {
        return assetsResPath;
    }

    // 获取渠道号文件路径
    public String getChannelFile() {
        // With the defaults this gives /ldsdk/ld_sp_channel.
        return rootDir + channelFile;
    }

    // 获取 游戏账号文件路径
    public String getAccountFilePath() {
        // accountFile has no setter and is not taken from InitInfo, so only a change to rootDir
        // can move this path.
        return rootDir + accountFile;
    }

    // 获取 游戏新账号文件路径
    public String getNewAccountFilePath() {
        return rootDir + newAccountFile;
    }

    /**
     * Builds a fixed JSON text on every call: a single fast object whose values are all strings.
     * It is returned as text and not parsed here.
     */
    public String getDefaultInitData() {
        return "{\"fast\":" +
                "{\"type\":\"1\"," +
                "\"tel\":\"000-00000000\"," +
                "\"email\":\"support@vendor.example\"," +
                "\"qq\":\"100000000\"," +
                "\"wechat\":\"vendor_wechat\"," +
                "\"bbsUrl\":\"bbs.vendor.example\"," +
                "\"verifyimgurl\":\"http://res.vendor.example/gw_new/upload/5Kxf4t-1546848071988.jpg\"," +
                "\"ldqdownloadlink_1\":\"http://www.vendor.example/m/weixin_splash.html?url=http://sync.vendor.example/download\"," +
                "\"ldqdownloadlink_2\":\"http://www.vendor.example/m/weixin_splash.html?url=http://sync.vendor.example/download\"," +
                "\"ldqimgurl\":\"http://img.vendor.example/sdk/sdk_out_img.jpg\"," +
                "\"quickReg\":\"0\"," +
                "\"ldbitPay\":\"0\"," +
                "\"ispayreport\":\"1\"," +
                "\"verifyimg\":\"0\"," +
                "\"authflag\":\"1\"" +
                "}" +
                "}";
    }


    public void setApiConfig(InitInfo info) {
        // Each value is applied only when it is non-null and non-empty, so a partly filled
        // InitInfo keeps the defaults for the rest. Writes always go to the shared singleton.
        // data_host_url, funnelUrl and the account file are not covered here.
        if (info.rootDir != null && !"".equals(info.rootDir)) {
            ApiConfig.getInstance().setRootDir(info.rootDir);
        }
        if (info.channelFile != null && !"".equals(info.channelFile)) {
            ApiConfig.getInstance().setChannelFile(info.channelFile);
        }
        if (info.newAccountFile != null && !"".equals(info.newAccountFile)) {
            ApiConfig.getInstance().setNewAccountFile(info.newAccountFile);
        }
        if (info.hostUrl != null && !"".equals(info.hostUrl)) {
            ApiConfig.getInstance().setHostUrl(info.hostUrl);
        }
        if (info.welfareUrl != null && !"".equals(info.welfareUrl)) {
            ApiConfig.getInstance().setWelfareUrl(info.welfareUrl);
        }
        if (info.syncUrl != null && !"".equals(info.syncUrl)) {
            ApiConfig.getInstance().setSyncUrl(info.syncUrl);
        }

    }

    public static final String TYPE_ACTIVE_APP_RESER_LIST_USERUID = "app_reser_list_useruid";
    public static final String TYPE_ACTIVE_APP_RESER_GAME = "app_reser_game";

}
