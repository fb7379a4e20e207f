/*
 * Declares each server endpoint as a Retrofit method whose path is resolved against the base URL
 * chosen in NetApi. Most POST a prepared RequestBody and let the Gson converter decode the reply
 * into a typed result. The later methods instead send their payload as a strFlag query parameter
 * and return the raw ResponseBody. Each method only builds a Call; the caller must execute or
 * enqueue it, for example with a NetCallback.
 */
package com.ld.sdk.common.http;

import com.brinonex.net.NetGatewayInfo;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.VerifyCardIdResultInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.VipInfo;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NetApiService {
    @POST("user/login")
    Call<LoginResultInfo> login(@Body RequestBody requestBody);//登录

    @POST("user/initGame")
    Call<ApiResponse<InitResult>> init(@Body RequestBody requestBody);//初始化

    @POST("user/regUser")
    Call<LoginResultInfo> accountReg(@Body RequestBody requestBody);//注册

    @POST("user/forgetPwd")
    Call<ApiResponse> forgetPwd(@Body RequestBody requestBody);//忘记密码

    @POST("user/modifyPwd")
    Call<ApiResponse> modifyPwd(@Body RequestBody requestBody);//修改密码

    @POST("user/sendSms")
    Call<ApiResponse> sendSms(@Body RequestBody requestBody);//发送验证码

    @POST("user/verifySms")
    Call<ApiResponse> verifySms(@Body RequestBody requestBody);//验证验证码

    @POST("user/bindPhone")
    Call<ApiResponse> bindPhone(@Body RequestBody requestBody);//绑定手机号

    @POST("user/modifyPhone")
    Call<ApiResponse> modifyPhone(@Body RequestBody requestBody);//修改手机号

    @POST("user/getVipInfo")
    Call<ApiResponse<VipInfo>> getVipInfo(@Body RequestBody requestBody);

    @POST("user/ldbill")
    Call<DetailsResult> ldbill(@Body RequestBody requestBody);//获取账单明细

    @POST("user/ldbitInfo")
    Call<LdBitResultInfo> ldbitInfo(@Body RequestBody requestBody);//获取币信息

    @POST("user/modifyUser")
    Call<ApiResponse> modifyUser(@Body RequestBody requestBody);//设置用户常用信息

    /**
     * The gateway reply decodes into NetGatewayInfo inside the ApiResponse wrapper, like the other
     * typed results.
     */
    @POST("user/selectGameNetGateway")
    Call<ApiResponse<NetGatewayInfo>> selectGameNetGateway(@Body RequestBody requestBody);//获取游戏网关地址

    @POST("user/roleinfo")
    Call<ApiResponse> roleinfo(@Body RequestBody requestBody);//角色信息

    @POST("user/loginout")
    Call<ApiResponse> loginout(@Body RequestBody requestBody);//注销登录

    @POST("user/verifyIDcard")
    Call<VerifyCardIdResultInfo> verifyIDCard(@Body RequestBody requestBody);//用户身份证实名制认证

    @POST("msg/myMsg")
    Call<ApiResponse<List<AccountMsgInfo>>> myMsg(@Body RequestBody requestBody);//个人消息列表

    @POST("msg/notifyMsg")
    Call<ApiResponse<List<AccountMsgInfo>>> notifyMsg(@Body RequestBody requestBody);//系统消息列表

    @POST("coupon/myCoupon")
    Call<ApiResponse<CouponResultInfo>> myCoupon(@Body RequestBody requestBody);//获取代金券列表

    @POST("coupon/notifyCoupon")
    Call<ApiResponse<CouponResultInfo>> notifyCoupon(@Body RequestBody requestBody);//标记代金券已通知

    @POST("package/myPackage")
    Call<PackageResultInfo> myPackage(@Body RequestBody requestBody);//获取礼包领取历史记录


    /**
     * The four QR-code steps get the 2-second timeout only when the service was built with
     * QRCODE_LOGIN_HOST; built with LOGIN_HOST they wait 10 seconds.
     */
    @POST("user/loginQRcode")
    Call<ApiResponse> loginQRcode(@Body RequestBody requestBody);//扫码登录

    @POST("user/loginQRcodeVerify")
    Call<ApiResponse> loginQRcodeVerify(@Body RequestBody requestBody);//扫码登录

    @POST("user/loginQRcodeRefuse")
    Call<ApiResponse> loginQRcodeRefuse(@Body RequestBody requestBody);//扫码登录

    @POST("user/loginQRcodeScan")
    Call<ApiResponse> loginQRcodeScan(@Body RequestBody requestBody);//扫码登录

    /**
     * Batch claim returns the claimed entries, typed as the nested bean also used in myPackage's
     * result.
     */
    @POST("package/receivePackage")
    Call<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>> receivePackage(@Body RequestBody requestBody);//礼包批量领取

    /**
     * From here the whole payload travels as the strFlag query parameter with an empty POST body,
     * and the caller must read and parse the raw ResponseBody itself.
     */
    @POST("app_menu_manager")
    Call<ResponseBody> user_data(@Query("strFlag") String param);//获取菜单数据

    /**
     * These headers declare a form-encoded body and ask that no cached reply be used, although the
     * method itself declares no body.
     */
    @Headers({"content-type:application/x-www-form-urlencoded", "Cache-Control:no-cache"})
    @POST("api/rest/user/save")
    Call<ResponseBody> sync_user_info(@Query("strFlag") String param);//同步用户信息

    @Headers({"content-type:application/x-www-form-urlencoded", "Cache-Control:no-cache"})
    @POST("efunnel")
    Call<ResponseBody> funnel(@Query("strFlag") String param);//漏斗统计

    @POST("package_manager")
    Call<ResponseBody> receive_gift(@Query("strFlag") String param);//领取礼包

    @GET
    Call<ResponseBody> http_get_data(@Url String url);
}
