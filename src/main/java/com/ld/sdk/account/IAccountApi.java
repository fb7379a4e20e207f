/*
 * Declares the SDK's account-facing contract: setup, password, QR-code and cached-session login,
 * phone and password changes, verification codes, profile edits, messages, coupons, VIP data,
 * gifts and packages, game bookings, media uploads, a push keep-alive connection and update
 * details. Most void methods hand their outcome to a listener or callback passed as the last
 * argument, while the plain getters and is-queries return their value directly. Upload methods
 * take an OSSProgressCallback<PutObjectRequest> for progress and a separate finished callback for
 * the result. The Session type used here is the one AccountFileSystem builds from its database and
 * encrypted file.
 */
package com.ld.sdk.account;

import android.content.Context;

import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.ld.sdk.account.listener.CouponCallback;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.account.listener.LDQInfoListener;
import com.ld.sdk.account.listener.LdBitDetailsListener;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.MsgListener;
import com.ld.sdk.account.listener.PackageCallback;
import com.ld.sdk.account.listener.ReceiveGiftCallback;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.listener.VerifyCodeCallback;
import com.ld.sdk.account.listener.VipInfoListener;

import java.util.List;

/**
 * ldsdk 对外公共接口类 IAccountApi
 * <p>
 * 1、初始化监听配置参考 {@link #init}
 * <p>
 * 2、登陆参数配置参考 {@link #login}
 * <p>
 * 3、获取上次登陆获取的session  {@link #getCurSession}
 * <p>
 */
public interface IAccountApi {

    /**
     * Synchronous flag, unlike init, which returns void and reports only through its
     * RequestListener; this and getInitResult are the ways to query setup state without a
     * callback.
     */
    boolean isInit();

    /**
     * Synchronous login flag; login, qrCodeLoginQRCode, autoLogin and setLoginResult are the
     * declared ways in, and cancelLogin and logoutPage the ways out, but which of them change this
     * value is left to the implementation.
     */
    boolean isLogin();

    /**
     * Returns the same Session type that autoLogin accepts and that AccountFileSystem.autoLoadUser
     * and getSession build from stored rows, so a saved session can be passed straight back into
     * autoLogin.
     */
    Session getCurSession();

    /**
     * 初始化调用监听事件
     *
     * @param activity             调用者的Activity
     * @param requestListener      初始化Sdk监听事件
     */
    void init(Context activity, InitInfo initInfo ,RequestListener requestListener);


    /**
     * 登录接口调用
     *
     * @param loginInfo       需要设置的登录参数
     * @param loginListener   需要监听登录的结果
     */
    void login(LoginInfo loginInfo,LoginListener loginListener);


    /**
     * 登录扫码
     * @param loginInfo      需要设置的登录参数
     * @param loginListener  需要监听登录的结果
     */
    void qrCodeLoginQRCode(LoginInfo loginInfo, LoginListener loginListener);

    /**
     * 注销界面调用
     *
     * @param style     界面样式
     */
    void logoutPage(int style);

    /**
     * 注册接口调用
     *
     * @param accountInfo 注册信息需要的参数
     * @param listener    注册结果的监听
     */
    void accountReg(AccountInfo accountInfo, RequestListener listener);

    /**
     * 账号找回密码
     */
    void findPassword(AccountInfo accountInfo, RequestListener listener);

    /**
     * 账号绑定手机号操作
     *
     * @param accountInfo 账号需要绑定的参数
     * @param listener    账号绑定结果的回调
     */
    void bindPhone(AccountInfo accountInfo, RequestListener listener);

    /**
     * 账号解绑手机号操作
     *
     * @param accountInfo 账户解绑手机号参数
     * @param listener    账户解绑手机号结果的回调
     */
    void unBindPhone(AccountInfo accountInfo, RequestListener listener);

    /**
     * 修改手机号的操作
     *
     * @param accountInfo 修改手机号的参数
     * @param listener    修改手机号的结果的回调
     */
    void modifyPhone(AccountInfo accountInfo, RequestListener listener);

    /**
     * 发送验证码到用户手机号
     *
     * @param phone             手机号
     * @param verifyCodeType    类型
     * @param requestListener   验证码监听回调
     */
    void waitCode(String phone, VerifyCodeType verifyCodeType, RequestListener requestListener);

    /**
     * 发送验证码
     * @param phone 手机号
     * @param verifyCodeType 类型
     * @param callback 验证码监听回调
     */
    void waitCode(String phone, VerifyCodeType verifyCodeType, VerifyCodeCallback callback);

