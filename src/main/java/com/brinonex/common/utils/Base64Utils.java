package com.brinonex.common.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * <p>
 *     Base64工具
 * </p>
 * */
public abstract class Base64Utils {

    /**
     *  Encodes a byte[] containing binary data, into a byte[] containing
     *  characters in the Base64 alphabet.
     *
     *  @param binaryData  Array containing binary data to encode.
     *  @return Base64-encoded data.
     */
    public static byte[] encode(byte[] binaryData){
        // Empty input is returned as the same array instance rather than a new one, so callers
        // must not assume the result is a separate array.
        byte[] result = binaryData.length == 0 ? binaryData : Base64.getEncoder().encode(binaryData);
        return result;
    }

    /**
     *  Decodes Base64 data into octets
     *
     *  @param base64Data  Byte array containing Base64 data
     *  @return Array containing decoded data.
     */
    public static byte[] decode(byte[] base64Data) {
        // Empty input is returned as the same array instance without decoding.
        byte[] resultData = base64Data.length == 0 ? base64Data : Base64.getDecoder().decode(base64Data);
        return resultData;
    }

    /**
     *  Encodes a byte[] containing binary data, into a byte[] containing
     *  characters in the Base64url alphabet.
     *
     *  @param binaryData  Array containing binary data to encode.
     *  @return Base64-encoded data.
     */
    public static byte[] encodeUrlSafe(byte[] binaryData) {
        // Empty input is returned unchanged, the same array instance.
        byte[] resultData = binaryData.length == 0 ? binaryData : Base64.getUrlEncoder().encode(binaryData);
        return resultData;
    }

    /**
     *  Decodes Base64url data into octets
     *
     *  @param base64Data  Byte array containing Base64 data
     *  @return Array containing decoded data.
     */
    public static byte[] decodeUrlSafe(byte[] base64Data) {
        // Empty input is returned unchanged, the same array instance.
        byte[] resultData = base64Data.length == 0 ? base64Data : Base64.getUrlDecoder().decode(base64Data);
        return resultData;
    }

    /**
     *  Converts byte[] to base64 encoded String.
     *
     * @param binaryData  Array containing binary data to encode.
     * @return Base64-encoded data.
     */
    public static String encodeToString(byte[] binaryData) {
        // Empty input gives "" directly. Otherwise the encoded bytes are read back as UTF-8.
        String resultString = binaryData.length == 0 ? "" : new String(Base64Utils.encode(binaryData), DEFAULT_CHARSET);
        return resultString;
    }

    /**
     * Convert base64 encoded String to byte[]
     *
     * @param base64string String which is base64 encoded
     * @return Array of decoded data
     */
    public static byte[] decodeFromString(String base64string) {
        // An empty string yields a new zero-length array. A null string throws
        // NullPointerException at isEmpty().
        byte[] resultData = base64string.isEmpty() ? new byte[0] : Base64Utils.decode(base64string.getBytes(DEFAULT_CHARSET));
        return resultData;
    }

    /**
     *  Converts byte[] to base64url encoded String.
     *
     * @param binaryData  Array containing binary data to encode.
     * @return Base64-encoded data.
     */
    public static String encodeToUrlSafeString(byte[] binaryData) {
        // No empty check is needed here: encodeUrlSafe returns an empty array unchanged, which
        // becomes "".
        String resultString = new String(Base64Utils.encodeUrlSafe(binaryData), DEFAULT_CHARSET);
        return resultString;
    }

    /**
     * Convert base64 encoded String to byte[]
     *
     * @param base64string String which is base64 encoded
     * @return Array of decoded data
     */
    public static byte[] decodeFromUrlSafeString(String base64string) {
        // An empty string becomes a zero-length array, which decodeUrlSafe returns unchanged.
        byte[] resultData = Base64Utils.decodeUrlSafe(base64string.getBytes(DEFAULT_CHARSET));
        return resultData;
    }

    /**
     * 默认字符编码
     */
    private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}
