/*
 * Drives the account SDK end to end in one Robolectric test. It runs init, registers a fresh name
 * and logs in with it, then reads the session and the VIP data, uploads a small file as the
 * avatar, opens the gateway connection, takes one push and logs out. Each SDK call answers through
 * a listener, and AccountMgr and the gateway services post those calls to the main looper. So
 * every call is followed by waitForAnswer, which keeps that looper running until print marks the
 * answer. The steps must stay in this order, because each later call needs the init or the login
 * before it.
 */
package com.ld.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brinonex.net.service.event.OnlineEventListener;
import com.ld.sdk.account.ResultCode;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.stub.StandIns;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's part, played under Robolectric against the stand-ins: init, register, log in, read
 * the session and the VIP data, upload an avatar, keep the gateway connection, log out.
 * Run it with the command in README.md; it prints each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Set by print inside listener callbacks and cleared by waitForAnswer. It is volatile, so the
     * polling loop sees a write made on another thread.
     */
    private volatile boolean answered;

    private void print(String what, int code, String message) {
        System.out.println(what + ": " + code + " " + message);
        answered = true;
    }

    /** Lets the main looper run until the SDK has answered. */
    private void waitForAnswer() throws InterruptedException {
        // Polls at most 4000 times with a 5 ms sleep, about 20 seconds, then goes on even with no
        // answer. idle() runs the tasks already posted to the main looper, which is where the
        // listener calls wait.
        for (int i = 0; i < 4000 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Cleared after each wait, so the next step waits for its own answer and not one left from
        // the step before.
        answered = false;
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.account();
        StandIns.playDevice(app);
        AccountMgr sdk = AccountMgr.getInstance();

        sdk.init(app, StandIns.initInfo(), (code, message) -> print("init", code, message));
        waitForAnswer();

        AccountInfo account = new AccountInfo();
        // The millisecond clock modulo 1000000 gives a name such as hero123456, so repeated runs
        // register a fresh account instead of one that already exists.
        account.userName = "hero" + System.currentTimeMillis() % 1000000;
        account.password = "secret1";
        account.confirmNewPwd = "secret1";
        sdk.accountReg(account, (code, message) -> print("register " + account.userName, code, message));
        waitForAnswer();

        LoginInfo login = new LoginInfo();
        login.loginmode = LoginInfo.MODE_USERNAME;
        login.username = account.userName;
        login.password = account.password;
        sdk.login(login, (code, message, session) -> print("login", code, message));
        waitForAnswer();
        Session session = sdk.getCurSession();
        System.out.println("session: uid " + session.sessionId + ", name " + session.userName + ", token " + session.sign);

        sdk.getVipInfo((code, message, vip) -> print("vip", code, message + " " + describe(vip)));
        waitForAnswer();

        File avatar = new File(app.getFilesDir(), "avatar.png");
        // 2048 zero bytes are written so that a real file exists at the path the upload reads.
        Files.write(avatar.toPath(), new byte[2048]);
        sdk.onAvatarImageUpload(avatar.getPath(), null, (code, url) -> print("avatar", code, url));
        waitForAnswer();

        sdk.startKeepAlive(message -> print("pushed", 1, message), new OnlineEventListener() {
            @Override
            public void onOnline(boolean online, String message) {
                print("gateway", online ? 1 : 0, message);
            }

            @Override
            public void onOffline() {
                print("gateway", 0, "offline");
            }
        });
        // The first wait is for onOnline, from the gateway's token answer or from a failed gateway
        // lookup. The second wait is for the pushed text to reach the first listener through
        // DispatchGameMessageService.
        waitForAnswer();
        StandIns.gateway().push("{\"title\":\"welcome back\"}");
        waitForAnswer();

        sdk.logoutPage(ResultCode.QUIT_LOGIN);
        waitForAnswer();
        System.out.println("logged in after logout: " + sdk.isLogin());
    }

    private static String describe(VipInfo vip) {
        return vip == null ? "" : "(" + vip.msg + ", " + vip.vipup.size() + " levels)";
    }
}
