/*
 * Parses the account-centre JSON reply into a result object that holds the user's identity, VIP
 * level, charge total, orders and gift packs. parseJson unwraps the "usercenter" object and always
 * copies the message and status. It reads the detail fields only when the status equals SUCCESS,
 * and it delegates order entries to getOrdersList. Each list stays null when its source array is
 * missing or empty.
 */
package com.ld.sdk.account.entry.account;

import android.text.TextUtils;

import com.ld.sdk.account.api.result.BaseResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountData extends BaseResult {
    public String uid;
    public String phone;
    public String gameId;
    public boolean hasPhone;
    public String vipLevel;
    public String totalChargeAmount;
    public List<OrderItem> orderItemList;
    public List<GiftBagItem> giftBagItemList;
    public List<CouponItem> couponsItemList;
    public List<CouponItem> expiredCouponItemList;
    public String ldqDownloadUrl;   // 下载乐点小号页地址

    /**
     * Instances come only from parseJson.
     */
    private AccountData() {
    }

    public static AccountData parseJson(String retstr) {
        // Null or empty input returns null instead of a result object, so callers must null-check
        // before reading status.
        if (TextUtils.isEmpty(retstr)) {
            return null;
        }
        AccountData info = new AccountData();
        try {
            JSONObject object = new JSONObject(retstr);
            object = object.getJSONObject("usercenter");
            info.msg = object.optString("info");
            // A non-numeric "type" throws NumberFormatException, which the JSONException handler
            // below does not catch, so it propagates to the caller.
            info.status = Integer.parseInt(object.getString("type"));
            if (info.status == SUCCESS) {
                // Missing keys read as empty strings through optString, so these string fields are
                // not null after a successful parse.
                info.gameId = object.optString("gameid");
                info.uid = object.optString("uid");
                info.phone = object.optString("Phone");
                // Only 1 counts as true; absent or non-numeric reads as 0.
                info.hasPhone = object.optInt("hasPhone") == 1;
                info.vipLevel = object.optString("vipLevel");
                info.totalChargeAmount = object.optString("charge_total_amount");
                info.ldqDownloadUrl = object.optString("ldqurl");

                JSONArray orderlist = object.optJSONArray("order_list");
                if (orderlist != null && orderlist.length() != 0) {
                    info.orderItemList = getOrdersList(orderlist);
                }
                JSONArray packagelist = object.optJSONArray("package_list");
                if (packagelist != null && packagelist.length() != 0) {
                    List<GiftBagItem> list = new ArrayList<GiftBagItem>();
                    for (int i = 0; i < packagelist.length(); i++) {
                        // A malformed element is logged and skipped, so the list can be shorter
                        // than the array; for example, three entries whose second is not an object
                        // give two items.
                        try {
                            JSONObject jsonObject = packagelist.getJSONObject(i);
                            GiftBagItem item = new GiftBagItem();
                            item.name = jsonObject.optString("package_name");
                            item.number = jsonObject.optString("package_code");
                            item.iconUrl = jsonObject.optString("package_slt_url");
                            item.packageId = jsonObject.optString("id");
                            item.gameId = jsonObject.optString("gameid");
                            item.desc = jsonObject.optString("package_desc");
                            item.package_content = jsonObject.optString("package_content");
                            list.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    info.giftBagItemList = list;
                }
            }
        } catch (JSONException e) {
            // The partly filled object is still returned, now with status EXCEPTION and an empty
            // message, so fields set before the failure may remain.
            info.msg = "";
            info.status = EXCEPTION;
            e.printStackTrace();
        }
        return info;
    }
    private static List<OrderItem> getOrdersList(JSONArray orderlist) {
        // Builds one OrderItem per element of the array and skips any element that fails to read.
        List<OrderItem> listData = new ArrayList<OrderItem>();
        for (int i = 0; i < orderlist.length(); i++) {
            try {
                JSONObject jsonObject = orderlist.getJSONObject(i);
                OrderItem orderItem = new OrderItem();
                String gameCode = jsonObject.optString("gameCode");
                String productID = jsonObject.optString("productID");
                // The name joins the game code and the product ID with an underscore; for example,
                // "g1" and "p9" give "g1_p9".
                orderItem.name = gameCode + "_" + productID;
                orderItem.number = String.valueOf(jsonObject.optString("id"));
                orderItem.amount = jsonObject.optString("amount");
                orderItem.orderDate = jsonObject.optString("order_date");
                // An absent or non-numeric charge_type reads as 0.
                orderItem.charge_type = jsonObject.optInt("charge_type");
                listData.add(orderItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listData;
    }

    public static String stampToDate(String date) {
        // Treats the input as epoch milliseconds and formats it as year-month-day in the default
        // time zone; non-numeric input throws NumberFormatException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");// 自己设置的转化格式
        return simpleDateFormat.format(new Date(Long.parseLong(date)));
    }
}
