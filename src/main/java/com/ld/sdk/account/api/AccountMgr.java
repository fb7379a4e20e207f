/*
 * Holds the SDK's whole state in one lazily created instance: the init answer, the game and
 * channel ids from the manifest, the logged-in Session, cached booking and update data, and the
 * gateway client. Calls share one pattern. ready, and for some calls refused, checks state and
 * input and answers at once. Otherwise ApiClient sends the request, and its callback goes through
 * replyTo, done or reply, which post to the main thread. There a Success step updates the session
 * or caches, then the listener hears 1 with the data, or the server's code. Nothing is sent until
 * init has succeeded.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.brinonex.net.GameNetClientBoot;
import com.brinonex.net.NetGatewayInfo;
import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.GameMessageService;
import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.ld.sdk.account.IAccountApi;
import com.ld.sdk.account.ResultCode;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.BaseResult;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.api.result.GameInfoResult;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.SyncUserInfoResult;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.listener.CouponCallback;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.account.listener.LDQInfoListener;
import com.ld.sdk.account.listener.LdBitDetailsListener;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.MsgListener;
import com.ld.sdk.account.listener.PackageCallback;
import com.ld.sdk.account.listener.ReceiveGiftCallback;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.listener.VerifyCodeCallback;
import com.ld.sdk.account.listener.VipInfoListener;
import com.ld.sdk.account.utils.SpChannelUtil;
import com.ld.sdk.common.tools.StatusCode;
import com.ld.sdk.common.tools.pref.Preference;
import com.ld.sdk.common.tools.pref.UserPreference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's start: the IAccountApi a game calls. init first, then log in. Every listener is called
 * on the main thread; a RequestListener hears 1 (StatusCode.SUCCESS) on success, otherwise another
 * code with the reason.
 */
public class AccountMgr implements IAccountApi {

    /**
     * The calling app's manifest meta-data that name the game and its channel.
     */
    public static final String META_GAME_ID = "LD_GAME_ID";
    public static final String META_CHANNEL_ID = "LD_CHANNEL_ID";

    /**
     * Created by the first getInstance; that method is synchronized, so two threads cannot create
     * two instances.
     */
    private static AccountMgr instance;

    /**
     * Every listener call and every Success step is posted through this handler, so they run on
     * the main thread in the order they were posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private ApiClient mApiClient;
    /**
     * Set only inside init's Success step, when the service answers 200. While it is false, ready
     * refuses every call.
     */
    private boolean mInit;
    private InitResult mInitResult;
    private String mGameId;
    private String mChannelId;
    private String mSunChannelId;
    /**
     * Null when logged out; isLogin, ready and every signed request go by it. onLogin sets it and
     * logoutPage clears it.
     */
    private Session mSession;
    /**
     * The listener from the latest login call, also used by autoLogin, cancelLogin and logoutPage,
     * which take no listener of their own.
     */
    private LoginListener mLoginListener;
    /**
     * Raised by every doLogin and by cancelLogin. A login answer whose captured number no longer
     * matches is dropped, so only the newest, uncancelled login reaches onLogin.
     */
    private int mLoginSeq;
    private LDQInfoResult mLdqInfo;
    /**
     * Game ids as strings, filled by Success steps of getBespeakData and onBespeak and emptied by
     * logoutPage. isBespeak reads only this set.
     */
    private final Set<String> mBespeakGames = new HashSet<>();
    /**
     * Non-null from a successful gateway lookup in startKeepAlive until logoutPage. A second
     * startKeepAlive stops the old client before it makes a new one.
     */
    private GameNetClientBoot mGameNetClient;

    /**
     * What a listener hears: a status, a message and the parsed data of the call.
     */
    private interface Answer<T> {
        /**
         * Common shape for all the listener types here. It lets RequestListener,
         * VerifyCodeCallback, MsgListener and the others share ready, post and reply, through
         * method references or the of wrapper.
         */
        void to(int status, String message, T data);
    }

    /**
     * What runs on the main thread when a call succeeds, before its listener hears of it.
     */
    private interface Success<T> {
        void with(T data);
    }

    public static synchronized AccountMgr getInstance() {
        if (instance == null) {
            instance = new AccountMgr();
        }
        return instance;
    }

    private AccountMgr() {
    }

    @Override
    public boolean isInit() {
        return mInit;
    }

    @Override
    public boolean isLogin() {
        return mSession != null;
    }

    @Override
    public Session getCurSession() {
        return mSession;
    }

    @Override
    public void init(Context activity, InitInfo initInfo, RequestListener requestListener) {
        Answer<Object> answer = of(requestListener);
        // The application context is kept rather than the one passed in, so this long-lived
        // instance does not hold on to an activity.
        mContext = activity.getApplicationContext();
        // ApiClient reads the login host when it is first created.
        ApiConfig.getInstance().setApiConfig(initInfo);
        Bundle meta = null;
        // A missing package is only printed. meta then stays null, and the id check below fails
        // with Result_Error_Init_Channel.
        try {
            meta = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mGameId = metaData(meta, META_GAME_ID);
        mChannelId = metaData(meta, META_CHANNEL_ID);
        // Without both manifest values the call stops here: ApiClient is never created and mInit
        // stays false, so every later call is refused as not initialised.
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(mChannelId)) {
            post(answer, ResultCode.Result_Error_Init_Channel, ResultCode.Result_Desc_Init_Channel);
            return;
        }
        mSunChannelId = SpChannelUtil.getSpChannel(mContext, mContext.getPackageName());
        mApiClient = ApiClient.getInstance(mContext);
        mApiClient.setInit(mGameId, mChannelId, mSunChannelId, initInfo.appSecret);
        AccountFileSystem.getInstance().createBaseDB(mContext);
        // ApiClient, its ids and the local database are all prepared before the request, because
        // they are needed as soon as the answer arrives. Only a 200 answer stores the result and
        // sets mInit, just before the listener hears 1.
        mApiClient.init(replyTo(answer, (InitResult data) -> {
            mInitResult = data;
            mInit = true;
        }));
    }

