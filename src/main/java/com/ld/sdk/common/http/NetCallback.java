/*
 * Narrows Retrofit's Callback to raw types, so implementers handle Call and Response without
 * generics.
 */
package com.ld.sdk.common.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public interface NetCallback extends Callback {
    @Override
    void onResponse(Call call, Response response);

    @Override
    void onFailure(Call call, Throwable t);
}
