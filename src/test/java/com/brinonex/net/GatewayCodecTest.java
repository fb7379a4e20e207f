/*
 * Tests the gateway client's wire format and its handling of a refused login. The first test
 * encodes a confirm request through EncodeHandler on one embedded channel, then decodes the bytes
 * through a length-based frame decoder and DecodeHandler on another. The second starts
 * GatewayStandIn on a local port, connects with a token that the gateway does not allow, and waits
 * for the shared online listener to report the refusal.
 */
package com.brinonex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.request.ConfirmMesgRequest;
import com.brinonex.net.service.GameMessageService;
import com.brinonex.net.service.event.OnlineEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ld.sdk.stub.GatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

@RunWith(RobolectricTestRunner.class)
public class GatewayCodecTest {

    @Test
    public void confirmRequestSurvivesEncodeAndDecode() {
        ConfirmMesgRequest request = new ConfirmMesgRequest();
        request.getBodyObj().setToken("token-123");

        EmbeddedChannel out = new EmbeddedChannel(new EncodeHandler(new GameClientConfig()));
        assertTrue(out.writeOutbound(request));
        ByteBuf frame = out.readOutbound();
        // 长度字段包含自身
        assertEquals(frame.readableBytes(), frame.getInt(0));

        // Arguments: frames up to 4194304 bytes, a 4-byte length at offset 0, an adjustment of -4
        // because the length counts itself, and no bytes stripped, so DecodeHandler sees the
        // length field too. Example: a length of 40 makes the decoder take 36 bytes after the
        // field, 40 in all.
        EmbeddedChannel in = new EmbeddedChannel(
                new LengthFieldBasedFrameDecoder(4194304, 0, 4, -4, 0), new DecodeHandler());
        assertTrue(in.writeInbound(frame));
        GameMessage decoded = in.readInbound();

        assertEquals(GameMessage.CONFIRM, decoded.getType());
        // The body is JSON text, parsed with Gson so that the token field can be compared.
        JsonObject body = new Gson().fromJson(decoded.getBody(), JsonObject.class);
        assertEquals("token-123", body.get("token").getAsString());
        // finish returning false on both channels shows that no message was left unread in either
        // direction.
        assertFalse(out.finish());
        assertFalse(in.finish());
    }

    @Test
    public void wrongTokenIsRefused() throws Exception {
        GatewayStandIn gateway = new GatewayStandIn();
        int port = gateway.start();
        gateway.allowToken("good");

        // The listener may run on a thread other than the test's, so the answers sit in atomic
        // references, and null means no answer yet.
        final AtomicReference<Boolean> online = new AtomicReference<>();
        final AtomicReference<String> message = new AtomicReference<>();
        GameMessageService.getInstance().setOnlineEventListener(new OnlineEventListener() {
            @Override
            public void onOnline(boolean isOnline, String msg) {
                // 只记第一次答复：被拒后客户端会重连再被拒
                if (online.compareAndSet(null, isOnline)) {
                    message.set(msg);
                }
            }

            @Override
            public void onOffline() {
            }
        });

        // Points the client at the loopback address and the port that start returned, with a token
        // the gateway was not told to allow.
        NetGatewayInfo info = new NetGatewayInfo();
        info.ip = "127.0.0.1";
        info.port = port;
        info.token = "bad";
        GameNetClientBoot boot = new GameNetClientBoot();
        try {
            boot.init(info);
            // Polls for up to 10 s: each pass idles Robolectric's paused main looper so anything
            // posted there runs, then sleeps 20 ms to give network threads time.
            long deadline = System.currentTimeMillis() + 10000;
            while (online.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("no answer from the gateway", online.get());
            assertFalse(online.get());
            assertEquals("token refused", message.get());
        } finally {
            // Runs even when an assertion fails: the listener is cleared on the shared
            // GameMessageService instance and both ends are stopped, so later tests start without
            // them.
            GameMessageService.getInstance().setOnlineEventListener(null);
            boot.stop();
            gateway.stop();
        }
    }
}
