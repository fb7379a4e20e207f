/*
 * Contract for an analytics reporter: init receives the context and an InitInfo, then
 * registration, purchase, role and free-form JSON events arrive as this package's value classes,
 * with onResume and onPause forwarded from the activity lifecycle.
 */
package com.ld.sdk.account.report;

import android.content.Context;

import org.json.JSONObject;

public interface IReportApi {

    public void init(Context context, InitInfo initInfo);

    public void setRegister(RegInfo regInfo);

    public void setPurchase(PurchaseInfo purchaseInfo);

    public void setRoleInfo(RoleInfo roleInfo);

    public void reportUserBehavior(JSONObject jsonObject);

    public void setUserUniqueID(String id);

    public void onResume(Context activity);

    public void onPause(Context activity);

}
