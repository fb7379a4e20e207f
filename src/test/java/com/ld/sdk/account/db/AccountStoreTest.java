/*
 * Saves accounts through UserDataBase, UserFileUtil and AccountFileSystem and reads them back,
 * checking that passwords and names are not stored as plain text. AccountFileSystem writes to a
 * file under ldsdk on external storage, or to the store app's provider when that provider is
 * registered. A user saved to the file can be restored after the database is emptied. Every test
 * starts from reset singletons with the card mounted.
 */
package com.ld.sdk.account.db;

import static com.ld.sdk.TestSdk.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ld.sdk.TestSdk;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.entry.info.UserInfo;
import com.ld.sdk.account.utils.AesUtil;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.UserFileUtil;
import com.ld.sdk.stub.StoreAppProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The saved-account store: sessions in SQLite, the encrypted files on the card, and the store app's
 * provider when it is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    @Before
    public void freshStore() throws Exception {
        TestSdk.reset();
        // Marks external storage as mounted so the SDK writes its files to the card directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a session with every field the tests read back; the login info varies with the user
     * name.
     */
    private static Session session(String userName) {
        Session session = new Session();
        session.sessionId = "42";
        session.userName = userName;
        session.password = "secret1";
        session.loginWay = 1;
        session.loginInfo = "token-" + userName;
        session.avatarUrl = "http://store.vendor.example/a.png";
        return session;
    }

    private static String content(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void sessionIsSavedWithItsPasswordEncrypted() throws Exception {
        UserDataBase db = UserDataBase.getInstance(app());
        assertTrue(db.update(session("alice01")));
        Session read = db.getSessionByUserName("alice01");
        assertEquals("42", read.sessionId);
        assertEquals("secret1", read.password);
        assertEquals("token-alice01", read.loginInfo);

        // Opens the user_db file directly to see what is stored, bypassing the decryption in
        // UserDataBase.
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(app().getDatabasePath("user_db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = raw.rawQuery("select password, new_password from session where user_name = ?",
                new String[]{"alice01"});
        assertTrue(cursor.moveToFirst());
        // The old password column stays empty. The password lives only in new_password, encrypted
        // so that AesUtil.getDesString turns it back into secret1.
        assertEquals("", cursor.getString(0));
        assertFalse(cursor.getString(1).contains("secret1"));
        assertEquals("secret1", new AesUtil().getDesString(cursor.getString(1)));
        cursor.close();
        raw.close();
    }

    @Test
    public void userFileKeepsTheMostUsedAccountFirst() throws Exception {
        File file = new File(app().getFilesDir(), "users.properties");
        UserFileUtil users = UserFileUtil.getInstance(file.getPath());
        users.saveUser(new UserInfo("alice01", "p1"), app());
        users.saveUser(new UserInfo("bob0001", "p2"), app());
        // Saving a user again raises its login count. The list is expected most-used first, and
        // getUser returns that top user.
        users.saveUser(new UserInfo("alice01", "p1"), app());
        users.saveUser(new UserInfo("bob0001", "p2"), app());

        List<String> names = new ArrayList<>();
        for (UserInfo user : users.getUsers()) {
            names.add(user.getUserName() + ":" + user.getLoginTimes());
        }
        assertEquals(List.of("alice01:2", "bob0001:1"), names);
        assertEquals("alice01", users.getUser(app()).getUserName());
        // The raw file must not hold the user name as plain text.
        assertFalse(content(file).contains("alice01"));
    }

    @Test
    public void oldUserFileMovesToTheNewStoreOnlyOnce() throws Exception {
        UserFileUtil old = UserFileUtil.getInstance(new File(app().getFilesDir(), "old.properties").getPath());
        old.saveUser(new UserInfo("erin001", "p1"), app());
        // getUserNew copies the user from the old file to this path on the card in the background.
        File moved = new File(Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getAccountFilePath());
        assertEquals("erin001", old.getUserNew(app()).getUserName());
        TestSdk.await(() -> moved.length() > 0);
        // The short idle lets the copy finish writing before the file is deleted, so a late write
        // cannot recreate it.
        TestSdk.idleFor(300);
        assertTrue(moved.delete());

        // A second call after the move must not write the file again, which shows the move runs
        // only once.
        old.getUserNew(app());
        TestSdk.idleFor(500);
        assertFalse(moved.exists());
    }

    @Test
    public void accountFileOnTheCardBringsTheUserBack() throws Exception {
        AccountFileSystem.getInstance().syncSaveUserData(app(), session("carol01"));
        File file = new File(Environment.getExternalStorageDirectory(), "ldsdk/ld_new_user_info.properties");
        TestSdk.await(() -> file.length() > 0);
        assertFalse(content(file).contains("carol01"));

        // Emptying the database leaves the card file as the only copy, so autoLoadUser must read
        // it and put the session back into the database.
        UserDataBase.getInstance(app()).deleteAllModels();
        Session restored = AccountFileSystem.getInstance().autoLoadUser(app());
        assertEquals("carol01", restored.userName);
        assertEquals("secret1", restored.password);
        assertEquals("token-carol01", restored.loginInfo);
        assertNotNull(UserDataBase.getInstance(app()).getSessionByUserName("carol01"));
    }

    @Test
    public void storeAppKeepsTheAccountsWhenInstalled() throws Exception {
        // With the provider registered under the store authority, accounts go there and the card
        // file is never written.
        Robolectric.setupContentProvider(StoreAppProvider.class, ProviderUtils.LD_STORE_PROVIDER_NAME);
        AccountFileSystem store = AccountFileSystem.getInstance();
        store.syncSaveUserData(app(), session("dave001"));
        TestSdk.await(() -> names(ProviderUtils.getUserInfo(app())).contains("dave001"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ldsdk/ld_new_user_info.properties").exists());

        // Deleting removes the account both from the provider and from the list that getUserList
        // returns.
        store.deleteUser(app(), "dave001");
        assertFalse(names(ProviderUtils.getUserInfo(app())).contains("dave001"));
        assertFalse(names(store.getUserList(app())).contains("dave001"));
    }

    /**
     * A null list counts as empty.
     */
    private static List<String> names(List<PublicUserInfo> users) {
        List<String> names = new ArrayList<>();
        if (users != null) {
            for (PublicUserInfo user : users) {
                names.add(user.username);
            }
        }
        return names;
    }
}
