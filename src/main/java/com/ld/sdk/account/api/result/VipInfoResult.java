/*
 * Reads status from vip.type and, only when it is 1, desc from vip.info, so any other status
 * leaves desc null. Empty input or any failure gives status 0 and a fixed desc.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

public class VipInfoResult {
	public int status;
	public String desc;

	public static VipInfoResult parseJson(String json) {
		VipInfoResult result = new VipInfoResult();
		if (TextUtils.isEmpty(json)) {
			result.desc = "网络错误";
			result.status = 0;
			return result;
		}
		
		try {
			JSONObject j = new JSONObject(json).getJSONObject("vip");
			result.status = Integer.parseInt(j.getString("type"));
			if(result.status == 1){
				result.desc = j.getString("info");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.desc = "无法获取VIP信息";
			result.status = 0;
		}
		return result;
	}
}
