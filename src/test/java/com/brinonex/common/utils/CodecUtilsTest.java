/*
 * Round-trip tests for Base64Utils in both alphabets and for GzipUtils, checked against
 * java.util.Base64 and with empty input.
 */
package com.brinonex.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Base64Utils and GzipUtils give back what went in.
 */
public class CodecUtilsTest {

    private static final byte[] DATA = "账号 data ~~~???>>>".getBytes(StandardCharsets.UTF_8);

    @Test
    public void base64RoundTripsInBothAlphabets() {
        String standard = Base64Utils.encodeToString(DATA);
        String urlSafe = Base64Utils.encodeToUrlSafeString(DATA);
        // DATA is 21 bytes, so it needs no padding, and its last six bytes ???>>> encode as
        // Pz8/Pj4+ in the standard alphabet but Pz8_Pj4- in the URL-safe one, which is why the two
        // strings differ.
        assertNotEquals(standard, urlSafe);
        assertEquals(java.util.Base64.getEncoder().encodeToString(DATA), standard);
        assertArrayEquals(DATA, Base64Utils.decodeFromString(standard));
        assertArrayEquals(DATA, Base64Utils.decodeFromUrlSafeString(urlSafe));
        // Empty input must map to empty output in both directions.
        assertEquals("", Base64Utils.encodeToString(new byte[0]));
        assertEquals(0, Base64Utils.decodeFromString("").length);
    }

    @Test
    public void gzipRoundTrips() throws Exception {
        // 5000 mostly zero bytes with DATA at offset 100 give highly repetitive input, unlike the
        // short round trip below.
        byte[] big = new byte[5000];
        System.arraycopy(DATA, 0, big, 100, DATA.length);
        assertArrayEquals(big, GzipUtils.decompress(GzipUtils.compress(big)));
        assertArrayEquals(DATA, GzipUtils.decompress(GzipUtils.compress(DATA)));
    }
}
