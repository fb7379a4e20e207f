/*
 * Builds, signs and sends the SDK's HTTP requests, and hands each result to a caller-supplied
 * callback. A lazily created singleton keeps the game and channel ids and the signing secret given
 * to setInit; every request reads them. There are two request styles. The first covers data, sync
 * and funnel calls: makeUrl and getSign build a signed query string, and runThread returns the raw
 * response text to a TextCallback. The second covers account calls: getRequestBody and
 * getParamsSign build a signed JSON body, and toCallData or toCallInitData return the parsed
 * object to a RequestCallback. The shared mLoginApiService can be switched to the IP host after a
 * connect timeout.
 */
package com.ld.sdk.account.api;

import android.content.Context;

import com.brinonex.net.NetGatewayInfo;
import com.google.gson.Gson;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.VerifyCardIdResultInfo;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.utils.Md5Util;
import com.ld.sdk.account.utils.ParamsUtil;
import com.ld.sdk.common.http.NetApi;
import com.ld.sdk.common.http.NetApiService;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Results always arrive asynchronously through the callback. Failures become an empty string in
 * the text style and null in the object style.
 */
public class ApiClient {
    /**
     * Points to the LOGIN_HOST service at construction, and toCallInitData may swap it. Every
     * JSON-body method except qrCodeLogin reads this field, so a swap affects all later account
     * requests.
     */
    private NetApiService mLoginApiService;
    /**
     * Created on the first qrCodeLogin call and reused after that; it stays null until then.
     */
    private NetApiService mQrCodeLoginApiService;

    /**
     * Together with the next three fields, this is null until setInit is called. appSecret is the
     * signing key for both request styles.
     */
    private String gameId;
    private String channelId;
    private String sunChannelId;
    private String appSecret;



    /**
     * Only toCallInitData writes to this map. A later call with the same tag replaces the stored
     * Call, so clearCall can cancel only the most recent one.
     */
    private Map<String, Call> callMap = new HashMap<>();
    /**
     * Does nothing for a tag that was never used. The entry is not removed, so the same Call can
     * be cancelled again after it has finished.
     */
    public void clearCall(String methodTag) {
        Call call = callMap.get(methodTag);
        if (call != null) call.cancel();
    }

    public static final String LDBILL = "ldbill";
    /**
     * LOGIN, QRCODE_LOGIN and INIT are the tags passed to toCallInitData and used as keys in
     * callMap.
     */
    public static final String LOGIN = "login";
    public static final String QRCODE_LOGIN = "qrcode_login";
    public static final String INIT = "init";
    private final static String TAG = "ApiClient";


    protected Context mContext;

    private static ApiClient appClient;

    /**
     * The context is kept for DeviceInfo lookups, and the primary login service is picked at once.
     */
    protected ApiClient(Context context) {
        this.mContext = context;
        this.mLoginApiService = NetApi.getInstance().getApiService(NetApi.LOGIN_HOST);
    }

    /**
     * The context passed on the first call is kept. Later calls return the same instance and
     * ignore their argument.
     */
    public static ApiClient getInstance(Context context) {
        if (appClient == null) {
            appClient = new ApiClient(context);
        }
        return appClient;
    }

    /**
     * Call this before the first JSON-body request. getRequestBody copies gameId, channelId and
     * sunChannelId into publicMap once, and reuses that copy while it is non-empty.
     */
    public void setInit(String gameId, String channelId, String sunChannelId, String appsecret) {
        this.gameId = gameId;
        this.channelId = channelId;
        this.sunChannelId = sunChannelId;
        this.appSecret = appsecret;
    }


