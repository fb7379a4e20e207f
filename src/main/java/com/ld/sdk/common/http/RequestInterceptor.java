/*
 * Rewrites each OkHttp request to the host that IpMgr returns for the URL's host, then proceeds.
 * When the connection fails, it reports the host it actually used to IpMgr and rethrows, so the
 * caller still sees the failure.
 */
package com.ld.sdk.common.http;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each request to the host IpMgr holds for it, and marks a host that cannot be connected, so
 * that the next request goes to another.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String host = IpMgr.getInstance().getCurrentHost(url.host());
        // The request is rebuilt only when the host differs, and the path, query and body stay
        // unchanged.
        if (!host.equals(url.host())) {
            request = request.newBuilder().url(url.newBuilder().host(host).build()).build();
        }
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            // Read timeouts leave the host alone; only a refused connection or a timeout whose
            // message mentions connect marks it. String.valueOf keeps a null message from
            // throwing.
            if (e instanceof ConnectException
                    || (e instanceof SocketTimeoutException && String.valueOf(e.getMessage()).contains("connect"))) {
                IpMgr.getInstance().setUnableToConnect(host);
            }
            throw e;
        }
    }
}
