package com.ld.sdk.account.api.result;

import org.json.JSONObject;

/**
 * The type Ldq info result.
 */
public class LDQInfoResult {
	/**
	 * The Code.
	 */
	public int code;
	/**
	 * The Version code.
	 */
	public int version_code;
	/**
	 * The Download url.
	 */
	public String download_url;
	/**
	 * The Is update.
	 */
	public int isUpdate;

	/**
	 * The Info.
	 */
	public String info;
	/**
	 * Parse ldq info result.
	 *
	 * @param sresult the sresult
	 * @return the ldq info result
	 */
	public static LDQInfoResult parse(String sresult) {
		LDQInfoResult result = new LDQInfoResult();
		if (sresult == null || sresult.equals("")) {
			// Empty input ends here with the timeout text and code 0.
			result.info = "连接服务器超时！";
			return result;
		}
		// code 1 is assumed, then reset to 0 if any of the three required keys is missing or has
		// the wrong type.
		result.code = 1;
		try {
			JSONObject json = new JSONObject(sresult);
			result.version_code = json.getInt("version_code");
			result.download_url = json.getString("download_url");
			result.isUpdate = json.getInt("isUpdate");
		} catch (Exception e) {
			result.info = "服务器数据异常！";
			result.code = 0;
		}
		return result;
	}
}
