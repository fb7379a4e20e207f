/*
 * Builds a Retrofit NetApiService for a named host key. getApiService turns the key into a base
 * URL, which comes from ApiConfig or, for LOGIN_IP_HOST, a fixed address. It then picks a timeout
 * and attaches a new OkHttpClient that runs RequestInterceptor and then RetryInterceptor. Every
 * call creates a new client and Retrofit instance; only the NetApi singleton itself is kept.
 */
package com.ld.sdk.common.http;

import com.ld.sdk.account.api.ApiConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetApi {
    private static NetApi mInstance;
    /**
     * These keys are the only values getApiService maps; LOGIN_HOST and QRCODE_LOGIN_HOST share
     * one base URL and differ only in timeout.
     */
    public static final String LOGIN_HOST = "login_host";
    public static final String QRCODE_LOGIN_HOST = "qrcode_login_host";
    public static final String DATA_HOST = "data_host";
    public static final String FUNNEL_HOST = "funnel_host";
    public static final String WELFARE_HOST = "welfare_host";
    public static final String SYNC_HOST = "sync_host";
    public static final String LOGIN_IP_HOST = "login_ip_host";

    public static NetApi getInstance() {
        if (mInstance == null) {
            synchronized (NetApi.class) {
                if (mInstance == null) {
                    mInstance = new NetApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * The same number of seconds bounds connect, read and write; interceptors run in the order
     * added, so RequestInterceptor sees each request before RetryInterceptor.
     */
    private OkHttpClient getOkHttpClient(int time) {
        return new OkHttpClient.Builder()
                .connectTimeout(time, TimeUnit.SECONDS)
                .readTimeout(time, TimeUnit.SECONDS)
                .writeTimeout(time, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new RetryInterceptor())
                .build();
    }

    public NetApiService getApiService(String host) {
        // A key outside the cases below leaves baseUrl empty, which Retrofit's baseUrl rejects as
        // an invalid URL; a null key makes the switch throw.
        String baseUrl = "";
        switch (host) {
            case NetApi.LOGIN_HOST:
            case NetApi.QRCODE_LOGIN_HOST:
                baseUrl = ApiConfig.getInstance().getHostUrl();
                break;
            case NetApi.DATA_HOST:
                baseUrl = ApiConfig.getInstance().getData_host_url();
                break;
            case NetApi.FUNNEL_HOST:
                baseUrl = ApiConfig.getInstance().getFunnelUrl();
                break;
            case NetApi.WELFARE_HOST:
                baseUrl = ApiConfig.getInstance().getWelfareUrl();
                break;
            case NetApi.SYNC_HOST:
                baseUrl = ApiConfig.getInstance().getSyncUrl();
                break;
            case NetApi.LOGIN_IP_HOST:
                baseUrl = "https://203.0.113.12/";
                break;
        }
        // QR-code login uses 2 seconds per phase; every other key uses 10, so a slow QR poll fails
        // fast.
        int timeOut = 10;
        if (host.equals(QRCODE_LOGIN_HOST)) {
            timeOut = 2;
        }
        Retrofit rt = new Retrofit.Builder()
                .client(getOkHttpClient(timeOut))
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return rt.create(NetApiService.class);
    }
}
