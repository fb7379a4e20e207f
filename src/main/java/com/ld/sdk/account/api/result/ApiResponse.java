/*
 * Generic reply envelope whose data field holds the payload of each call; isSuccess compares code
 * with BaseResult.SUCCESS.
 */
package com.ld.sdk.account.api.result;

/**
 * The reply of the account service: code, message and the data of the call. Code 200 is success.
 */
public class ApiResponse<T> {

    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == BaseResult.SUCCESS;
    }
}
