/*
 * Each VerifyDesc check returns an empty string for valid input and a message constant otherwise.
 * The cases also pin down which rule wins when several fail, such as a short password being
 * reported before a mismatch.
 */
package com.ld.sdk.account.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * VerifyDesc's rules, each with good input and each message.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyDescTest {

    @Test
    public void phoneRules() {
        assertEquals("", VerifyDesc.phoneValidation("13912345678"));
        assertEquals(VerifyDesc.PHONE_NUMBER_NULL, VerifyDesc.phoneValidation(""));
        // A number starting with 12 fails the format, and so does one of only ten digits.
        assertEquals(VerifyDesc.PHONE_NUMBER_FORMAT_ERROR, VerifyDesc.phoneValidation("12912345678"));
        assertEquals(VerifyDesc.PHONE_NUMBER_FORMAT_ERROR, VerifyDesc.phoneValidation("1391234567"));
        assertEquals("", VerifyDesc.phoneAndCodeValidation("13912345678", "123456"));
        // An empty code is reported even though the phone is bad too, so the empty check comes
        // before the format check.
        assertEquals(VerifyDesc.VERIFY_CODE_NULL, VerifyDesc.phoneAndCodeValidation("139", ""));
        // A five-character second argument fails the password format, while nine characters pass.
        assertEquals(VerifyDesc.LOGIN_PASSWORD_FORMAT_ERROR,
                VerifyDesc.phoneAndCodePasswordValidation("13912345678", "12345", "123456"));
        assertEquals("", VerifyDesc.phoneAndCodePasswordValidation("13912345678", "123456789", "123456"));
    }

    @Test
    public void passwordAndRegisterRules() {
        assertEquals("", VerifyDesc.AccountAndPasswordValidation("player", "secret"));
        assertEquals(VerifyDesc.ACCOUNT_NUMBER_AND_PASSWORD_NULL, VerifyDesc.AccountAndPasswordValidation("player", ""));
        // A 21-character password is over the allowed length.
        assertEquals(VerifyDesc.LOGIN_PASSWORD_FORMAT_ERROR, VerifyDesc.AccountAndPasswordValidation("player", "12345678901234567890x"));
        assertEquals("", VerifyDesc.accountRegister("player1", "secret", "secret"));
        assertEquals(VerifyDesc.ACCOUNT_NUMBER_AND_PASSWORD_NULL, VerifyDesc.accountRegister("player1", "secret", ""));
        assertEquals(VerifyDesc.ACCOUNT_IS_NUMERIC, VerifyDesc.accountRegister("123456", "secret", "secret"));
        // The two passwords differ here too, yet the format message wins, so length is checked
        // before they are compared.
        assertEquals(VerifyDesc.LOGIN_PASSWORD_FORMAT_ERROR, VerifyDesc.accountRegister("player1", "short", "other"));
        // The comparison is case-sensitive: secret and secreT differ.
        assertEquals(VerifyDesc.TWICE_INPUT_PASSWORD_ATYPISM, VerifyDesc.accountRegister("player1", "secret", "secreT"));
    }

    @Test
    public void idCardRules() {
        // The 18-digit check character may be X or x, and a name with a middle dot counts as
        // valid.
        assertEquals("", VerifyDesc.verifyIdCard("11010519491231002X", "张三"));
        assertEquals("", VerifyDesc.verifyIdCard("11010519491231002x", "阿依·古丽"));
        assertEquals(VerifyDesc.REAL_NAME, VerifyDesc.verifyIdCard("", ""));
        // A one-character name and a Latin name both fail the name format.
        assertEquals(VerifyDesc.REAL_NAME_FORMAT_ERROR, VerifyDesc.verifyIdCard("11010519491231002X", "张"));
        assertEquals(VerifyDesc.REAL_NAME_FORMAT_ERROR, VerifyDesc.verifyIdCard("11010519491231002X", "Tom"));
        assertEquals(VerifyDesc.CARD_ID_NULL, VerifyDesc.verifyIdCard("", "张三"));
        // This number differs from the valid one only in its last character; the next has month
        // 13, which makes the birth date invalid.
        assertEquals("身份证号码校验位错误", VerifyDesc.verifyIdCard("110105194912310021", "张三"));
        assertEquals("身份证号码的出生日期无效", VerifyDesc.verifyIdCard("110105194913310021", "张三"));
        assertEquals("身份证号码长度应该为18位", VerifyDesc.verifyIdCard("1101051949", "张三"));
        // Hong Kong, Macau and Taiwan cards of 10 characters
        assertEquals("", VerifyDesc.verifyIdCard("A123456(3)", "张三"));
        assertEquals("香港身份证号码校验位错误", VerifyDesc.verifyIdCard("A123456(4)", "张三"));
        assertEquals("", VerifyDesc.verifyIdCard("1234567(8)", "张三"));
        assertEquals("", VerifyDesc.verifyIdCard("A123456789", "张三"));
        assertEquals("台湾身份证号码校验位错误", VerifyDesc.verifyIdCard("A123456788", "张三"));
    }
}
