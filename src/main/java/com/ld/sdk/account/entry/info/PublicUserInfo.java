/*
 * Plain record of a user's public profile, with login_way as an integer code and login_info as
 * free text.
 */
package com.ld.sdk.account.entry.info;

public class PublicUserInfo {
    public String userid;
    public String username;
    public int login_way;//loginway
    public String login_info;//logininfo
    public String portrait_url;
    public String password;
    public String loginmode;
}
