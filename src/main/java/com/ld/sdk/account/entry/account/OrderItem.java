/*
 * Holds one order row whose name AccountData builds from the game code and the product ID.
 */
package com.ld.sdk.account.entry.account;

public class OrderItem {
    public String number;
    public String name;
    public String amount;
    public String orderDate;
    public int charge_type;
}