    /**
     * Manifest meta-data can come back as a number rather than a string, so whatever Bundle.get
     * returns is turned into its string form. A missing bundle or key gives null.
     */
    private static String metaData(Bundle meta, String key) {
        Object value = meta == null ? null : meta.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public InitResult getInitResult() {
        return mInitResult;
    }

    @Override
    public String getGameId() {
        return mGameId;
    }

    @Override
    public String getChannelId() {
        return mChannelId;
    }

    @Override
    public String getSunChannelId() {
        return mSunChannelId;
    }

    @Override
    public int getRegType() {
        // Fields read from the init answer give 0 or false until init has succeeded.
        return mInitResult == null ? 0 : mInitResult.regtype;
    }

    @Override
    public boolean isCloseBaidu() {
        return mInitResult != null && mInitResult.closebaidu == 1;
    }

    @Override
    public boolean isPayVerifyCard() {
        return mInitResult != null && mInitResult.payverifycard == 1;
    }

    // ---------------------------------------------------------------- 登录

    @Override
    public void login(LoginInfo loginInfo, LoginListener loginListener) {
        // The listener is kept even when the call is refused below, so a later cancelLogin,
        // autoLogin or logoutPage reports to it.
        mLoginListener = loginListener;
        if (!mInit) {
            tell(loginListener, LoginListener.LOGIN_FAIL, ResultCode.Result_Desc_Init_Unknown, null);
            return;
        }
        if (!VerifyDesc.checkLogin(loginInfo, loginListener)) {
            return;
        }
        // loginWay maps the mode to the AccountInfo login type stored in the Session. Modes it
        // does not list, such as MODE_AUTO, give 0.
        doLogin(loginInfo, loginWay(loginInfo.loginmode), loginListener);
    }

    @Override
    public void qrCodeLoginQRCode(LoginInfo loginInfo, LoginListener loginListener) {
        login(loginInfo, loginListener);
    }

    @Override
    public boolean autoLogin(Session loginSession) {
        // Returns false and sends nothing before init or without a saved session. true means a
        // login was sent, and its answer goes to the last login listener.
        if (!mInit || loginSession == null) {
            return false;
        }
        LoginInfo info = new LoginInfo();
        info.password = loginSession.password;
        // A saved token wins over name and password and is sent in MODE_AUTO. Only without a token
        // are both userName and password needed.
        if (!TextUtils.isEmpty(loginSession.loginInfo)) {
            info.loginmode = LoginInfo.MODE_AUTO;
            info.token = loginSession.loginInfo;
        } else if (!TextUtils.isEmpty(loginSession.userName) && !TextUtils.isEmpty(loginSession.password)) {
            info.loginmode = LoginInfo.MODE_USERNAME;
            info.username = loginSession.userName;
        } else {
            return false;
        }
        // The saved loginWay is reused, because the mode set here would map to 0 or to the
        // name-and-password type.
        doLogin(info, loginSession.loginWay, mLoginListener);
        return true;
    }

    @Override
    public void setLoginResult(String token, LoginListener listener) {
        LoginInfo info = new LoginInfo();
        // Goes through login, so it is refused before init and its listener becomes the kept login
        // listener.
        info.loginmode = LoginInfo.MODE_AUTO;
        info.token = token;
        login(info, listener);
    }

    @Override
    public void cancelLogin() {
        if (mApiClient != null) {
            mApiClient.clearCall(ApiClient.LOGIN);
        }
        // An answer still on its way belongs to the cancelled login.
        mLoginSeq++;
        // The listener hears QUIT_LOGIN with an empty message and no session. mSession is left as
        // it was, so a user already logged in stays logged in.
        tell(mLoginListener, LoginListener.QUIT_LOGIN, "", null);
    }

    private void doLogin(final LoginInfo info, final int loginWay, final LoginListener listener) {
        final int seq = ++mLoginSeq;
        // The match is tested when the posted task runs on the main thread. So a login cancelled
        // or replaced after the answer arrived but before the task ran is dropped too.
        RequestCallback<LoginResultInfo> callback = result -> mHandler.post(() -> {
            if (seq == mLoginSeq) {
                onLogin(info, loginWay, result, listener);
            }
        });
        // Only MODE_QRCODE uses the QR endpoint; every other mode, MODE_AUTO included, goes
        // through ApiClient.login.
        if (LoginInfo.MODE_QRCODE.equals(info.loginmode)) {
            mApiClient.qrCodeLogin(info, callback);
        } else {
            mApiClient.login(info, callback);
        }
    }

    private void onLogin(LoginInfo info, int loginWay, LoginResultInfo result, LoginListener listener) {
        // A null result means no usable answer came back, so it is reported as a network failure
        // with no session.
        if (result == null) {
            tell(listener, LoginListener.LOGIN_FAIL, ResultCode.Result_Desc_Network, null);
            return;
        }
        if (result.code != BaseResult.SUCCESS || result.data == null) {
            // A QR code that is not verified yet answers its state, so the game can ask again.
            boolean qrState = result.code >= ResultCode.QRCODE_TIME_OUT && result.code <= ResultCode.QRCODE_LOGIN_SCAN;
            // Codes from QRCODE_TIME_OUT to QRCODE_LOGIN_SCAN, inclusive, are passed on as they
            // are. Every other failure, and a 200 with no data, becomes LOGIN_FAIL with the
            // server's message.
            tell(listener, qrState ? result.code : LoginListener.LOGIN_FAIL, result.message, null);
            return;
        }
        LoginResultInfo.DataBean data = result.data;
        Session session = new Session();
        session.isLogin = true;
        session.sessionId = data.uid;
        session.userName = data.username;
        // The password comes from the request, not from the answer. For a token login it is
        // whatever the LoginInfo carried; autoLogin fills that from the saved session.
        session.password = info.password;
        session.sign = data.token;
        // AccountFileSystem saves and reloads loginInfo, so a saved session logs in again with it.
        session.loginInfo = data.token;
        session.loginWay = loginWay;
        session.nickName = data.nickname;
        session.mobile = data.phone;
        session.hasPhone = data.isbindphone == 1;
        session.realName = data.realname;
        session.cardId = data.cardID;
        session.isAdult = data.isadult == 1;
        session.vipLevel = String.valueOf(data.viplevel);
        session.avatarUrl = data.portraiturl;
        session.ldbit = String.valueOf(data.ldbit);
        session.firstlogin = data.firstlogin == 1;
        session.timestamp = data.timestamp;
        session.autoLogin = 1;
        // The session is set, saved and its uid given to ImageUploadManager before the listener
        // hears LOGIN_SUCCESS. So the listener can already use getCurSession and the upload calls.
        mSession = session;
        save(session);
        ImageUploadManager.getInstance().init(mContext, session.sessionId);
        tell(listener, LoginListener.LOGIN_SUCCESS, result.message, session);
    }

    private static int loginWay(String loginmode) {
        if (LoginInfo.MODE_USERNAME.equals(loginmode)) {
            return AccountInfo.ACCOUNT_PASSWORD_LOGIN;
        } else if (LoginInfo.MODE_PHONE.equals(loginmode)) {
            return AccountInfo.PHONE_VERIFY_CODE_LOGIN;
        } else if (LoginInfo.MODE_QQ.equals(loginmode)) {
            return AccountInfo.QQ_LOGIN;
        } else if (LoginInfo.MODE_WECHAT.equals(loginmode)) {
            return AccountInfo.WX_LOGIN;
        }
        return 0;
    }

    /**
     * A null listener is skipped. Otherwise the call is always posted, even from the main thread,
     * so it never runs inside the caller's own call.
     */
    private void tell(final LoginListener listener, final int code, final String message, final Session session) {
        if (listener != null) {
            mHandler.post(() -> listener.callback(code, message, session));
        }
    }

    @Override
    public void logoutPage(int style) {
        // The server logout is sent with an answer that is ignored. Local state is cleared right
        // away, whatever the server returns.
        if (mSession != null) {
            mApiClient.loginout(mSession.sessionId, mSession.sign, result -> {
            });
        }
        // Cleared before the listener is told, so isLogin is already false inside that callback.
        mSession = null;
        mBespeakGames.clear();
        ImageUploadManager.getInstance().clearOSSClient();
        if (mGameNetClient != null) {
            mGameNetClient.stop();
            mGameNetClient = null;
        }
        // The style passed in is the code the last login listener hears, for example
        // ResultCode.QUIT_LOGIN.
        tell(mLoginListener, style, "", null);
    }

    // ---------------------------------------------------------------- 扫码登录

    @Override
    public void getLoginQRCode(RequestListener listener) {
        final Answer<Object> answer = of(listener);
        if (ready(answer, false)) {
            // On success the message is the code's id.
            mApiClient.getLoginQRCode(result -> {
                if (result == null) {
                    network(answer);
                } else {
                    reply(answer, result.code, result.code == BaseResult.SUCCESS ? String.valueOf(result.data) : result.message, null, null);
                }
            });
        }
    }

    @Override
    public void loginQRcodeScan(String qrcode, RequestListener requestListener) {
        if (ready(of(requestListener), true)) {
            // The three QR steps act for the user logged in on this device, sending the session's
            // uid and token with the scanned code.
            mApiClient.loginQRcodeScan(mSession.sessionId, mSession.sign, qrcode, done(requestListener, null));
        }
    }

    @Override
    public void loginQRcodeVerify(String qrcode, RequestListener requestListener) {
        if (ready(of(requestListener), true)) {
            mApiClient.loginQRcodeVerify(mSession.sessionId, mSession.sign, qrcode, done(requestListener, null));
        }
    }

    @Override
    public void loginQRcodeRefuse(String qrcode, RequestListener requestListener) {
        if (ready(of(requestListener), true)) {
            mApiClient.loginQRcodeRefuse(mSession.sessionId, mSession.sign, qrcode, done(requestListener, null));
        }
    }

    // ---------------------------------------------------------------- 账号

    @Override
    public void accountReg(AccountInfo accountInfo, RequestListener listener) {
        final Answer<Object> answer = of(listener);
        // Checks run in order and the first one that answers stops the call: not initialised, then
        // VerifyDesc's message about the name and passwords. No login is needed.
        if (!ready(answer, false) || refused(answer,
                VerifyDesc.accountRegister(accountInfo.userName, accountInfo.password, accountInfo.confirmNewPwd))) {
            return;
        }
        mApiClient.accountReg(accountInfo, result -> {
            if (result == null) {
                network(answer);
            } else {
                // A successful registration carries no data and does not log the user in; a
                // separate login call is needed.
                reply(answer, result.code, result.message, null, null);
            }
        });
    }

    @Override
    public void findPassword(AccountInfo accountInfo, RequestListener listener) {
        Answer<Object> answer = of(listener);
        if (!ready(answer, false) || refused(answer, VerifyDesc.phoneAndCodePasswordValidation(
                accountInfo.phone, accountInfo.password, accountInfo.verifyCode))) {
            return;
        }
        mApiClient.find_password(accountInfo.phone, accountInfo.password, accountInfo.verifyCode, done(listener, null));
    }

    @Override
    public void modifyPwdByOldPwd(final AccountInfo accountInfo, RequestListener listener) {
        Answer<Object> answer = of(listener);
        if (!ready(answer, true) || refused(answer,
                VerifyDesc.AccountAndPasswordValidation(accountInfo.oldPassword, accountInfo.password))) {
            return;
        }
        // The session is captured now. A later success updates and saves this object, not whatever
        // mSession holds at that time.
        final Session session = mSession;
        mApiClient.byOldPwdModifyPws(session.sessionId, session.sign, accountInfo.oldPassword, accountInfo.password,
                done(listener, data -> {
                    // The stored password changes only after the server accepts, so an autoLogin
                    // by name and password afterwards sends the new one.
                    session.password = accountInfo.password;
                    save(session);
                }));
    }

    @Override
    public void waitCode(String phone, VerifyCodeType verifyCodeType, RequestListener requestListener) {
        sendCode(phone, verifyCodeType, of(requestListener));
    }

    @Override
    public void waitCode(String phone, VerifyCodeType verifyCodeType, VerifyCodeCallback callback) {
        // This form hands the whole ApiResponse to the callback as its data (see sendCode), while
        // the RequestListener form gets only status and message.
        sendCode(phone, verifyCodeType, callback::callback);
    }

    private void sendCode(String phone, VerifyCodeType type, final Answer<? super ApiResponse> answer) {
        if (!ready(answer, false) || refused(answer, VerifyDesc.phoneValidation(phone))) {
            return;
        }
        // No login is needed; the uid is sent when a user is logged in and null otherwise.
        mApiClient.get_verify_code(phone, type.smstype, mSession == null ? null : mSession.sessionId, result -> {
            if (result == null) {
                network(answer);
            } else {
                reply(answer, result.code, result.message, result, null);
            }
        });
    }

    @Override
    public void bindPhone(final AccountInfo accountInfo, RequestListener listener) {
        Answer<Object> answer = of(listener);
        if (!ready(answer, true)
                || refused(answer, VerifyDesc.phoneAndCodeValidation(accountInfo.phone, accountInfo.verifyCode))) {
            return;
        }
        final Session session = mSession;
        mApiClient.bind_phone(session.sessionId, accountInfo.phone, accountInfo.verifyCode,
                done(listener, data -> setPhone(session, accountInfo.phone)));
    }

    @Override
    public void unBindPhone(AccountInfo accountInfo, RequestListener listener) {
        Answer<Object> answer = of(listener);
        if (!ready(answer, true)
                || refused(answer, VerifyDesc.phoneAndCodeValidation(accountInfo.phone, accountInfo.verifyCode))) {
            return;
        }
        final Session session = mSession;
        // Unbinding stores an empty phone, which setPhone turns into hasPhone false.
        mApiClient.unbind_phone(accountInfo.phone, accountInfo.verifyCode, done(listener, data -> setPhone(session, "")));
    }

    @Override
    public void modifyPhone(final AccountInfo accountInfo, RequestListener listener) {
        Answer<Object> answer = of(listener);
        if (!ready(answer, true)
                || refused(answer, VerifyDesc.phoneAndCodeValidation(accountInfo.newPhone, accountInfo.verifyCode))) {
            return;
        }
        final Session session = mSession;
        // The new phone and code are checked locally; the old phone is sent as well, and only the
        // new one is stored on success.
        mApiClient.modifyPhone(session.sessionId, session.sign, accountInfo.phone, accountInfo.newPhone,
                accountInfo.verifyCode, done(listener, data -> setPhone(session, accountInfo.newPhone)));
    }

    private void setPhone(Session session, String phone) {
        session.mobile = phone;
        // hasPhone follows the stored number, so an empty or null number always means false.
        session.hasPhone = !TextUtils.isEmpty(phone);
        save(session);
    }

    @Override
    public void updateNickName(AccountInfo accountInfo, RequestListener listener) {
        Answer<Object> answer = of(listener);
        if (!ready(answer, true)) {
            return;
        }
        // nickNameValidation shows its own toast and tells only whether the name passed.
        if (!VerifyDesc.nickNameValidation(mContext, accountInfo.nickName)) {
            // The reason is chosen here from the input: NICK_NAME_NULL for an empty name,
            // otherwise NICK_NAME_FORMAT_ERROR.
            post(answer, ResultCode.Result_Error_Param,
                    accountInfo.nickName.isEmpty() ? VerifyDesc.NICK_NAME_NULL : VerifyDesc.NICK_NAME_FORMAT_ERROR);
            return;
        }
        updateProfile(null, accountInfo.nickName, answer);
    }

    /**
     * Sets an uploaded avatar on the account; ImageUploadManager calls it once the image is stored.
     * On success the listener gets the avatar's url.
     */
    public void uploadPortrait(String url, RequestListener listener) {
        Answer<Object> answer = of(listener);
        if (ready(answer, true)) {
            updateProfile(url, null, answer);
        }
    }

    /**
     * Changes the profile on the account service, then sends the user to the sync host.
     */
    private void updateProfile(final String portraitUrl, final String nickName, final Answer<Object> answer) {
        // Captured so that both answers below update the session that made the request.
        final Session session = mSession;
        mApiClient.updateUserInfo(portraitUrl, nickName, session.sessionId, session.sign, result -> {
            // A missing or failed answer goes through done, which reports a network failure or the
            // server's code and leaves the session untouched.
            if (result == null || result.code != BaseResult.SUCCESS) {
                done(answer, null).callback(result);
                return;
            }
            // On success the session is changed and saved on the main thread. Then the full
            // profile, not only the changed field, is sent to syncUserInfo.
            mHandler.post(() -> {
                if (portraitUrl != null) {
                    session.avatarUrl = portraitUrl;
                }
                if (nickName != null) {
                    session.nickName = nickName;
                }
                save(session);
                mApiClient.syncUserInfo(session.sessionId, session.userName, session.nickName, session.avatarUrl,
                        session.sign, body -> {
                            SyncUserInfoResult sync = SyncUserInfoResult.parseJson(body);
                            // The listener hears 1 only when both calls succeed, and the message
                            // is the portrait url for an avatar change. If the sync fails, the
                            // session keeps the new values, and the listener hears
                            // RESULT_SYNC_USER_INFO_FAIL with the sync message.
                            if (sync.status == BaseResult.SUCCESS) {
                                reply(answer, BaseResult.SUCCESS, portraitUrl != null ? portraitUrl : result.message, null, null);
                            } else {
                                post(answer, ResultCode.RESULT_SYNC_USER_INFO_FAIL, sync.msg);
                            }
                        });
            });
        });
    }

    @Override
    public void verifyIdCard(final AccountInfo accountInfo, RequestListener listener) {
        final Answer<Object> answer = of(listener);
        if (!ready(answer, true) || refused(answer, VerifyDesc.verifyIdCard(accountInfo.card, accountInfo.realName))) {
            return;
        }
        final Session session = mSession;
        mApiClient.verifyIdCard(session.sessionId, accountInfo.card, accountInfo.realName, result -> {
            if (result == null) {
                network(answer);
            } else if (!result.isSuccess()) {
                reply(answer, result.code == BaseResult.SUCCESS ? ResultCode.Result_Error : result.code, result.message, null, null);
            } else {
                reply(answer, BaseResult.SUCCESS, result.message, null, data -> {
                    session.realName = accountInfo.realName;
                    session.cardId = accountInfo.card;
                    // The name and card number come from the request; isadult and authstatus come
                    // from the answer's data.
                    session.isAdult = result.data.isadult == 1;
                    session.authstatus = result.data.authstatus;
                    save(session);
                });
            }
        });
    }

    @Override
    public int getRealAuth() {
        // 0 when logged out; otherwise the status kept in the session.
        return mSession == null ? 0 : mSession.authstatus;
    }

    // ---------------------------------------------------------------- 数据

    @Override
    public void getMsgList(MsgListener listener) {
        // The listener method itself is the Answer. It hears 1 with the parsed list on success,
        // and null data on any failure, refusal included.
        Answer<List<AccountMsgInfo>> answer = listener::callback;
        if (ready(answer, true)) {
            mApiClient.getMsgList(mSession.sessionId, mSession.sign, replyTo(answer, null));
        }
    }

    @Override
    public void getNotifyMsg(MsgListener listener) {
        Answer<List<AccountMsgInfo>> answer = listener::callback;
        if (ready(answer, true)) {
            mApiClient.getNotifyMsg(mSession.sessionId, mSession.sign, replyTo(answer, null));
        }
    }

    @Override
    public void getMyCoupon(CouponCallback listener) {
        Answer<CouponResultInfo> answer = listener::callback;
        if (ready(answer, true)) {
            mApiClient.getMyCoupon(mSession.sessionId, mSession.sign, replyTo(answer, null));
        }
    }

    @Override
    public void getNotifyCoupon(CouponCallback listener) {
        Answer<CouponResultInfo> answer = listener::callback;
        if (ready(answer, true)) {
            mApiClient.getNotifyCoupon(mSession.sessionId, mSession.sign, replyTo(answer, null));
        }
    }

    @Override
    public void getVipInfo(VipInfoListener listener) {
        Answer<VipInfo> answer = listener::callback;
        if (ready(answer, true)) {
            mApiClient.getVipInfo(mSession.sessionId, mSession.sign, replyTo(answer, null));
        }
    }

    @Override
    public void getLdBitNum(LdBitListener listener) {
        final Answer<LdBitResultInfo.DataBean> answer = listener::callback;
        if (ready(answer, true)) {
            mApiClient.getLdBitNum(mSession.sessionId, mSession.sign, result -> {
                if (result == null) {
                    network(answer);
                } else {
                    // reply turns the 200 into 1; any other code reaches the listener unchanged,
                    // with no data.
                    reply(answer, result.code, result.message, result.data, null);
                }
            });
        }
    }

    @Override
    public void getActiveDetails(LdBitDetailsListener listener) {
        final Answer<DetailsResult.DataBean> answer = listener::callback;
        if (ready(answer, true)) {
            mApiClient.getLdBitDetails(mSession.sessionId, mSession.sign, result -> {
                if (result == null) {
                    network(answer);
                } else {
                    reply(answer, result.code, result.message, result.data, null);
                }
            });
        }
    }

    // ---------------------------------------------------------------- 预约

    @Override
    public void getBespeakData(UploadImageListListener listener) {
        final Answer<List<String>> answer = listener::callBack;
        if (!ready(answer, true)) {
            return;
        }
        mApiClient.getUserBespeakInfo(mSession.sessionId, mSession.sign, body -> {
            // An empty or unparseable body counts as a network failure.
            JSONObject json = parse(body);
            if (json == null) {
                network(answer);
                return;
            }
            List<String> gameIds = new ArrayList<>();
            JSONArray array = json.optJSONArray("data");
            // Each array item is read with optString, so a numeric id such as 1024 becomes "1024".
            // That matches the String.valueOf lookup in isBespeak.
            for (int i = 0; array != null && i < array.length(); i++) {
                gameIds.add(array.optString(i));
            }
            // On 200 the cached set is replaced, not merged, with the server's list. A body
            // without a code gives 0 from optInt, which reply passes on as a failure.
            reply(answer, json.optInt("code"), json.optString("msg"), gameIds, data -> {
                mBespeakGames.clear();
                mBespeakGames.addAll(data);
            });
        });
    }

    @Override
    public void onBespeak(final String gameId, RequestListener requestListener) {
        final Answer<Object> answer = of(requestListener);
        if (!ready(answer, true)) {
            return;
        }
        mApiClient.onBespeak(gameId, mSession.sessionId, mSession.sign, body -> {
            JSONObject json = parse(body);
            if (json == null) {
                network(answer);
            } else {
                // Only a successful booking adds the id, and it is added before the listener hears
                // 1, so isBespeak is already true inside the callback.
                reply(answer, json.optInt("code"), json.optString("msg"), null, data -> mBespeakGames.add(gameId));
            }
        });
    }

    @Override
    public boolean isBespeak(int gameId) {
        // Reads only the local set filled by the two calls above, so it is false before either has
        // succeeded and after logout.
        return mBespeakGames.contains(String.valueOf(gameId));
    }

    // ---------------------------------------------------------------- 礼包

    /**
     * The reply's code is ReceiveGiftCallback's: SUCCESS (200) hands on the gift code, which is kept
     * for querGiftCode, and the game counts as received.
     */
    @Override
    public void receiveGift(final String gameId, String gameChannel, String userId, final ReceiveGiftCallback listener) {
        Answer<String> answer = listener::callback;
        if (!ready(answer, true)) {
            return;
        }
        mApiClient.receiveGift(gameId, gameChannel, userId, mSession.sign, body -> {
            JSONObject json = parse(body);
            // A missing body, or a body without a code, gives SERVIER_ERROR. The code reaches the
            // listener as it is, not turned into 1 as reply would do.
            int code = json == null ? ReceiveGiftCallback.SERVIER_ERROR
                    : json.optInt("code", ReceiveGiftCallback.SERVIER_ERROR);
            String message = json == null ? ResultCode.Result_Desc_Network : json.optString("msg");
            JSONObject data = json == null ? null : json.optJSONObject("data");
            // The gift code is handed on only for SUCCESS with a data object. optString gives ""
            // when gift_code is missing, and that still counts as received.
            String giftCode = code == ReceiveGiftCallback.SUCCESS && data != null ? data.optString("gift_code") : null;
            // Saving and the listener run in the same main-thread task, so querGiftCode and
            // isReceivePackage already see the gift inside the callback.
            mHandler.post(() -> {
                if (giftCode != null) {
                    UserPreference.getUserPreference().setPrefString(mContext, giftCodeKey(gameId), giftCode);
                    addReceived(gameId);
                }
                listener.callback(code, message, giftCode);
            });
        });
    }

    @Override
    public String querGiftCode(String gameId) {
        // Before init there is no context, so the answer is null; otherwise it is the code stored
        // for that game, or null.
        return mContext == null ? null
                : UserPreference.getUserPreference().getPrefString(mContext, giftCodeKey(gameId), null);
    }

    private static String giftCodeKey(String gameId) {
        // One key per game, for example GIFT_TAG + "_" + "1024", kept apart from the
        // received-games set stored under GIFT_TAG alone.
        return Preference.GIFT_TAG + "_" + gameId;
    }

    @Override
    public void addReceivePackage(int gameId, String channel, String userId, String token) {
        // Marks the game as received locally only; channel, user and token are not used.
        addReceived(String.valueOf(gameId));
    }

    @SuppressWarnings("unchecked")
    private void addReceived(String gameId) {
        Set<String> saved = UserPreference.getUserPreference().getPrefStringSet(mContext, Preference.GIFT_TAG);
        // The stored set is copied before the id is added, so the set that was read is never
        // changed in place.
        Set<String> games = saved == null ? new HashSet<String>() : new HashSet<>(saved);
        games.add(gameId);
        UserPreference.getUserPreference().setPrefStringSet(mContext, Preference.GIFT_TAG, games);
    }

    @Override
    public boolean isReceivePackage(int gameId) {
        if (mContext == null) {
            return false;
        }
        Set<?> games = UserPreference.getUserPreference().getPrefStringSet(mContext, Preference.GIFT_TAG);
        return games != null && games.contains(String.valueOf(gameId));
    }

    @Override
    public void getPackageData(PackageCallback listener) {
        packages(listener, false);
    }

    @Override
    public void getMyPackage(PackageCallback listener) {
        packages(listener, true);
    }

    private void packages(PackageCallback listener, final boolean received) {
        final Answer<List<PackageResultInfo.DataBean.ReceivedlistBean>> answer = listener::callback;
        if (!ready(answer, true)) {
            return;
        }
        // getPackageData and getMyPackage send the same request; the flag only picks which list of
        // the answer reaches the listener.
        mApiClient.myPackage(mSession.sessionId, mSession.sign, result -> {
            if (result == null) {
                network(answer);
            } else if (result.isSuccess()) {
                reply(answer, BaseResult.SUCCESS, result.message, received ? result.data.receivedlist : result.data.unreceivedlist, null);
            } else {
                reply(answer, result.code == BaseResult.SUCCESS ? ResultCode.Result_Error : result.code, result.message, null, null);
            }
        });
    }

    // ---------------------------------------------------------------- 游戏信息与版本

    @Override
    public void getGiftData(GameInfoListener listener) {
        // The manifest game id is read as an int; it is 0 when init has not read one.
        getGameInfo(mGameId == null ? 0 : Integer.parseInt(mGameId), listener);
    }

    @Override
    public void getGameInfo(int gameId, GameInfoListener listener) {
        final Answer<GameInfoResult> answer = listener::callback;
        if (!ready(answer, false)) {
            return;
        }
        mApiClient.getGiftData(gameId, body -> {
            if (TextUtils.isEmpty(body)) {
                network(answer);
                return;
            }
            GameInfoResult result = GameInfoResult.parseJson(body);
            // This answer's status field, not a code, decides success, and reply still needs it to
            // be 200.
            reply(answer, result.status, result.msg, result, null);
        });
    }

    @Override
    public void getLDQVersionInfo(LDQInfoListener listener) {
        final Answer<LDQInfoResult> answer = listener::callback;
        if (!ready(answer, false)) {
            return;
        }
        mApiClient.getLDQVersionInfo(body -> {
            LDQInfoResult result = LDQInfoResult.parse(body);
            // This service reports success as 1, so it is mapped to 200 for reply. The listener
            // then hears 1, and the result is cached for the three update getters below.
            reply(answer, result.code == 1 ? BaseResult.SUCCESS : result.code, result.info, result, data -> mLdqInfo = data);
        });
    }

    @Override
    public int getUpdateVersionCode() {
        // Each update getter gives 0, null or false until getLDQVersionInfo has succeeded at least
        // once.
        return mLdqInfo == null ? 0 : mLdqInfo.version_code;
    }

    @Override
    public String getUpdateDownloadUrl() {
        return mLdqInfo == null ? null : mLdqInfo.download_url;
    }

    @Override
    public boolean isUpdate() {
        return mLdqInfo != null && mLdqInfo.isUpdate == 1;
    }

    // ---------------------------------------------------------------- 上报

    @Override
    public void entry_game(GameInfo gameInfo, RequestListener listener) {
        if (ready(of(listener), true)) {
            mApiClient.entry_game(mSession.sessionId, mSession.sign, gameInfo, done(listener, null));
        }
    }

    @Override
    public void onFunnel(String funnel, String step, RequestListener listener) {
        final Answer<Object> answer = of(listener);
        if (ready(answer, false)) {
            mApiClient.onFunnelData(funnel, step, body -> {
                // Needs only init, not a login; success is decided by the answer's status field,
                // as in the sync call.
                SyncUserInfoResult result = SyncUserInfoResult.parseJson(body);
                reply(answer, result.status, result.msg, null, null);
            });
        }
    }

    // ---------------------------------------------------------------- 上传

    @Override
    public void onAvatarImageUpload(String imgPath, OSSProgressCallback<PutObjectRequest> uploadCallback,
                                    UploadImageListener finishedCallback) {
        // Passed straight through. ImageUploadManager is given the uid at login and cleared at
        // logout, so uploads follow the current session.
        ImageUploadManager.getInstance().onAvatarImageUpload(imgPath, uploadCallback, finishedCallback);
    }

    @Override
    public void onArticleImageUpload(String imgPath, int imageCount, OSSProgressCallback<PutObjectRequest> uploadCallback,
                                     UploadImageListener finishedCallback) {
        ImageUploadManager.getInstance().onArticleImageUpload(imgPath, imageCount, uploadCallback, finishedCallback);
    }

    @Override
    public void onArticleImageUpload(List<String> imgPath, int imageCount, OSSProgressCallback<PutObjectRequest> uploadCallback,
                                     UploadImageListListener finishedCallback) {
        ImageUploadManager.getInstance().onArticleImageListUpload(imgPath, imageCount,
                ImageUploadManager.ARTICLE_IMAGE_PATH, uploadCallback, finishedCallback);
    }

    @Override
    public void onFeedbackImageUpload(List<String> imgPath, OSSProgressCallback<PutObjectRequest> uploadCallback,
                                      UploadImageListListener finishedCallback) {
        // The list form of feedback upload reuses the article list upload, with the feedback count
        // constant and the feedback path.
        ImageUploadManager.getInstance().onArticleImageListUpload(imgPath, ImageUploadManager.FEEDBACK_IMAGE,
                ImageUploadManager.FEEDBACK_PATH, uploadCallback, finishedCallback);
    }

    @Override
    public void onFeedbackImageUpload(String imgPath, OSSProgressCallback<PutObjectRequest> uploadCallback,
                                      UploadImageListener finishedCallback) {
        ImageUploadManager.getInstance().onFeedbackImageUpload(imgPath, uploadCallback, finishedCallback);
    }

    @Override
    public void onFeedbackVideoUpload(String videoPath, OSSProgressCallback<PutObjectRequest> uploadCallback,
                                      UploadImageListener finishedCallback) {
        ImageUploadManager.getInstance().onFeedbackVideoUpload(videoPath, uploadCallback, finishedCallback);
    }

    // ---------------------------------------------------------------- 长连接

    /**
     * Connects to the gateway that the account service names for the logged-in user; logoutPage
     * stops it. A failure to get the gateway is told to onlineEventListener as not online.
     */
    @Override
    public void startKeepAlive(PushMsgEventListener pushMsgEventListener, final OnlineEventListener onlineEventListener) {
        // Both listeners are placed in the shared services before any check, so they stay set even
        // when the call is refused. Later pushes and connection changes go to them.
        GameMessageService.getInstance().setOnlineEventListener(onlineEventListener);
        DispatchGameMessageService.getInstance().setPushMsgEventListener(pushMsgEventListener);
        // This Answer reports failures only: a refused call or a failed gateway lookup calls
        // onOnline(false, reason) on the main thread. Going online is reported later, by the
        // gateway's token answer through GameMessageService.
        Answer<NetGatewayInfo> answer = (status, message, data) -> {
            if (status != StatusCode.SUCCESS) {
                onlineEventListener.onOnline(false, message);
            }
        };
        if (!ready(answer, true)) {
            return;
        }
        mApiClient.selectGameNetGateway(mSession.sessionId, mSession.sign, replyTo(answer, gateway -> {
            // A running client is stopped before the new one starts, so only one gateway
            // connection is kept.
            if (mGameNetClient != null) {
                mGameNetClient.stop();
            }
            mGameNetClient = new GameNetClientBoot();
            mGameNetClient.init(gateway);
        }));
    }

    // ---------------------------------------------------------------- 回调

    private static Answer<Object> of(final RequestListener listener) {
        // A null listener turns every answer into a no-op, so the callers never need to check for
        // null.
        return (status, message, data) -> {
            if (listener != null) {
                listener.callback(status, message);
            }
        };
    }

    /**
     * Before init, or with no logged-in user when the call needs one, the listener hears why and
     * nothing is sent.
     */
    private boolean ready(Answer<?> answer, boolean needLogin) {
        if (!mInit) {
            post(answer, ResultCode.Result_Error_Init_Unknown, ResultCode.Result_Desc_Init_Unknown);
            return false;
        }
        // Init is checked first, so before init the caller hears the init reason, never the login
        // one.
        if (needLogin && mSession == null) {
            post(answer, ResultCode.Result_Error_Login_Unknown, ResultCode.Result_Desc_Login_Unknown);
            return false;
        }
        return true;
    }

    /**
     * A VerifyDesc message stops the call: the listener gets it and nothing is sent.
     */
    private boolean refused(Answer<?> answer, String message) {
        // An empty or null message from VerifyDesc means the input passed, and the call goes on.
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        post(answer, ResultCode.Result_Error_Param, message);
        return true;
    }

    private void network(Answer<?> answer) {
        post(answer, ResultCode.Result_Error_Network, ResultCode.Result_Desc_Network);
    }

    private void post(final Answer<?> answer, final int status, final String message) {
        // Failure answers built here always carry null data.
        mHandler.post(() -> answer.to(status, message, null));
    }

    /**
     * Hands a reply to the listener on the main thread: code 200 (BaseResult.SUCCESS) runs onSuccess,
     * then the listener hears 1 with the data; any other code is passed on with the message.
     */
    private <T> void reply(final Answer<? super T> answer, final int code, final String message, final T data,
                           final Success<? super T> onSuccess) {
        mHandler.post(() -> {
            // Any code other than 200 skips onSuccess, so the session and caches change only on
            // success. For example, 200 with a list runs onSuccess(list), then the listener hears
            // (1, message, list); 500 gives (500, message, null).
            if (code != BaseResult.SUCCESS) {
                answer.to(code, message, null);
                return;
            }
            if (onSuccess != null) {
                onSuccess.with(data);
            }
            answer.to(StatusCode.SUCCESS, message, data);
        });
    }

    /**
     * Adapts an ApiResponse with typed data: no answer becomes a network failure, and otherwise
     * its code, message and data go through reply.
     */
    private <T> RequestCallback<ApiResponse<T>> replyTo(final Answer<? super T> answer, final Success<? super T> onSuccess) {
        return result -> {
            if (result == null) {
                network(answer);
            } else {
                reply(answer, result.code, result.message, result.data, onSuccess);
            }
        };
    }

    private RequestCallback<ApiResponse> done(RequestListener listener, Success<Object> onSuccess) {
        return done(of(listener), onSuccess);
    }

    private RequestCallback<ApiResponse> done(final Answer<Object> answer, final Success<Object> onSuccess) {
        // Like replyTo, but for answers whose data the listener does not need; the listener always
        // gets null data.
        return result -> {
            if (result == null) {
                network(answer);
            } else {
                reply(answer, result.code, result.message, null, onSuccess);
            }
        };
    }

    private static JSONObject parse(String body) {
        try {
            // An empty body and bad JSON both give null, which the callers report as a network
            // failure, or as SERVIER_ERROR in receiveGift.
            return TextUtils.isEmpty(body) ? null : new JSONObject(body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void save(Session session) {
        // The whole session is written through AccountFileSystem on every change, with the context
        // kept from init.
        AccountFileSystem.getInstance().syncSaveUserData(mContext, session);
    }
}
