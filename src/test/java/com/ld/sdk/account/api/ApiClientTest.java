/*
 * Checks the body that ApiClient.getRequestBody builds from a caller's map. The fields set by
 * setInit are added, and empty and null values are dropped. The test then rebuilds the sign field
 * itself from the other fields plus the app key and compares it with the one in the body.
 */
package com.ld.sdk.account.api;

import static com.ld.sdk.TestSdk.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.ld.sdk.TestSdk;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request body ApiClient sends and the sign that covers it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void bodyDropsEmptyFieldsAndItsSignCoversTheRestWithTheAppKey() throws Exception {
        // Resets the SDK singletons first, so values set by earlier tests cannot leak into this
        // client's body.
        TestSdk.reset();
        ApiClient client = ApiClient.getInstance(app());
        client.setInit("1001", "1", "77", "app-key");
        Map<String, String> map = new HashMap<>();
        map.put("username", "player1");
        map.put("nickname", "");
        map.put("phone", null);
        Buffer buffer = new Buffer();
        client.getRequestBody(map).writeTo(buffer);
        JSONObject body = new JSONObject(buffer.readUtf8());

        assertEquals("player1", body.getString("username"));
        assertEquals("1001", body.getString("gameid"));
        assertEquals("77", body.getString("pchannelid"));
        assertEquals("2410", body.getString("sv"));
        assertFalse(body.has("nickname"));
        assertFalse(body.has("phone"));

        // The sign is rebuilt in five steps. Take every body field except sign, sorted by key in a
        // TreeMap, and add appkey. Serialize that map to JSON with Gson, hash it with MD5 and
        // write the hash as uppercase hex, two digits per byte (a byte 0x0A becomes "0A").
        TreeMap<String, String> signed = new TreeMap<>();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            signed.put(key, body.getString(key));
        }
        String sign = signed.remove("sign");
        signed.put("appkey", "app-key");
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(new Gson().toJson(signed).getBytes())) {
            md5.append(String.format("%02X", b));
        }
        assertEquals(md5.toString(), sign);
    }
}
