/*
 * Mutable fields describing one purchase, handed to IReportApi.setPurchase; nothing here validates
 * them.
 */
package com.ld.sdk.account.report;

public class PurchaseInfo {

    public String content_type, content_name, content_id;
    public int content_num;
    public String payment_channel, currency;
    public boolean is_success;
    public int currency_amount;

}
