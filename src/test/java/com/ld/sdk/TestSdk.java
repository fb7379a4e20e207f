/*
 * Shared helpers for SDK tests. reset clears the singleton instances that earlier tests filled,
 * start prepares StandIns and runs AccountMgr.init, and the login helpers build on that. Every
 * answer arrives through a listener, so the helpers pass a Reply's set method as the listener and
 * then drive Robolectric's paused main looper until the reply has been called. USERS keeps user
 * names and phone numbers unique across all tests in one JVM.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.GameMessageService;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.ApiClient;
import com.ld.sdk.account.api.ImageUploadManager;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.utils.UserFileUtil;
import com.ld.sdk.common.http.IpMgr;
import com.ld.sdk.stub.StandIns;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * A fresh SDK for each test, started against the stand-ins, and waiting for answers on the paused
 * main looper.
 */
public final class TestSdk {

    /**
     * Only these classes are reset, so a singleton missing from this list keeps its state from one
     * test to the next.
     */
    private static final Class<?>[] SINGLETONS = {AccountMgr.class, ApiClient.class, AccountFileSystem.class,
            UserDataBase.class, ImageUploadManager.class, IpMgr.class, UserFileUtil.class,
            GameMessageService.class, DispatchGameMessageService.class};
    /**
     * Static and never reset, so values stay unique for the life of the JVM.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    private TestSdk() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Forgets the singletons that an earlier test in this JVM left behind.
     */
    public static void reset() throws Exception {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, non-final fields typed as the class itself are cleared, which
                // leaves constants alone; Field.set cannot change a static final field anyway.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                    // Needed because these fields may be private.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * A fresh SDK, inited against the stand-ins on a device with a card and the game's meta-data.
     */
    public static AccountMgr start() throws Exception {
        // reset has to come before anything touches AccountMgr.getInstance, otherwise a manager
        // left over from an earlier test would be the one inited.
        reset();
        StandIns.account();
        StandIns.playDevice(app());
        Reply init = new Reply();
        AccountMgr.getInstance().init(app(), StandIns.initInfo(), init::set);
        // The reply's message is the failure text, and a successful init answers code 1.
        assertEquals(init.await().message, 1, init.code);
        return AccountMgr.getInstance();
    }

    /**
     * A user name no earlier test has taken.
     */
    public static String newUserName() {
        // newPhone advances the same counter: after player3, newPhone gives 13900000004.
        return "player" + USERS.incrementAndGet();
    }

    /**
     * A mobile number no earlier test has taken.
     */
    public static String newPhone() {
        return String.valueOf(13900000000L + USERS.incrementAndGet());
    }

    /**
     * Registers a new user with the password "secret1" and logs in with it.
     */
    public static Session registerAndLogin() {
        AccountInfo account = new AccountInfo();
        account.userName = newUserName();
        account.password = "secret1";
        account.confirmNewPwd = "secret1";
        Reply reg = new Reply();
        AccountMgr.getInstance().accountReg(account, reg::set);
        assertEquals(reg.await().message, 1, reg.code);
        Reply login = login(account.userName, "secret1");
        // Login success is checked as code 0 here, while registration succeeded with code 1.
        assertEquals(login.message, 0, login.code);
        return (Session) login.data;
    }

    public static Reply login(String userName, String password) {
        LoginInfo info = new LoginInfo();
        info.loginmode = LoginInfo.MODE_USERNAME;
        info.username = userName;
        info.password = password;
        Reply reply = new Reply();
        AccountMgr.getInstance().login(info, reply::set);
        return reply.await();
    }

    /**
     * Runs the main looper until done holds, for at most 20 seconds.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before reading the condition lets answers already posted to the main looper
            // arrive first.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("no answer in time");
            }
            try {
                // The short sleep gives background network threads time to post their answers.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of a silently shortened wait.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for a while, for answers that must not come.
     */
    public static void idleFor(long millis) throws InterruptedException {
        // Unlike await, this never fails; the caller checks afterwards that nothing arrived, for
        // example that reply.calls is still 1.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * What one listener heard, for any listener of the SDK: pass reply::set.
     */
    public static final class Reply {
        /**
         * The fields are volatile because listeners may be called on threads other than the
         * test's; calls counts every answer, so a test can spot a duplicate.
         */
        public volatile int code;
        public volatile String message;
        public volatile Object data;
        public volatile int calls;

        /**
         * The two-argument form lets reply::set fit listeners that have no data argument, and data
         * stays null.
         */
        public void set(int code, String message) {
            set(code, message, null);
        }

        public void set(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
            calls++;
        }

        public Reply await() {
            // Waits only for the first call, so tests set calls back to 0 before waiting for a
            // later answer on the same Reply.
            TestSdk.await(() -> calls > 0);
            return this;
        }
    }
}
