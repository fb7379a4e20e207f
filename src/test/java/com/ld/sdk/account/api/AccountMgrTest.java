/*
 * Runs each account feature through AccountMgr the way a game does, against AccountServiceStandIn.
 * Every test starts a fresh SDK with TestSdk.start, usually registers and logs in a new user,
 * calls one feature with a Reply as its listener and waits for the answer. The assertions then
 * check both that answer and the service's own records, such as user data, SMS codes and reported
 * steps, so a feature passes only when its request really changed the service's state.
 */
package com.ld.sdk.account.api;

import static com.ld.sdk.TestSdk.app;
import static com.ld.sdk.TestSdk.login;
import static com.ld.sdk.TestSdk.registerAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ld.sdk.TestSdk;
import com.ld.sdk.TestSdk.Reply;
import com.ld.sdk.account.ResultCode;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.GameInfoResult;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.ReceiveGiftCallback;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.VerifyCodeCallback;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.stub.AccountServiceStandIn;
import com.ld.sdk.stub.StandIns;
import com.ld.sdk.stub.StoreAppProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each job of IAccountApi, called as a game calls it, against the stand-in account service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMgrTest {

    /**
     * JUnit builds a new instance for each test method, so StandIns.account() runs again for every
     * test; the tests use the service to read SMS codes and user records and to set store and
     * balance data.
     */
    private final AccountServiceStandIn service = StandIns.account();

    /**
     * Starts a request through the lambda with a fresh Reply and returns that Reply once the first
     * answer arrives; a request that never answers fails after TestSdk.await's 20 s.
     */
    private static Reply call(java.util.function.Consumer<Reply> call) {
        Reply reply = new Reply();
        call.accept(reply);
        return reply.await();
    }

    @Test
    public void initKeepsTheGameSettingsAndTheStoreAppsSubChannel() throws Exception {
        // The provider is registered before TestSdk.start because init reads the sub channel from
        // it; getSunChannelId must then answer 77.
        StoreAppProvider.setSubChannel(app().getPackageName(), "77");
        Robolectric.setupContentProvider(StoreAppProvider.class, ProviderUtils.LD_STORE_PROVIDER_NAME);
        AccountMgr mgr = TestSdk.start();
        assertTrue(mgr.isInit());
        assertNotNull(mgr.getInitResult());
        assertEquals("1001", mgr.getGameId());
        assertEquals("1", mgr.getChannelId());
        assertEquals("77", mgr.getSunChannelId());
        assertEquals(1, mgr.getRegType());
        assertTrue(mgr.isPayVerifyCard());
        assertFalse(mgr.isCloseBaidu());
    }

    @Test
    public void initWithoutChannelMetaDataFailsAndLoginWaitsForInit() throws Exception {
        // Calling reset alone skips StandIns.playDevice, so the channel meta-data is missing and
        // init fails with the channel error.
        TestSdk.reset();
        AccountMgr mgr = AccountMgr.getInstance();
        Reply init = call(r -> mgr.init(app(), StandIns.initInfo(), r::set));
        assertEquals(ResultCode.Result_Error_Init_Channel, init.code);
        assertEquals(ResultCode.Result_Desc_Init_Channel, init.message);
        assertFalse(mgr.isInit());

        // A login after the failed init is refused with the init-unknown text.
        Reply login = login("someone1", "secret1");
        assertEquals(LoginListener.LOGIN_FAIL, login.code);
        assertEquals(ResultCode.Result_Desc_Init_Unknown, login.message);
    }

    @Test
    public void loginByUserNameAnswersTheSessionOrTheServersReason() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Session session = registerAndLogin();
        assertTrue(mgr.isLogin());
        assertEquals(session, mgr.getCurSession());
        assertEquals("secret1", session.password);
        // The session carries the service's uid as sessionId, loginWay 1 for a user-name login,
        // and the same value in sign and loginInfo.
        assertEquals(service.user(session.userName).uid, session.sessionId);
        assertEquals(1, session.loginWay);
        assertEquals(session.sign, session.loginInfo);

        // A wrong password answers LOGIN_FAIL and gives no session as data.
        Reply wrong = login(session.userName, "secret2");
        assertEquals(LoginListener.LOGIN_FAIL, wrong.code);
        assertNull(wrong.data);
    }

    @Test
    public void loginByPhoneCode() throws Exception {
        AccountMgr mgr = TestSdk.start();
        String phone = TestSdk.newPhone();
        // The cast picks the RequestListener overload of waitCode, because reply::set also fits
        // VerifyCodeCallback.
        assertEquals(1, call(r -> mgr.waitCode(phone, VerifyCodeType.LOGIN, (RequestListener) r::set)).code);
        LoginInfo info = new LoginInfo();
        info.loginmode = LoginInfo.MODE_PHONE;
        info.phone = phone;
        // Whatever code the service sent, this picks the other of 000000 and 111111, so the first
        // attempt is always wrong.
        info.auth = "000000".equals(service.lastSmsCode(phone)) ? "111111" : "000000";
        assertEquals(LoginListener.LOGIN_FAIL, call(r -> mgr.login(info, r::set)).code);

        // lastSmsCode reads the code the service sent to this phone; a phone login then reports
        // loginWay 2.
        info.auth = service.lastSmsCode(phone);
        Reply login = call(r -> mgr.login(info, r::set));
        assertEquals(login.message, LoginListener.LOGIN_SUCCESS, login.code);
        Session session = (Session) login.data;
        assertEquals(phone, session.mobile);
        assertEquals(2, session.loginWay);
    }

    @Test
    public void loginByQqAndWechatNeedsTheOpenId() throws Exception {
        AccountMgr mgr = TestSdk.start();
        LoginInfo qq = new LoginInfo();
        qq.loginmode = LoginInfo.MODE_QQ;
        qq.outopenid = "qq-" + TestSdk.newUserName();
        qq.nickname = "小企鹅";
        Reply reply = call(r -> mgr.login(qq, r::set));
        assertEquals(reply.message, LoginListener.LOGIN_SUCCESS, reply.code);
        // A QQ login reports loginWay 3 and keeps the nickname sent in LoginInfo, while a WeChat
        // login reports 4.
        assertEquals(3, ((Session) reply.data).loginWay);
        assertEquals("小企鹅", ((Session) reply.data).nickName);

        LoginInfo wechat = new LoginInfo();
        wechat.loginmode = LoginInfo.MODE_WECHAT;
        wechat.outopenid = "wx-" + TestSdk.newUserName();
        reply = call(r -> mgr.login(wechat, r::set));
        assertEquals(4, ((Session) reply.data).loginWay);

        // Without an open id, the WeChat login fails.
        wechat.outopenid = null;
        assertEquals(LoginListener.LOGIN_FAIL, call(r -> mgr.login(wechat, r::set)).code);
    }

    @Test
    public void verifyDescStopsALoginWithAnEmptyField() throws Exception {
        AccountMgr mgr = TestSdk.start();
        LoginInfo info = new LoginInfo();
        info.loginmode = LoginInfo.MODE_USERNAME;
        info.username = "player1";
        // A user name without a password is refused with code 1004, and no session is created.
        Reply reply = call(r -> mgr.login(info, r::set));
        assertEquals(1004, reply.code);
        assertEquals("账号或密码不能为空", reply.message);
        assertFalse(mgr.isLogin());
    }

    @Test
    public void autoLoginWithTheSavedSessionOrAToken() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Session session = registerAndLogin();
        Session[] saved = new Session[1];
        // The test polls because the saved session may be written only after the login answer;
        // once loaded, the saved session still holds the password.
        TestSdk.await(() -> (saved[0] = AccountFileSystem.getInstance().autoLoadUser(app())) != null);
        assertEquals(session.userName, saved[0].userName);
        assertEquals("secret1", saved[0].password);

        Reply kept = new Reply();
        // setLoginResult makes kept the login listener and answers once for the token; calls is
        // then reset, so the next await waits for autoLogin's answer on that same listener.
        mgr.setLoginResult(session.sign, kept::set);
        assertEquals(LoginListener.LOGIN_SUCCESS, kept.await().code);
        kept.calls = 0;
        assertTrue(mgr.autoLogin(saved[0]));
        assertEquals(LoginListener.LOGIN_SUCCESS, kept.await().code);
        assertEquals(session.sessionId, mgr.getCurSession().sessionId);
        assertEquals("secret1", mgr.getCurSession().password);

        // A session with none of its fields set is not accepted for auto login.
        assertFalse(mgr.autoLogin(new Session()));
    }

    @Test
    public void cancelLoginQuitsAndDropsTheAnswer() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Session session = registerAndLogin();
        // Logging out first drops the session that registerAndLogin created.
        mgr.logoutPage(ResultCode.QUIT_LOGIN);
        LoginInfo info = new LoginInfo();
        info.loginmode = LoginInfo.MODE_USERNAME;
        info.username = session.userName;
        info.password = "secret1";
        Reply reply = new Reply();
        mgr.login(info, reply::set);
        // The login is cancelled right after it starts, before the service can answer.
        mgr.cancelLogin();
        // 1.5 s of looping gives a late answer from the service time to arrive; getting exactly
        // one call, with QUIT_LOGIN, shows that answer was dropped.
        TestSdk.idleFor(1500);
        assertEquals(1, reply.calls);
        assertEquals(LoginListener.QUIT_LOGIN, reply.code);
        assertFalse(mgr.isLogin());
    }

    @Test
    public void qrCodeLoginGoesThroughItsStates() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Session scanner = registerAndLogin();
        // The QR code text comes back in the reply's message.
        String qrcode = call(r -> mgr.getLoginQRCode(r::set)).message;
        LoginInfo ask = new LoginInfo();
        ask.loginmode = LoginInfo.MODE_QRCODE;
        ask.auth = qrcode;
        // Polled before any scan, the code reports QRCODE_LOGIN_VERIFY; after loginQRcodeScan it
        // reports SCAN, and after loginQRcodeVerify the poll logs in as the scanning user.
        assertEquals(ResultCode.QRCODE_LOGIN_VERIFY, call(r -> mgr.qrCodeLoginQRCode(ask, r::set)).code);
        assertEquals(1, call(r -> mgr.loginQRcodeScan(qrcode, r::set)).code);
        assertEquals(ResultCode.QRCODE_LOGIN_SCAN, call(r -> mgr.qrCodeLoginQRCode(ask, r::set)).code);
        assertEquals(1, call(r -> mgr.loginQRcodeVerify(qrcode, r::set)).code);
        Reply login = call(r -> mgr.qrCodeLoginQRCode(ask, r::set));
        assertEquals(LoginListener.LOGIN_SUCCESS, login.code);
        assertEquals(scanner.sessionId, ((Session) login.data).sessionId);
        // A code that has already logged someone in answers QRCODE_TIME_OUT when it is polled
        // again.
        assertEquals(ResultCode.QRCODE_TIME_OUT, call(r -> mgr.qrCodeLoginQRCode(ask, r::set)).code);

        // A second code, refused by the scanner, reports QRCODE_LOGIN_REFUSE.
        String refused = call(r -> mgr.getLoginQRCode(r::set)).message;
        assertEquals(1, call(r -> mgr.loginQRcodeRefuse(refused, r::set)).code);
        ask.auth = refused;
        assertEquals(ResultCode.QRCODE_LOGIN_REFUSE, call(r -> mgr.qrCodeLoginQRCode(ask, r::set)).code);
    }

    @Test
    public void logoutForgetsTheSessionAndItsToken() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Reply listener = new Reply();
        Session session = registerAndLogin();
        // setLoginResult makes listener the login listener, and its own first answer is cleared
        // before the logout.
        mgr.setLoginResult(session.sign, listener::set);
        listener.await();
        listener.calls = 0;
        String token = mgr.getCurSession().sign;
        // Logging out sends QUIT_GAME to the login listener.
        mgr.logoutPage(ResultCode.QUIT_GAME);
        assertEquals(ResultCode.QUIT_GAME, listener.await().code);
        assertFalse(mgr.isLogin());
        assertNull(mgr.getCurSession());
        // Idling 300 ms lets the logout reach the service before the old token is tried again, and
        // that token must now fail.
        TestSdk.idleFor(300);
        Reply again = call(r -> mgr.setLoginResult(token, r::set));
        assertEquals(LoginListener.LOGIN_FAIL, again.code);
    }

    @Test
    public void registerChecksTheFormThenTheServer() throws Exception {
        AccountMgr mgr = TestSdk.start();
        AccountInfo account = new AccountInfo();
        account.userName = TestSdk.newUserName();
        account.password = "secret1";
        account.confirmNewPwd = "secret2";
        // Mismatched passwords are refused locally with a parameter error and the mismatch text.
        Reply mismatch = call(r -> mgr.accountReg(account, r::set));
        assertEquals(ResultCode.Result_Error_Param, mismatch.code);
        assertEquals(VerifyDesc.TWICE_INPUT_PASSWORD_ATYPISM, mismatch.message);
        account.confirmNewPwd = "secret1";
        assertEquals(1, call(r -> mgr.accountReg(account, r::set)).code);
        assertNotNull(service.user(account.userName));
        // Registering the same name a second time is refused by the service.
        Reply taken = call(r -> mgr.accountReg(account, r::set));
        assertNotEquals(1, taken.code);
    }

    @Test
    public void passwordIsFoundByPhoneAndChangedByTheOldOne() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Session session = registerAndLogin();
        // A phone is bound first, so the find-password step below has a bound number to use.
        String phone = bindNewPhone(mgr);

        AccountInfo change = new AccountInfo();
        change.oldPassword = "wrong1";
        change.password = "secret2";
        // A wrong old password is refused; the right one also updates the password held in the
        // session.
        assertNotEquals(1, call(r -> mgr.modifyPwdByOldPwd(change, r::set)).code);
        change.oldPassword = "secret1";
        assertEquals(1, call(r -> mgr.modifyPwdByOldPwd(change, r::set)).code);
        assertEquals("secret2", mgr.getCurSession().password);

        call(r -> mgr.waitCode(phone, VerifyCodeType.FIND_PASSWORD, (RequestListener) r::set));
        AccountInfo find = new AccountInfo();
        find.phone = phone;
        find.password = "secret3";
        find.verifyCode = service.lastSmsCode(phone);
        assertEquals(1, call(r -> mgr.findPassword(find, r::set)).code);
        // Logging in with secret3 shows the password set through find-password reached the
        // service.
        assertEquals(LoginListener.LOGIN_SUCCESS, login(session.userName, "secret3").code);
    }

    /**
     * Sends a BIND_PHONE code to a new number, binds the number with the code the service
     * recorded, and returns it; this needs a logged-in user.
     */
    private String bindNewPhone(AccountMgr mgr) {
        String phone = TestSdk.newPhone();
        Reply sent = new Reply();
        mgr.waitCode(phone, VerifyCodeType.BIND_PHONE, (RequestListener) sent::set);
        assertEquals(1, sent.await().code);
        AccountInfo bind = new AccountInfo();
        bind.phone = phone;
        bind.verifyCode = service.lastSmsCode(phone);
        assertEquals(1, call(r -> mgr.bindPhone(bind, r::set)).code);
        return phone;
    }

    @Test
    public void phoneIsBoundChangedAndUnbound() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Session session = registerAndLogin();
        // A short number such as 12345 is answered with the format-error text.
        assertEquals(VerifyDesc.PHONE_NUMBER_FORMAT_ERROR,
                call(r -> mgr.waitCode("12345", VerifyCodeType.BIND_PHONE, (RequestListener) r::set)).message);
        AccountInfo wrong = new AccountInfo();
        wrong.phone = "13600000000";
        wrong.verifyCode = "1";
        // A made-up code for a number that never received one is refused.
        assertNotEquals(1, call(r -> mgr.bindPhone(wrong, r::set)).code);

        String phone = bindNewPhone(mgr);
        assertEquals(phone, mgr.getCurSession().mobile);
        assertEquals(phone, service.user(session.userName).phone);

        String newPhone = TestSdk.newPhone();
        // The VerifyCodeCallback overload of waitCode also hands back the parsed response as data.
        Reply sent = call(r -> mgr.waitCode(newPhone, VerifyCodeType.MODIFY_PHONE, (VerifyCodeCallback) r::set));
        assertNotNull(sent.data);
        AccountInfo modify = new AccountInfo();
        modify.phone = phone;
        modify.newPhone = newPhone;
        // Changing the number uses the code that was sent to the new number.
        modify.verifyCode = service.lastSmsCode(newPhone);
        assertEquals(1, call(r -> mgr.modifyPhone(modify, r::set)).code);
        assertEquals(newPhone, mgr.getCurSession().mobile);

        // Unbinding uses a MODIFY_PHONE code sent to the bound number; afterwards the session's
        // mobile is empty text and the service's phone is null or empty.
        call(r -> mgr.waitCode(newPhone, VerifyCodeType.MODIFY_PHONE, (RequestListener) r::set));
        AccountInfo unbind = new AccountInfo();
        unbind.phone = newPhone;
        unbind.verifyCode = service.lastSmsCode(newPhone);
        assertEquals(1, call(r -> mgr.unBindPhone(unbind, r::set)).code);
        assertEquals("", mgr.getCurSession().mobile);
        assertTrue(service.user(session.userName).phone == null || service.user(session.userName).phone.isEmpty());
    }

    @Test
    public void profileChangesReachTheAccountAndTheSyncHost() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Session session = registerAndLogin();
        AccountInfo bad = new AccountInfo();
        // A nickname containing a space is refused locally.
        bad.nickName = "a b";
        assertEquals(VerifyDesc.NICK_NAME_FORMAT_ERROR, call(r -> mgr.updateNickName(bad, r::set)).message);

        AccountInfo nick = new AccountInfo();
        nick.nickName = "小明";
        assertEquals(1, call(r -> mgr.updateNickName(nick, r::set)).code);
        assertEquals("小明", mgr.getCurSession().nickName);
        assertEquals("小明", service.user(session.userName).nickname);
        // The new nickname must reach the session, the user record and the profile the service
        // synced.
        assertEquals("小明", service.user(session.userName).syncedProfile.get("nickname"));

        AccountInfo card = new AccountInfo();
        card.realName = "张三";
        // This number passes Utils.IDCardValidate (weighted sum 167, remainder 2, check character
        // X), and the 1949 birth year makes the user an adult.
        card.card = "11010519491231002X";
        assertEquals(1, call(r -> mgr.verifyIdCard(card, r::set)).code);
        assertEquals(1, mgr.getRealAuth());
        assertTrue(mgr.getCurSession().isAdult);
        // Changing only the check character to 1 returns IDCardValidate's check-digit text.
        card.card = "110105194912310021";
        assertEquals("身份证号码校验位错误", call(r -> mgr.verifyIdCard(card, r::set)).message);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dataCallsAnswerTheUsersData() throws Exception {
        AccountMgr mgr = TestSdk.start();
        // Before login, the data calls answer with the login-unknown text.
        assertEquals(ResultCode.Result_Desc_Login_Unknown, call(r -> mgr.getMsgList(r::set)).message);
        Session session = registerAndLogin();

        List<AccountMsgInfo> messages = (List<AccountMsgInfo>) call(r -> mgr.getMsgList(r::set)).data;
        assertFalse(messages.isEmpty());
        // The first notify call returns every message and the second returns none, so a notify
        // call lists only items not handed out before; coupons behave the same way.
        assertEquals(messages.size(), ((List<?>) call(r -> mgr.getNotifyMsg(r::set)).data).size());
        assertTrue(((List<?>) call(r -> mgr.getNotifyMsg(r::set)).data).isEmpty());

        CouponResultInfo coupons = (CouponResultInfo) call(r -> mgr.getMyCoupon(r::set)).data;
        assertFalse(coupons.couponlist.isEmpty());
        assertEquals(coupons.couponlist.size(), ((CouponResultInfo) call(r -> mgr.getNotifyCoupon(r::set)).data).couponlist.size());
        assertTrue(((CouponResultInfo) call(r -> mgr.getNotifyCoupon(r::set)).data).couponlist.isEmpty());

        // 600 granted on the service shows up as the text 600 and as one bill entry.
        service.grantLdBit(session.userName, 600);
        LdBitResultInfo.DataBean ldbit = (LdBitResultInfo.DataBean) call(r -> mgr.getLdBitNum(r::set)).data;
        assertEquals("600", ldbit.ldbitnum);
        assertEquals(1, ((com.ld.sdk.account.api.result.DetailsResult.DataBean)
                call(r -> mgr.getActiveDetails(r::set)).data).ldbitbilllist.size());
        VipInfo vip = (VipInfo) call(r -> mgr.getVipInfo(r::set)).data;
        // For a new user, entries 1 and 2 of vipup differ in status.
        assertEquals(1, vip.vipup.get(1).status);
        assertEquals(0, vip.vipup.get(2).status);
    }

    @Test
    public void bespeakIsKeptAndAnswered() throws Exception {
        AccountMgr mgr = TestSdk.start();
        registerAndLogin();
        // A new user starts with no bespeak; onBespeak takes the game id as text, isBespeak takes
        // it as an int, and getBespeakData lists it as text.
        assertTrue(((List<?>) call(r -> mgr.getBespeakData(r::set)).data).isEmpty());
        assertFalse(mgr.isBespeak(1002));
        assertEquals(1, call(r -> mgr.onBespeak("1002", r::set)).code);
        assertTrue(mgr.isBespeak(1002));
        assertEquals("1002", ((List<?>) call(r -> mgr.getBespeakData(r::set)).data).get(0));
    }

    @Test
    public void giftIsReceivedOnceAndRemembered() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Session session = registerAndLogin();
        // The first claim answers SUCCESS with the gift code as data, and querGiftCode then
        // returns that same code.
        Reply gift = call(r -> mgr.receiveGift("1001", "1", session.sessionId, r::set));
        assertEquals(ReceiveGiftCallback.SUCCESS, gift.code);
        assertNotNull(gift.data);
        assertEquals(gift.data, mgr.querGiftCode("1001"));
        assertTrue(mgr.isReceivePackage(1001));
        // A second claim answers RECEIVED; a game id with no pack on the service, 4040, answers
        // NO_CODE and is not remembered.
        assertEquals(ReceiveGiftCallback.RECEIVED, call(r -> mgr.receiveGift("1001", "1", session.sessionId, r::set)).code);
        assertEquals(ReceiveGiftCallback.NO_CODE, call(r -> mgr.receiveGift("4040", "1", session.sessionId, r::set)).code);
        assertFalse(mgr.isReceivePackage(4040));
    }

    @Test
    public void packagesSplitIntoReceivedAndNot() throws Exception {
        AccountMgr mgr = TestSdk.start();
        registerAndLogin();
        // A new user has every pack of game 1001 unreceived and none in getMyPackage.
        List<?> unreceived = (List<?>) call(r -> mgr.getPackageData(r::set)).data;
        assertEquals(service.game("1001").packs.size(), unreceived.size());
        assertTrue(((List<?>) call(r -> mgr.getMyPackage(r::set)).data).isEmpty());
    }

    @Test
    public void gameInfoAndStoreVersion() throws Exception {
        AccountMgr mgr = TestSdk.start();
        // Game info is read without any login, while the unknown game id 9999 gets a failing code.
        GameInfoResult game = (GameInfoResult) call(r -> mgr.getGiftData(r::set)).data;
        assertEquals("Demo Game", game.gameName);
        assertEquals(service.game("1001").packs.size(), game.giftBagItems.size());
        assertNotEquals(1, call(r -> mgr.getGameInfo(9999, r::set)).code);

        // The store version values are set on the service before the request, and the manager
        // keeps the code, update flag and download URL from the answer.
        service.storeVersionCode = 321;
        service.storeIsUpdate = 1;
        LDQInfoResult version = (LDQInfoResult) call(r -> mgr.getLDQVersionInfo(r::set)).data;
        assertEquals(321, version.version_code);
        assertEquals(321, mgr.getUpdateVersionCode());
        assertTrue(mgr.isUpdate());
        assertEquals(service.storeDownloadUrl, mgr.getUpdateDownloadUrl());
    }

    @Test
    public void enteringTheGameAndFunnelStepsAreReported() throws Exception {
        AccountMgr mgr = TestSdk.start();
        Session session = registerAndLogin();
        GameInfo role = new GameInfo();
        role.roleId = "r1";
        role.roleName = "剑客";
        role.serverId = "s1";
        role.level = "12";
        // The role reaches the service's lastRole under the key rolename, and a funnel step pay
        // with value 3 is recorded as pay:3.
        assertEquals(1, call(r -> mgr.entry_game(role, r::set)).code);
        assertEquals("剑客", service.user(session.userName).lastRole.get("rolename"));
        assertEquals(1, call(r -> mgr.onFunnel("pay", "3", r::set)).code);
        assertTrue(service.funnelSteps().contains("pay:3"));
    }
}
