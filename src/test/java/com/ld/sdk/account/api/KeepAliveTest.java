/*
 * Drives AccountMgr.startKeepAlive against the gateway after a login, collecting pushed messages
 * and online/offline events into lists. The expected events are online, then offline when the
 * gateway drops every link, then online again on reconnect. Logging out must close the link for
 * good.
 */
package com.ld.sdk.account.api;

import static org.junit.Assert.assertEquals;

import com.brinonex.net.service.event.OnlineEventListener;
import com.ld.sdk.TestSdk;
import com.ld.sdk.account.ResultCode;
import com.ld.sdk.stub.GatewayStandIn;
import com.ld.sdk.stub.StandIns;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * startKeepAlive: online, pushed messages, reconnect after a drop, and stop on logout.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void gatewayConnectionCarriesPushesReconnectsAndStopsOnLogout() throws Exception {
        AccountMgr mgr = TestSdk.start();
        TestSdk.registerAndLogin();
        GatewayStandIn gateway = StandIns.gateway();
        // Copy-on-write lists are used because the listener callbacks arrive on other threads
        // while the test thread polls the lists.
        List<String> pushed = new CopyOnWriteArrayList<>();
        List<String> events = new CopyOnWriteArrayList<>();
        mgr.startKeepAlive(pushed::add, new OnlineEventListener() {
            @Override
            public void onOnline(boolean online, String message) {
                events.add(online ? "online" : "refused " + message);
            }

            @Override
            public void onOffline() {
                events.add("offline");
            }
        });
        TestSdk.await(() -> events.contains("online"));

        assertEquals(1, gateway.push("{\"title\":\"活动开始\"}"));
        TestSdk.await(() -> pushed.size() == 1);
        assertEquals("{\"title\":\"活动开始\"}", pushed.get(0));

        gateway.dropAll();
        // Three events mean the drop was seen as offline and the client came back online by
        // itself.
        TestSdk.await(() -> events.size() == 3);
        assertEquals(List.of("online", "offline", "online"), events);

        mgr.logoutPage(ResultCode.QUIT_LOGIN);
        TestSdk.await(() -> gateway.onlineCount() == 0);
        // Waiting 2.5 seconds after the count reaches zero shows that no reconnect revives the
        // link after logout.
        TestSdk.idleFor(2500);
        assertEquals(0, gateway.onlineCount());
        assertEquals("offline", events.get(events.size() - 1));
    }
}
