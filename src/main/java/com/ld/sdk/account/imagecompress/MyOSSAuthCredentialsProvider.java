/*
 * Points the credential provider of the OSS SDK at the STS server, with the user's uid appended as
 * a query parameter.
 */
package com.ld.sdk.account.imagecompress;

import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;

import java.net.URLEncoder;

/**
 * OSS 临时凭证: 向 stsServer 请求该用户的 STS 凭证 (StatusCode, AccessKeyId, AccessKeySecret,
 * SecurityToken, Expiration)，由 OSS SDK 缓存并在过期前重新请求
 */
public class MyOSSAuthCredentialsProvider extends OSSAuthCredentialsProvider {

    public MyOSSAuthCredentialsProvider(String stsServer, String uid) {
        // A null uid becomes an empty value, and encoding uses the default charset; for example,
        // uid a b gives ?uid=a+b.
        super(stsServer + "?uid=" + URLEncoder.encode(uid == null ? "" : uid));
    }
}