    /**
     * Sends a signed query to the DATA_HOST service and passes the raw reply text to the callback.
     * If building the map throws, the stack trace is printed and the callback is never invoked.
     */
    public void getUserBespeakInfo(String useruid, String token, TextCallback callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("action", ApiConfig.TYPE_ACTIVE_APP_RESER_LIST_USERUID);
            map.put("gameid", gameId);
            map.put("channelid", channelId);
            map.put("pchannelid", sunChannelId);
            map.put("token", token);
            map.put("useruid", useruid);
            // String.valueOf turns the boolean into the text "true" or "false".
            map.put("ismnq", String.valueOf(DeviceInfo.isEmulator(mContext)));
            NetApiService apiData = NetApi.getInstance().getApiService(NetApi.DATA_HOST);
            runThread(apiData.user_data(makeUrl(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * The gameId parameter hides the field, so the caller's value is signed and sent instead of
     * the configured one.
     */
    public void onBespeak(String gameId, String useruid, String token, TextCallback callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("action", ApiConfig.TYPE_ACTIVE_APP_RESER_GAME);
            map.put("token", token);
            map.put("useruid", useruid);
            map.put("gameid", gameId);
            map.put("ismnq", String.valueOf(DeviceInfo.isEmulator(mContext)));
            NetApiService apiData = NetApi.getInstance().getApiService(NetApi.DATA_HOST);
            runThread(apiData.user_data(makeUrl(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * The channel id comes from the gameChannel argument, not from the configured channelId field.
     */
    public void receiveGift(String gameId, String gameChannel, String useruid, String token, TextCallback callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("action", "receive_gift");
            map.put("gameid", gameId);
            map.put("channelid", gameChannel);
            map.put("useruid", useruid);
            map.put("token", token);
            map.put("ismnq", String.valueOf(DeviceInfo.isEmulator(mContext)));
            NetApiService apiData = NetApi.getInstance().getApiService(NetApi.DATA_HOST);
            runThread(apiData.receive_gift(makeUrl(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * gameid is a fixed literal here, not the configured field. There is no try/catch, so
     * exceptions while building the map reach the caller.
     */
    public void syncUserInfo(String uid, String uname, String nickName, String portrait, String token, TextCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("channelid", channelId);
        map.put("gameid", "8888");
        map.put("pchannelid", sunChannelId);
        map.put("uid", uid);
        map.put("uname", uname);
        map.put("nickname", nickName);
        map.put("portrait", portrait);
        map.put("token", token);
        map.put("ismnq", String.valueOf(DeviceInfo.isEmulator(mContext)));
        NetApiService apiService = NetApi.getInstance().getApiService(NetApi.SYNC_HOST);
        runThread(apiService.sync_user_info(makeUrl(map)), callback);
    }


    /**
     * Sends one funnel step to FUNNEL_HOST, with the configured ids under the keys aid,
     * packagename and menu_index.
     */
    public void onFunnelData(String eindex, String step, TextCallback callback) {
        Map<String, String> map = new HashMap<>();
        long nowTime = System.currentTimeMillis();  //获取系统当前时间
        // Integer division truncates milliseconds to whole seconds, e.g. 12345678 ms becomes
        // 12345.
        long unixTime = nowTime / 1000;             //转换为 Unix 时间戳
        String pname = "ldsdk";
        map.put("pname", pname);
        map.put("eindex", eindex);
        map.put("step", step);
        map.put("aid", gameId);
        map.put("packagename", channelId);
        map.put("menu_index", sunChannelId);
        map.put("versioncode", ApiConfig.VERSION_CODE);  // sdk 版本

        String CMID = DeviceInfo.getImeiCode(mContext);
        String OSVer = DeviceInfo.getOsVerEx(mContext);
        String OpenID = DeviceInfo.getEmOpenId(mContext);
        String EmVersion = DeviceInfo.getEmVersion();
        // The mac key carries the value returned by getOsVerEx.
        map.put("mac", OSVer);
        map.put("openid", OpenID);
        map.put("version", EmVersion);
        map.put("imei", CMID);
        map.put("time", unixTime + "");
        NetApiService apiService = NetApi.getInstance().getApiService(NetApi.FUNNEL_HOST);
        runThread(apiService.funnel(makeUrl(map)), callback);
    }


    /**
     * Fetches a fixed absolute address through the WELFARE_HOST service, with no parameters and no
     * signature.
     */
    public void getLDQVersionInfo(TextCallback callback) {
        NetApiService apiService = NetApi.getInstance().getApiService(NetApi.WELFARE_HOST);
        String ldqVersion = "http://res.vendor.example/sdkres/phonestore";
        runThread(apiService.http_get_data(ldqVersion), callback);
    }


    /**
     * gameId is appended to the fixed query string unsigned and unencoded. As an int it needs no
     * escaping.
     */
    public void getGiftData(int gameId, TextCallback callback) {
        String url = "http://appstore.vendor.example/menu_manager?action=game_info&gameid=" + gameId;
        NetApiService apiService = NetApi.getInstance().getApiService(NetApi.WELFARE_HOST);
        runThread(apiService.http_get_data(url), callback);
    }


    //拼接Url(KEY1=VALUE1&KEY2=VALUE2&KEY3=VALUE3)
    private String makeUrl(Map<String, String> map) {
        // Walks the keys in HashMap order, so the order of the pairs is unspecified. Null or empty
        // values are skipped. The one-argument URLEncoder.encode uses the platform default
        // charset. Example: {a=1, b=""} gives "a=1&sign=<md5>".
        StringBuilder url = new StringBuilder();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value != null && !value.isEmpty())
                url.append(key).append("=").append(URLEncoder.encode(value)).append("&");
        }
        // The string always ends with the sign pair, so it never ends with a stray '&'. The
        // signature is built from the same map with the same empty-value rule, so it covers
        // exactly the pairs appended.
        return url + "sign=" + getSign(map);
    }

    /**
     * Enqueues the call asynchronously and invokes the callback exactly once. It passes the body
     * text only for HTTP 200. Any other status, including other 2xx codes, a read error or a
     * network failure, yields "". Callers therefore cannot tell an empty body from a failure.
     */
    private void runThread(Call<ResponseBody> apiData, TextCallback callback) {
        apiData.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        // string() reads the whole body and closes it. An IOException while
                        // reading falls through to the catch below and reports "".
                        String res = response.body().string();
                        callback.onFinish(res);
                    } else {
                        callback.onFinish("");
                    }
                } catch (IOException e) {
                    callback.onFinish("");
                    e.printStackTrace();
                }
            }

            //请求错误
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Also reached when the call is cancelled, so a cancelled request still reports
                // "".
                callback.onFinish("");
            }
        });
    }



    //参数生成签名
    private String getSign(Map<String, String> map) {
        // Sorting the keys makes the signature independent of HashMap order. Empty values are
        // skipped exactly as in makeUrl. Example: {token=ab, gameid=5} hashes
        // "gameid=5&token=ab&key=<appSecret>".
        Set<String> keys = map.keySet();

        List<String> list = new ArrayList<String>(keys);
        Collections.sort(list);

        StringBuilder urlString = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            String value = map.get(key);
            if (value != null && !value.equals("")) {
                urlString.append(key).append("=").append(URLEncoder.encode(value)).append("&");
            }
        }
        // Before setInit, appSecret is null and StringBuilder appends the text "null".
        urlString.append("key=").append(appSecret);

        // The MD5 input uses String.getBytes with the platform default charset.
        return Md5Util.md5(urlString.toString().getBytes());
    }

    /**
     * Sends only the common parameters that getRequestBody adds. It goes through toCallInitData,
     * so a connect timeout on the primary host retries init on the IP host.
     */
    public void init(final RequestCallback<ApiResponse<InitResult>> callback) {
        Map<String, String> map = new HashMap<>();
        toCallInitData(mLoginApiService.init(getRequestBody(map)), callback, null, INIT);
    }


    /**
     * Maps LoginInfo onto request keys. info.loginmode must be non-null, because equals is called
     * on it.
     */
    public void login(LoginInfo info, final RequestCallback<LoginResultInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", info.appid);
        map.put("auth", info.auth);
        map.put("loginmode", info.loginmode);
        map.put("nickname", info.nickname);
        map.put("outopenid", info.outopenid);
        map.put("phone", info.phone);
        map.put("portraiturl", info.portraiturl);
        map.put("token", info.token);
        map.put("uid", info.uid);
        map.put("username", info.username);
        // This must come after the earlier auth put: in username mode it overwrites auth with the
        // MD5 of the password.
        if (info.loginmode.equals(LoginInfo.MODE_USERNAME)) map.put("auth", Md5Util.md5(info.password));
        // newpwd is always sent hashed, whatever the login mode.
        map.put("newpwd", Md5Util.md5(info.newpwd));
        // info is passed along so that a timeout retry can rebuild the same login request.
        toCallInitData(mLoginApiService.login(getRequestBody(map)), callback, info, LOGIN);
    }


    /**
     * Sends only auth and loginmode, on a separate service created on first use. It is tracked
     * under the QRCODE_LOGIN tag.
     */
    public void qrCodeLogin(LoginInfo info, final RequestCallback<LoginResultInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("auth", info.auth);
        map.put("loginmode", info.loginmode);
        if (mQrCodeLoginApiService == null) {
            mQrCodeLoginApiService = NetApi.getInstance().getApiService(NetApi.QRCODE_LOGIN_HOST);
        }
        toCallInitData(mQrCodeLoginApiService.login(getRequestBody(map)), callback, info, QRCODE_LOGIN);
    }


    /**
     * The password is sent as an MD5 hash. toCallData has no timeout retry and no callMap entry.
     */
    public void accountReg(AccountInfo info, final RequestCallback<LoginResultInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("username", info.userName);
        map.put("auth", Md5Util.md5(info.password));
        toCallData(mLoginApiService.accountReg(getRequestBody(map)), callback);
    }


    /**
     * newPwd is hashed before sending; phone and auth are sent unchanged.
     */
    public void find_password(String phone, String newPwd, String auth, final RequestCallback<ApiResponse> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("newpwd", Md5Util.md5(newPwd));
        map.put("auth", auth);
        toCallData(mLoginApiService.forgetPwd(getRequestBody(map)), callback);
    }


    /**
     * The try/catch only guards building the request. Request failures reach the callback as null
     * through toCallData.
     */
    public void bind_phone(String uid, String phone, String auth, final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("phone", phone);
            map.put("auth", auth);
            toCallData(mLoginApiService.bindPhone(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }


    /**
     * Sends both the current and the new phone, plus the auth value and session token.
     */
    public void modifyPhone(String uid, String token, String phone, String newPhone, String auth, final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("phone", phone);
            map.put("auth", auth);
            map.put("newphone", newPhone);
            map.put("token", token);
            toCallData(mLoginApiService.modifyPhone(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Posts to the verifySms endpoint with smstype fixed to "modifyphone"; no unbind endpoint is
     * called here.
     */
    public void unbind_phone(String phone, String auth, final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("smstype", "modifyphone");
            map.put("phone", phone);
            map.put("auth", auth);
            toCallData(mLoginApiService.verifySms(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }


    /**
     * Both the old and new passwords are hashed with Md5Util before sending.
     */
    public void byOldPwdModifyPws(String uid, String token, String oldPwd, String newPwd, final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("token", token);
            map.put("newpwd", Md5Util.md5(newPwd));
            map.put("oldpwd", Md5Util.md5(oldPwd));
            toCallData(mLoginApiService.modifyPwd(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }


    /**
     * block becomes the smstype value, and openId is sent under the key uid.
     */
    public void get_verify_code(String phone, String block, String openId, final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("smstype", block);
            map.put("phone", phone);
            map.put("uid", openId);
            toCallData(mLoginApiService.sendSms(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }


    /**
     * Like the token-and-uid methods below, this relies on getRequestBody for the common fields,
     * timestamp and sign.
     */
    public void getVipInfo(String uid, String token, final RequestCallback<ApiResponse<VipInfo>> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            toCallData(mLoginApiService.getVipInfo(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Posts token and uid to the ldbitInfo endpoint.
     */
    public void getLdBitNum(String uid, String token, final RequestCallback<LdBitResultInfo> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            toCallData(mLoginApiService.ldbitInfo(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Posts token and uid to the ldbill endpoint, and parses the result as DetailsResult.
     */
    public void getLdBitDetails(String uid, String token, final RequestCallback<DetailsResult> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            toCallData(mLoginApiService.ldbill(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Sends the new portrait URL and nickname with the session token and uid.
     */
    public void updateUserInfo(String portraitUrl, String nickName, String uid, String token, final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            map.put("portraiturl", portraitUrl);
            map.put("nickname", nickName);
            toCallData(mLoginApiService.modifyUser(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Same token-and-uid body, posted to the selectGameNetGateway endpoint.
     */
    public void selectGameNetGateway(String uid, String token, final RequestCallback<ApiResponse<NetGatewayInfo>> callback) {
        try {

            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            toCallData(mLoginApiService.selectGameNetGateway(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }


    /**
     * Posts to the myMsg endpoint; notifyMsg below differs only in its endpoint.
     */
    public void getMsgList(String uid, String token, final RequestCallback<ApiResponse<List<AccountMsgInfo>>> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            toCallData(mLoginApiService.myMsg(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }


    public void getNotifyMsg(String uid, String token, final RequestCallback<ApiResponse<List<AccountMsgInfo>>> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            toCallData(mLoginApiService.notifyMsg(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }


    /**
     * The body holds only the common parameters, the timestamp and the sign.
     */
    public void getLoginQRCode(final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            toCallData(mLoginApiService.loginQRcode(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    // 扫码验证
    public void loginQRcodeVerify(String uid, String token, String qrCodeStr, final RequestCallback<ApiResponse> callback) {
        // This and the next two methods send the same token, uid and qrcode; only the endpoint
        // differs.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            map.put("qrcode", qrCodeStr);
            toCallData(mLoginApiService.loginQRcodeVerify(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    // 扫码登录
    public void loginQRcodeScan(String uid, String token, String qrCodeStr, final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            map.put("qrcode", qrCodeStr);
            toCallData(mLoginApiService.loginQRcodeScan(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    // 拒绝登录
    public void loginQRcodeRefuse(String uid, String token, String qrCodeStr, final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            map.put("qrcode", qrCodeStr);
            toCallData(mLoginApiService.loginQRcodeRefuse(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }


    /**
     * Posts to the myCoupon endpoint; getNotifyCoupon below differs only in its endpoint.
     */
    public void getMyCoupon(String uid, String token, final RequestCallback<ApiResponse<CouponResultInfo>> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            toCallData(mLoginApiService.myCoupon(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }


    public void getNotifyCoupon(String uid, String token, final RequestCallback<ApiResponse<CouponResultInfo>> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("uid", uid);
            toCallData(mLoginApiService.notifyCoupon(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }




    /**
     * Always returns null; the result arrives only through the callback. No token is sent.
     */
    public String verifyIdCard(String uid, String cardId, String realName, final RequestCallback<VerifyCardIdResultInfo> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("cardid", cardId);
            map.put("realname", realName);
            toCallData(mLoginApiService.verifyIDCard(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
        return null;
    }


    /**
     * Always returns null; the package list arrives through the callback.
     */
    public String myPackage(String uid, String token, final RequestCallback<PackageResultInfo> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("token", token);
            toCallData(mLoginApiService.myPackage(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
        return null;
    }


    /**
     * gameId goes to the two-argument getRequestBody. A non-empty value replaces the configured
     * gameid; null or "" keeps the configured one.
     */
    public void receivePackageCode(String packageId, String gameId, String code, String uid, String token, final RequestCallback<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("token", token);
            map.put("code", code);
            map.put("packageid", packageId);
            toCallData(mLoginApiService.receivePackage(getRequestBody(map, gameId)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * A null gameInfo throws inside the try; the trace is printed and the callback is never
     * called. The vip level and power number are turned into text by string concatenation.
     */
    public void entry_game(String uid, String token, GameInfo gameInfo, final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("token", token);
            map.put("level", gameInfo.level);
            map.put("roleid", gameInfo.roleId);
            map.put("rolename", gameInfo.roleName);
            map.put("partyname", gameInfo.partyName);
            map.put("serverid", gameInfo.serverId);
            map.put("money", gameInfo.money);
            map.put("servername", gameInfo.serverName);
            map.put("roletype", gameInfo.roleType);
            map.put("viplevel", gameInfo.vipLevel + "");
            map.put("powernum", gameInfo.powerNum + "");
            toCallData(mLoginApiService.roleinfo(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
    }


    /**
     * Always returns null; the outcome is reported through the callback.
     */
    public String loginout(String uid, String token, final RequestCallback<ApiResponse> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("token", token);
            toCallData(mLoginApiService.loginout(getRequestBody(map)), callback);
        } catch (Exception throwables) {
            throwables.printStackTrace();
        }
        return null;
    }

    /**
     * Uses a raw RequestCallback, so the caller's generic type is unchecked. Retrofit's body() is
     * null for non-2xx responses, so HTTP errors and network failures both reach the callback as
     * null. Calls sent this way are not stored in callMap, so clearCall cannot cancel them.
     */
    private <T> void toCallData(Call<T> call,
                                final RequestCallback requestCallback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                requestCallback.callback(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                requestCallback.callback(null);
            }
        });
    }

    /**
     * 登录类请求：连接超时且请求的是主 host 时，切换到 login_ip_host 重试，
     * 否则恢复为 login_host 并回调 null
     *
     * @param call
     * @param requestCallback
     * @param methodTag       记录到 callMap，供 clearCall 取消
     * @param <T>
     */
    private <T> void toCallInitData(Call<T> call, final RequestCallback requestCallback, final LoginInfo loginInfo, String methodTag) {
        // The call is registered before it is enqueued, so clearCall can cancel it even while it
        // is in flight.
        callMap.put(methodTag, call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // For non-2xx responses, body() is null, so the caller gets null here as well.
                if (response != null) {
                    requestCallback.callback(response.body());
                } else {
                    requestCallback.callback(null);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // 必须在判空后取值
                if (t != null) {
                    // toString includes the exception class and its message. A timeout is
                    // recognised by substring only, e.g. "java.net.SocketTimeoutException: connect
                    // timed out" matches the second phrase.
                    String message = t.toString();
                    if (message.contains("connect time out") || message.contains("connect timed out")) {
                        HttpUrl httpUrl = call.request().url();
                        // Retries only when the failed URL contains the configured primary host.
                        // Any other URL falls through to the reset below and reports null, so a
                        // retry is not repeated on the same path.
                        if (httpUrl.toString().contains(ApiConfig.getInstance().getHostUrl())) {
                            // 请求超时处理
                            mLoginApiService = NetApi.getInstance().getApiService(NetApi.LOGIN_IP_HOST);
                            // A path containing "/login" is reissued as login with the same
                            // LoginInfo; any other path is treated as init. The retry's callback
                            // carries the final result, and the return keeps null from being
                            // reported now.
                            if (httpUrl.toString().contains("/login")) {
                                login(loginInfo, requestCallback);
                            } else {
                                init(requestCallback);
                            }
                            return;
                        }
                    }
                    // Any failure that is not retried sends later requests back to the primary
                    // host.
                    mLoginApiService = NetApi.getInstance().getApiService(NetApi.LOGIN_HOST);
                }

                // Reached when t is null or when no retry was started.
                requestCallback.callback(null);
            }
        });
    }

    /**
     * One TreeMap is reused across calls and cleared on each use, so its contents are only
     * meaningful inside a single getRequestBody.
     */
    private SortedMap<String, String> stringSortedMap = new TreeMap<>();
    /**
     * Common parameters are built once and cached. They are rebuilt only while this map is null or
     * empty.
     */
    private Map<String, String> publicMap;

    /**
     * Passes "" so the configured gameid from publicMap stays in place.
     */
    public RequestBody getRequestBody(Map<String, String> map) {
        return getRequestBody(map, "");
    }

    /**
     * Changes the caller's map in place. The common fields are applied over it, then the optional
     * gameid override, cleanup, the timestamp and finally the sign. The result is serialised as
     * JSON.
     */
    private RequestBody getRequestBody(Map<String, String> map, String gameId) {
        if (publicMap == null || publicMap.size() == 0) {
            publicMap = new HashMap<String, String>();
            String cmid = DeviceInfo.getImeiCode(mContext);
            String brand = DeviceInfo.getBrand();
            String model = DeviceInfo.getModel();
            String emCmid = DeviceInfo.getEmCmid(mContext);
            // Four device values joined by commas, e.g. "a,b,c,d". A null part shows up as the
            // text "null".
            String deviceid = cmid + "," + brand + "," + model + "," + emCmid;//获取设备ID
            publicMap.put("deviceid", deviceid);           //设备id
            publicMap.put("gameid", this.gameId);               //游戏ID
            publicMap.put("channelid", this.channelId);              //渠道号
            publicMap.put("pchannelid", this.sunChannelId);
            publicMap.put("openid", DeviceInfo.getEmOpenId(mContext));
            publicMap.put("ismnq", String.valueOf(DeviceInfo.isEmulator(mContext)));
            publicMap.put("sv", ApiConfig.VERSION_CODE);//sdk版本
            publicMap.put("mnqver", DeviceInfo.getEmVersion());
        }

        // Because putAll comes after the caller's entries, a common key such as gameid replaces
        // any value the caller put under that key.
        map.putAll(publicMap);

        // An explicit gameId is the only way to beat the common gameid, because it is applied
        // after putAll.
        if (gameId != null && !gameId.equals("")) {
            map.put("gameid", gameId);
        }

        // Runs before the timestamp and sign are added, so those two entries are never affected by
        // it.
        ParamsUtil.removeEmpty(map);

        //时间戳
        map.put("timestamp", System.currentTimeMillis() + "");

        // Copies into the sorted map and turns null values into "", so the signed JSON has a fixed
        // key order and no nulls.
        stringSortedMap.clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue() == null ? "" : entry.getValue();
            stringSortedMap.put(key, value);
        }

        //sign
        stringSortedMap.put("appkey", appSecret);
        // appkey is only in the sorted copy, so the secret is signed but never sent. The timestamp
        // is included in the signature, and the sign itself is added to the outgoing map
        // afterwards.
        map.put("sign", getParamsSign(stringSortedMap));


        // The whole map, including sign, becomes the UTF-8 JSON request body.
        JSONObject json = new JSONObject(map);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

    }

    /**
     * Removing "sign" first keeps an existing sign entry out of its own signature. Gson writes the
     * TreeMap in key order, e.g. {"appkey":"s","gameid":"5","timestamp":"1000"}. The MD5 of those
     * bytes is uppercased, and a null hash becomes "".
     */
    private String getParamsSign(SortedMap<String, String> params) {
        params.remove("sign");
        String sign = Md5Util.md5(new Gson().toJson(params).getBytes());
        if (sign != null) sign = sign.toUpperCase();
        return sign == null ? "" : sign;
    }
}
