/*
 * The one place tests and the example start the stand-ins for what cannot be had here: the
 * vendor's web services (AccountServiceStandIn), its game network gateway (GatewayStandIn) and
 * what a device running the game gives (external storage, the game's channel meta-data; the store
 * app's provider is StoreAppProvider, registered by the run itself).
 *
 * The stand-ins are started once and kept in statics for the rest of the JVM (under Robolectric:
 * for the rest of the sandbox that loaded this class). The JVM proxy is pointed at the account
 * stand-in, so every plain-HTTP request for the fixed vendor hosts (data, funnel, welfare, resource
 * and app-store hosts) reaches it, and every HTTPS request (STS and object-store hosts) reaches its
 * tunnel port, whose certificate the JVM is made to trust; loopback addresses stay direct, which is
 * how the login, welfare and sync hosts of initInfo() reach it.
 */
package com.ld.sdk.stub;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;

import com.ld.sdk.account.entry.info.InitInfo;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class StandIns {

    public static final String GAME_ID = "1001";
    public static final String CHANNEL_ID = "1";
    public static final String APP_SECRET = "demo-app-secret";

    private static GatewayStandIn gateway;
    private static AccountServiceStandIn account;

    private StandIns() {
    }

    /** The account service stand-in; the first call starts it and the gateway and sets the JVM proxy. */
    public static synchronized AccountServiceStandIn account() {
        if (account == null) {
            GatewayStandIn g = new GatewayStandIn();
            g.start();
            AccountServiceStandIn a = new AccountServiceStandIn(g);
            int port = a.start();

            AccountServiceStandIn.Game game = a.game(GAME_ID);
            game.name = "Demo Game";
            game.packageName = "com.ld.sdk.demo";
            game.regType = 1;
            game.payVerifyCard = 1;
            game.addPack(1, "新手礼包");
            game.addPack(2, "进阶礼包");

            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(a.getTunnelPort()));
            try {
                System.setProperty("javax.net.ssl.trustStore", AccountServiceStandIn.keyStoreFile().getPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("javax.net.ssl.trustStorePassword", AccountServiceStandIn.KEY_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            gateway = g;
            account = a;
        }
        return account;
    }

    public static synchronized GatewayStandIn gateway() {
        account();
        return gateway;
    }

    /** SDK start-up settings whose login, welfare and sync hosts are the account stand-in. */
    public static InitInfo initInfo() {
        String url = "http://127.0.0.1:" + account().getPort() + "/";
        InitInfo info = new InitInfo();
        info.hostUrl = url;
        info.welfareUrl = url;
        info.syncUrl = url;
        info.appSecret = APP_SECRET;
        return info;
    }

    /**
     * What a device with a storage card and this game's manifest gives: external storage mounted,
     * and the game's channel meta-data (LD_GAME_ID, LD_CHANNEL_ID) in the app's ApplicationInfo.
     */
    public static void playDevice(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bundle meta = new Bundle();
        meta.putString("LD_GAME_ID", GAME_ID);
        meta.putString("LD_CHANNEL_ID", CHANNEL_ID);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.metaData = meta;
        }
        app.getApplicationInfo().metaData = meta;
    }
}
