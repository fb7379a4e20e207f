/*
 * Plain record of a notice: type code, title, body, response link and image URL.
 */
package com.ld.sdk.account.entry.info;

public class NoticeInfo {
    public int pntype;
    public String title;
    public String content;
    public String respondUrl;
    public String imageUrl;
}
