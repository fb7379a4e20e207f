/*
 * Parses a sync response's msg and numeric code into msg and status; empty input or any parse
 * failure, including a non-numeric code, gives status 0 with a fixed message.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

public class SyncUserInfoResult {
	public int status;
	public String msg;

	public static SyncUserInfoResult parseJson(String json) {
		SyncUserInfoResult result = new SyncUserInfoResult();
		if (TextUtils.isEmpty(json)) {
			result.msg = "网络错误";
			result.status = 0;
			return result;
		}

		try {
			JSONObject j = new JSONObject(json);
			result.msg = j.optString("msg");
			result.status = Integer.parseInt(j.getString("code"));
		} catch (Exception e) {
			e.printStackTrace();
			result.msg = "服务器数据错误，请联系客服！";
			result.status = 0;
		}
		return result;
	}

}
