/*
 * Turns a registration response into a RegResult by reading its "register" object, with info
 * becoming msg and type becoming status. The three parsers differ in where the credentials come
 * from and in what an empty response yields.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegResult extends BaseResult {
	public String uid;
	public String phone;
	public String sign;
	public String password;
	public String postUrl;
	public String username;
	public String userid;
	/**
	 * On success, username, password (from "pwd") and uid all come from the response. Empty input
	 * gives a non-null result with status Error and a fixed message, unlike the other two parsers,
	 * which return null.
	 */
	public static RegResult parseJson_fast(String content) {
		RegResult data = new RegResult();
		if (TextUtils.isEmpty(content)) {
			data.status = Error;
			data.msg = "网络错误";
			return data;
		}
		JSONObject json;
		try {
			json = new JSONObject(content);
			JSONObject tmp = json.getJSONObject("register");
			data.msg = tmp.optString("info");
			data.status = Integer.parseInt(tmp.optString("type"));
			if (data.status == SUCCESS) {
				data.username = tmp.getString("username");
				data.password = tmp.getString("pwd");
				data.uid = tmp.getString("uid");
			}
		} catch (JSONException e) {
			data.msg = "";
			data.status = EXCEPTION;
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Only uid comes from the response on success; username and password are the caller's own
	 * arguments, echoed back.
	 */
	public static RegResult parseJson_username(String jsonString, String username, String password) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		RegResult data = new RegResult();
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
			JSONObject tmp = json.getJSONObject("register");
			data.msg = tmp.optString("info");
			data.status = Integer.parseInt(tmp.optString("type"));
			if (data.status == SUCCESS) {
				data.uid = tmp.getString("uid");
				data.username = username;
				data.password = password;
			}
		} catch (JSONException e) {
			data.msg = "";
			data.status = EXCEPTION;
			e.printStackTrace();
		}
		return data;
	}

	public static RegResult parseJson_phone(String content, String phone, String password) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}

		RegResult data = new RegResult();
		JSONObject json;
		try {
			json = new JSONObject(content);
			JSONObject tmp = json.getJSONObject("register");
			data.msg = tmp.optString("info");
			data.status = Integer.parseInt(tmp.optString("type"));
			if (data.status == SUCCESS) {
				data.uid = tmp.getString("uid");
				// The phone number goes into username, so callers read it there rather than from
				// phone.
				data.username = phone;
				data.password = password;
			}
		} catch (JSONException e) {
			data.msg = "";
			data.status = EXCEPTION;
			e.printStackTrace();
		}
		return data;
	}

}