    /**
     * 修改昵称的操作
     *
     * @param accountInfo 修改昵称的参数
     * @param listener    修改昵称结果的回调
     */
    void updateNickName(AccountInfo accountInfo, RequestListener listener);

    /**
     * 认证用户实名身份证
     *
     * @param accountInfo 用户身份证相关参数
     * @param listener    认证用户身份证结果的回调
     */
    void verifyIdCard(AccountInfo accountInfo, RequestListener listener);

    /**
     * 根据旧密码来修改密码
     *
     * @param accountInfo 修改密码参数
     * @param listener    修改密码结果的回调
     */
    void modifyPwdByOldPwd(AccountInfo accountInfo, RequestListener listener);

    /**
     * 获取消息列表
     * @param listener  事件监听器
     */
    void getMsgList(MsgListener listener);

    /**
     * 消息详情
     *
     * @param listener  消息监听器
     */
    void getNotifyMsg(MsgListener listener);

    /**
     * 获取我的优惠券
     *
     * @param listener 优惠监听器
     */
    void getMyCoupon(CouponCallback listener);

    /**
     * 获取优惠券详情
     *
     * @param listener 优惠监听器
     */
    void getNotifyCoupon(CouponCallback listener);

    /**
     * 获取vip相关信息
     *
     * @param listener 会员信息监听器
     */
    void getVipInfo(VipInfoListener listener);

    /**
     * Takes the game id as an int, while onBespeak and querGiftCode take it as a String, so
     * callers convert between the two forms; the answer comes back directly rather than through a
     * listener.
     */
    boolean isBespeak(int gameId);


    /**
     * 获取雷豆数据
     */
    void getLdBitNum(LdBitListener listener);

    /**
     * 是否领取礼包
     *
     * @param gameId 游戏id
     * @return 是否领取礼包
     */
    boolean isReceivePackage(int gameId);

    /**
     * 记录已领取的礼包
     *
     * @param gameId 游戏id
     */
    void addReceivePackage(int gameId, String channel, String userId, String token);

    /**
     * 查询礼品码
     */
    String querGiftCode(String gameId);

    /**
     * Delivers its data through an LdBitDetailsListener, a separate type from the LdBitListener
     * used by getLdBitNum, so the two results go to different callbacks.
     */
    void getActiveDetails(LdBitDetailsListener listener);

    /**
     * Asynchronous counterpart to isBespeak: the outcome goes to the RequestListener, and the game
     * id here is a String rather than an int.
     */
    void onBespeak(String gameId, RequestListener requestListener);


    /**
     * 帖子详情图片上传
     *
     * @param imgPath          要上传的图片路径
     * @param imageCount       上传图片总个数
     * @param uploadCallback   监听上传操作
     * @param finishedCallback 回调实体
     */
    void onArticleImageUpload(String imgPath, int imageCount, OSSProgressCallback<PutObjectRequest> uploadCallback,
                              UploadImageListener  finishedCallback);

    /**
     * 帖子详情图片上传
     *
     * @param imgPath          要上传的图片路径
     * @param imageCount       上传图片总个数
     * @param uploadCallback   监听上传操作
     * @param finishedCallback 回调实体
     */
    void onArticleImageUpload(List<String> imgPath, int imageCount, OSSProgressCallback<PutObjectRequest> uploadCallback,
                              UploadImageListListener  finishedCallback);


    /**
     * 更换头像时上传图片接口
     *
     * @param imgPath          要上传的图片路径
     * @param uploadCallback   监听上传操作
     * @param finishedCallback 回调实体
     */
    void onAvatarImageUpload(String imgPath, OSSProgressCallback<PutObjectRequest> uploadCallback,
                             UploadImageListener  finishedCallback);

    /**
     * 反馈图片上传
     *
     * @param imgPath          要上传的图片路径
     * @param uploadCallback   监听上传操作
     * @param finishedCallback 回调实体
     */
    void onFeedbackImageUpload(List<String> imgPath, OSSProgressCallback<PutObjectRequest> uploadCallback,
                               UploadImageListListener  finishedCallback);

    /**
     * 反馈图片上传
     *
     * @param imgPath          要上传的图片路径
     * @param uploadCallback   监听上传操作
     * @param finishedCallback 回调实体
     */
    void onFeedbackImageUpload(String imgPath, OSSProgressCallback<PutObjectRequest> uploadCallback,
                               UploadImageListener  finishedCallback);

