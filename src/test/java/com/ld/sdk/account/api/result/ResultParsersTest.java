/*
 * Feeds sample replies into each result class's static parser and checks the fields and the status
 * each path sets. Statuses arrive as numbers or strings. The parsers map a found type or code to
 * an integer and use fixed values for a missing block, a missing field or text that is not JSON.
 */
package com.ld.sdk.account.api.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ld.sdk.account.entry.account.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parsers of the text replies, each shape they read and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultParsersTest {

    @Test
    public void loginResultReadsItsThreeShapes() {
        // type, hasPhone and vipLevel arrive as strings and isadult as a number; both "1" and 1
        // read as true.
        LoginResult login = LoginResult.parseJson("{\"login\":{\"type\":\"200\",\"info\":\"ok\",\"uid\":\"7\","
                + "\"sign\":\"t1\",\"hasPhone\":\"1\",\"vipLevel\":\"2\",\"charge_total_amount\":\"30\",\"isadult\":1}}");
        assertEquals(200, login.status);
        assertEquals("7", login.uid);
        assertEquals("t1", login.token);
        assertTrue(login.hasPhone);
        assertTrue(login.isadult);
        LoginResult noPhone = LoginResult.parseJson("{\"login\":{\"type\":\"200\",\"uid\":\"8\",\"sign\":\"t2\","
                + "\"vipLevel\":\"0\",\"charge_total_amount\":\"0\"}}");
        assertEquals(200, noPhone.status);
        assertFalse(noPhone.hasPhone);
        // Status values by shape: an error block gives 0, a bare code gives 1, a login block
        // without uid and sign gives -1, and empty text gives 1002.
        assertEquals(0, LoginResult.parseJson("{\"error\":{\"info\":\"密码错误\"}}").status);
        assertEquals(1, LoginResult.parseJson("{\"code\":\"0\"}").status);
        assertEquals(-1, LoginResult.parseJson("{\"login\":{\"type\":\"200\"}}").status);
        assertEquals(1002, LoginResult.parseJson("").status);
    }

    @Test
    public void regResultKeepsTheCallersNameOrTheServers() {
        String reply = "{\"register\":{\"type\":\"200\",\"uid\":\"9\",\"username\":\"fast1\",\"pwd\":\"p\"}}";
        // parseJson_fast takes the name from the reply, while the username and phone variants keep
        // the name the caller passed.
        assertEquals("fast1", RegResult.parseJson_fast(reply).username);
        assertEquals("mine", RegResult.parseJson_username(reply, "mine", "pw").username);
        assertEquals("13912345678", RegResult.parseJson_phone(reply, "13912345678", "pw").username);
        // On empty text parseJson_username returns null, but parseJson_fast returns a result with
        // status 0; an empty object gives -1.
        assertNull(RegResult.parseJson_username("", "mine", "pw"));
        assertEquals(0, RegResult.parseJson_fast("").status);
        assertEquals(-1, RegResult.parseJson_fast("{}").status);
    }

    @Test
    public void accountDataReadsOrdersAndPackages() {
        AccountData data = AccountData.parseJson("{\"usercenter\":{\"type\":\"200\",\"uid\":\"7\",\"hasPhone\":\"0\","
                + "\"order_list\":[{\"gameCode\":\"g1\",\"productID\":\"p9\",\"charge_type\":2}],"
                + "\"package_list\":[{\"package_name\":\"新手礼包\",\"id\":\"3\"}]}}");
        assertEquals(200, data.status);
        assertFalse(data.hasPhone);
        // An order's name joins gameCode and productID with an underscore, so g1 and p9 give
        // g1_p9.
        assertEquals("g1_p9", data.orderItemList.get(0).name);
        assertEquals(2, data.orderItemList.get(0).charge_type);
        assertEquals("新手礼包", data.giftBagItemList.get(0).name);
        assertFalse(AccountData.parseJson("{\"usercenter\":{\"type\":\"200\",\"uid\":\"8\"}}").hasPhone);
        // Empty text gives null rather than a result; an object without usercenter gives status
        // -1.
        assertNull(AccountData.parseJson(""));
        assertEquals(-1, AccountData.parseJson("{}").status);
    }

    @Test
    public void gameInfoAndGameTasksReadTheirLists() {
        GameInfoResult game = GameInfoResult.parseJson("{\"result\":[{\"gamename\":\"Demo\",\"version_code\":3,"
                + "\"packageInfos\":[{\"package_name\":\"礼包\",\"num\":5}]}]}");
        assertEquals(BaseResult.SUCCESS, game.status);
        // The gift count is read from num into package_number.
        assertEquals(5, game.giftBagItems.get(0).package_number);
        // An empty result list gives Error, and a missing list gives EXCEPTION.
        assertEquals(BaseResult.Error, GameInfoResult.parseJson("{\"result\":[]}").status);
        assertEquals(BaseResult.EXCEPTION, GameInfoResult.parseJson("{}").status);

        GameTaskResult tasks = GameTaskResult.parseJson("{\"code\":\"200\",\"data\":[{\"allComplete\":true,"
                + "\"endTime\":\"e\",\"missions\":[{\"id\":4,\"name\":\"登录\",\"status\":1}]}]}");
        assertEquals(200, tasks.code);
        // The reply sets allComplete only inside the data entry, yet the result exposes it; a
        // reply without data gives code -1 even though its code is 200.
        assertTrue(tasks.allComplete);
        assertEquals("登录", tasks.data.get(0).name);
        assertEquals(-1, GameTaskResult.parseJson("{\"code\":\"200\"}").code);
        assertEquals(-1, GameTaskResult.parseJson("").code);
    }

    @Test
    public void versionVipAndSyncRepliesGiveTheirStatus() {
        LDQInfoResult version = LDQInfoResult.parse("{\"version_code\":5,\"download_url\":\"u\",\"isUpdate\":1}");
        // code follows isUpdate and is 0 when isUpdate is missing or the text is empty.
        assertEquals(1, version.code);
        assertEquals(5, version.version_code);
        assertEquals(0, LDQInfoResult.parse("{\"version_code\":5}").code);
        assertEquals(0, LDQInfoResult.parse("").code);

        VipInfoResult vip = VipInfoResult.parseJson("{\"vip\":{\"type\":\"1\",\"info\":\"VIP2\"}}");
        assertEquals("VIP2", vip.desc);
        // Only type 1 fills desc; type 2 leaves it null.
        assertNull(VipInfoResult.parseJson("{\"vip\":{\"type\":\"2\",\"info\":\"x\"}}").desc);
        assertEquals(0, VipInfoResult.parseJson("{}").status);

        assertEquals(200, SyncUserInfoResult.parseJson("{\"code\":\"200\",\"msg\":\"ok\"}").status);
        assertEquals(0, SyncUserInfoResult.parseJson("{\"msg\":\"no code\"}").status);
        // A missing code and null text both give status 0.
        assertEquals(0, SyncUserInfoResult.parseJson(null).status);
    }
}
