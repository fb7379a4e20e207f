/*
 * Uploads files through AccountMgr to the account service's object store and compares the stored
 * bytes with the local file. Each upload answers through a Reply, where code 1 means success and
 * message carries the URL or the error text. A URL is DOMAIN_NAME followed by the object key,
 * which stored strips off to look the object up. The last test covers refusals for a wrong type,
 * an oversized image and a missing login.
 */
package com.ld.sdk.account.api;

import static com.ld.sdk.TestSdk.app;
import static com.ld.sdk.TestSdk.registerAndLogin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ld.sdk.TestSdk;
import com.ld.sdk.TestSdk.Reply;
import com.ld.sdk.account.ResultCode;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.stub.AccountServiceStandIn;
import com.ld.sdk.stub.StandIns;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Avatar, article and feedback uploads through the OSS client to the stand-in object store.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private final AccountServiceStandIn service = StandIns.account();

    /**
     * Seeding Random with the size makes each file's bytes repeatable, and files of different
     * sizes get different contents. That is why the concurrent test uses sizes 9000 to 9003.
     */
    private static File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(app().getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private byte[] stored(String url) {
        return service.storedObject(url.substring(ImageUploadManager.DOMAIN_NAME.length()));
    }

    @Test
    public void avatarIsStoredAndSetOnTheAccount() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Session session = registerAndLogin();
        File avatar = file("avatar.png", 20 * 1024);
        Reply reply = new Reply();
        mgr.onAvatarImageUpload(avatar.getPath(), null, reply::set);
        // The reply's message doubles as the assertion text, so a failed upload shows its error
        // rather than only the code.
        assertEquals(reply.await().message, 1, reply.code);
        String url = reply.message;
        assertTrue(url, url.startsWith(ImageUploadManager.DOMAIN_NAME + ImageUploadManager.AVATAR_IMAGE_PATH));
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), stored(url));
        // Success must also update the current session and the server's user record, not only
        // store the file.
        assertEquals(url, mgr.getCurSession().avatarUrl);
        assertEquals(url, service.user(session.userName).portrait);
        // The credentials and the file travel over TLS.
        List<String> tls = service.tlsTargets();
        assertTrue(tls.toString(), tls.stream().anyMatch(target -> target.contains("aliyunPolicy")));
        // The object key is the URL without DOMAIN_NAME; some TLS target must end with it, which
        // shows the file itself went over TLS.
        String key = url.substring(ImageUploadManager.DOMAIN_NAME.length());
        assertTrue(tls.toString(), tls.stream().anyMatch(target -> target.endsWith("/" + key)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void articleImagesComeBackInOrder() throws Exception {
        AccountMgr mgr = TestSdk.start();
        registerAndLogin();
        File first = file("first.jpg", 10 * 1024);
        File second = file("second.png", 12 * 1024);
        Reply reply = new Reply();
        mgr.onArticleImageUpload(Arrays.asList(first.getPath(), second.getPath()), 7, null, reply::set);
        assertEquals(reply.await().message, 1, reply.code);
        // On success, data holds the URLs as a List in the order the paths were given. The 7
        // passed to the upload shows up as the 7_ prefix of each key under ARTICLE_IMAGE_PATH.
        List<String> urls = (List<String>) reply.data;
        assertEquals(2, urls.size());
        assertTrue(urls.get(0).startsWith(ImageUploadManager.DOMAIN_NAME + ImageUploadManager.ARTICLE_IMAGE_PATH + "7_"));
        assertArrayEquals(Files.readAllBytes(first.toPath()), stored(urls.get(0)));
        assertArrayEquals(Files.readAllBytes(second.toPath()), stored(urls.get(1)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void twoArticleListsUploadingAtOnceKeepTheirOwnImages() throws Exception {
        AccountMgr mgr = TestSdk.start();
        registerAndLogin();
        List<File> mine = Arrays.asList(file("a1.jpg", 9000), file("a2.jpg", 9001));
        List<File> theirs = Arrays.asList(file("b1.jpg", 9002), file("b2.jpg", 9003));
        Reply first = new Reply();
        Reply second = new Reply();
        // Both uploads start before either is awaited, so they run at once; each reply must hold
        // only its own files, in order.
        mgr.onArticleImageUpload(Arrays.asList(mine.get(0).getPath(), mine.get(1).getPath()), 7, null, first::set);
        mgr.onArticleImageUpload(Arrays.asList(theirs.get(0).getPath(), theirs.get(1).getPath()), 8, null, second::set);
        assertEquals(first.await().message, 1, first.code);
        assertEquals(second.await().message, 1, second.code);
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(Files.readAllBytes(mine.get(i).toPath()), stored(((List<String>) first.data).get(i)));
            assertArrayEquals(Files.readAllBytes(theirs.get(i).toPath()), stored(((List<String>) second.data).get(i)));
        }
    }

    @Test
    public void feedbackVideoIsStored() throws Exception {
        AccountMgr mgr = TestSdk.start();
        registerAndLogin();
        File video = file("clip.mp4", 300 * 1024);
        Reply reply = new Reply();
        mgr.onFeedbackVideoUpload(video.getPath(), null, reply::set);
        assertEquals(reply.await().message, 1, reply.code);
        assertTrue(reply.message.startsWith(ImageUploadManager.DOMAIN_NAME + ImageUploadManager.VIDEO_PATH));
        assertArrayEquals(Files.readAllBytes(video.toPath()), stored(reply.message));
    }

    @Test
    public void uploadsRefuseAWrongTypeAnOversizedImageAndNoLogin() throws Exception {
        AccountMgr mgr = TestSdk.start();
        registerAndLogin();
        Reply video = new Reply();
        // An .mkv file is refused with code 0 and the unsupported-format message.
        mgr.onFeedbackVideoUpload(file("clip.mkv", 1024).getPath(), null, video::set);
        assertEquals(0, video.await().code);
        assertEquals("不支持该视频格式", video.message);

        Reply big = new Reply();
        // 600 KB is over the 500 KB image limit named in the message, so the avatar is refused.
        mgr.onAvatarImageUpload(file("big.gif", 600 * 1024).getPath(), null, big::set);
        assertEquals(0, big.await().code);
        assertEquals("图片大小不能超过500K", big.message);

        // After logout the upload library reports itself not initialised, so even a small valid
        // image is refused.
        mgr.logoutPage(ResultCode.QUIT_LOGIN);
        Reply noLogin = new Reply();
        mgr.onFeedbackImageUpload(file("shot.png", 1024).getPath(), null, noLogin::set);
        assertEquals(0, noLogin.await().code);
        assertEquals("图片库未初始化", noLogin.message);
    }
}