    /**
     * 反馈视频上传
     *
     * @param videoPath        要上传的视频路径
     * @param uploadCallback   监听上传操作
     * @param finishedCallback 回调实体
     */
    void onFeedbackVideoUpload(String videoPath, OSSProgressCallback<PutObjectRequest> uploadCallback,
                               UploadImageListener  finishedCallback);

    /**
     * Returns an InitResult directly; init itself returns void, so this getter is how a caller
     * reads setup data outside the RequestListener callback.
     */
    InitResult getInitResult();

    /**
     * @Description: 渠道回调接口
     */
    public void entry_game(GameInfo gameInfo, RequestListener listener);


    /**
     * Returns the game id as a String, the form querGiftCode, onBespeak and receiveGift take;
     * isBespeak, isReceivePackage and getGameInfo use an int instead.
     */
    String getGameId();

    /**
     * Channel id as a String, read synchronously with no listener.
     */
    String getChannelId();

    /**
     * Another synchronous String id read, declared next to getGameId and getChannelId.
     */
    String getSunChannelId();

    /**
     * @function:取消登陆
     */
    void cancelLogin();



    /**
     * 使用缓存的会话自动登录
     */
    boolean autoLogin(Session loginSession);

    /**
     * Takes a token instead of a LoginInfo and reports through the same LoginListener type as
     * login and qrCodeLoginQRCode, so one listener implementation can serve all three.
     */
    void setLoginResult(String token, LoginListener listener);

    /**
     * 获取LDQ版本信息
     */
    void getLDQVersionInfo(LDQInfoListener listener);


    /**
     * @function:记录用户操作日志
     */
    void onFunnel(String funnel, String step, RequestListener listener);


    /**
     * Synchronous int read; this interface does not fix the meaning of its values.
     */
    public int getRegType();

    /**
     * Synchronous boolean configuration flag with no listener.
     */
    public boolean isCloseBaidu();

    /**
     * ldBit 领取gift_bag_id的gift_code
     * @param gameId  定为游戏的id
     * @param gameChannel 定为游戏的channel
     * @param userId 用户的userId
     * @param listener
     *
     * @function:领取礼包code的逻辑
     */
    void receiveGift(String gameId, String gameChannel, String userId, ReceiveGiftCallback listener);

    /**
     * Synchronous boolean read, separate from verifyIdCard, which reports through a
     * RequestListener instead.
     */
    boolean isPayVerifyCard();

    /**
     * Shares the GameInfoListener type with getGameInfo but takes no game id.
     */
    void getGiftData(GameInfoListener listener);

    /**
     * function:获取游戏相关信息
     * @param gameId  定为游戏的id
     * @param listener  监听
     */
    void getGameInfo(int gameId, GameInfoListener listener);

    /**
     * Reuses UploadImageListListener, the finished-callback type of the list-based upload methods,
     * to deliver its data.
     */
    void getBespeakData(UploadImageListListener listener);

    /**
     * 获取礼包数据
     */
    void getPackageData(PackageCallback listener);


    /**
     * 我的礼包
     */
    void getMyPackage(PackageCallback listener);

    /**
     * 建立消息保活长连接
     *
     * @param pushMsgEventListener 推送消息事件监听
     * @param onlineEventListener 保活数据监听
     */
    void startKeepAlive(PushMsgEventListener pushMsgEventListener, OnlineEventListener onlineEventListener);

    /**
     * Together with getUpdateDownloadUrl and isUpdate, exposes update details as three synchronous
     * reads: an int version code, a String URL and a boolean flag.
     */
    int getUpdateVersionCode();

    /**
     * Returns the URL as a plain String, read without a listener.
     */
    String getUpdateDownloadUrl();

    /**
     * Boolean companion to getUpdateVersionCode and getUpdateDownloadUrl.
     */
    boolean isUpdate();

    /***
     * 获取用户真实认证情况
     */
    int getRealAuth();


    /**
     * 获取扫码登录二维码
     *
     * @param listener 事件监听器
     */
    void getLoginQRCode(RequestListener listener);

    /**
     * 扫码登录验证
     *
     * @param qrcode         二维码ID
     */
    void loginQRcodeVerify(String qrcode, RequestListener requestListener);

    /**
     * 扫码登录拒绝
     *
     * @param qrcode         二维码ID
     */
    void loginQRcodeRefuse(String qrcode, RequestListener requestListener);

    /**
     * 扫码登录确认
     *
     * @param qrcode         二维码ID
     */
    void loginQRcodeScan(String qrcode , RequestListener requestListener);

}
