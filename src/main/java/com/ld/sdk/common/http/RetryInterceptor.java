/*
 * Forwards each request unchanged down the OkHttp chain and returns the response it gets.
 */
package com.ld.sdk.common.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
