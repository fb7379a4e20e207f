/*
 * Holds one gift pack; AccountData.parseJson fills its name, code, icon, id, game id, description
 * and content from a package_list element.
 */
package com.ld.sdk.account.entry.account;

public class GiftBagItem {
    public String number;
    public String name;
    public String iconUrl;
    public String packageId;
    public String gameId;
    public int package_number;
    public String desc;
    public String package_content;
    public String package_function;
}
