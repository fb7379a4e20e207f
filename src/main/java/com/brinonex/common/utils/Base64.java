package com.brinonex.common.utils;

/**
 * The encoders and decoders Base64Utils uses.
 */
public final class Base64 {

    /** Standard encoder. */
    public static java.util.Base64.Encoder a() {
        return java.util.Base64.getEncoder();
    }

    /** URL-safe encoder. */
    public static java.util.Base64.Encoder b() {
        return java.util.Base64.getUrlEncoder();
    }

    /** Standard decoder. */
    public static java.util.Base64.Decoder c() {
        return java.util.Base64.getDecoder();
    }

    /** URL-safe decoder. */
    public static java.util.Base64.Decoder d() {
        return java.util.Base64.getUrlDecoder();
    }

    private Base64() {
    }
}
