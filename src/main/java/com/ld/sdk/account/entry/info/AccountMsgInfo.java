/*
 * Plain public-field holder for one account message, with the read flag kept as an int rather than
 * a boolean.
 */
package com.ld.sdk.account.entry.info;

/**
 * One message of msg/myMsg and msg/notifyMsg. isread is 1 once the message was notified.
 */
public class AccountMsgInfo {
    public int id;
    public String title;
    public String content;
    public String createtime;
    public int isread;
}
