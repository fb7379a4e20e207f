package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import com.ld.sdk.account.entry.account.GiftBagItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Game info result.
 */
public class GameInfoResult extends BaseResult {
	/**
	 * The Game name.
	 */
	public String gameName;
	/**
	 * The Game id.
	 */
	public String gameId;
	/**
	 * The Package name.
	 */
	public String packageName;
	/**
	 * The Download url.
	 */
	public String downloadUrl;
	/**
	 * The Game icon slt.
	 */
	public String gameIconSlt;
	/**
	 * The Version code.
	 */
	public int version_code;
	/**
	 * The Is update.
	 */
	public int is_update;

	/**
	 * The Gift bag items.
	 */
	public List<GiftBagItem> giftBagItems;
	
	/**
	 * Parse json game info result.
	 *
	 * @param jsonData the json data
	 * @return the game info result
	 */
	public static GameInfoResult parseJson(String jsonData) {
		GameInfoResult gameTypeResult = new GameInfoResult();
		// Status starts as Error (0), so empty input or an empty "result" array returns Error
		// rather than SUCCESS.
		gameTypeResult.status = Error;
		try {
			if (TextUtils.isEmpty(jsonData)) {
				return gameTypeResult;
			}
			JSONObject result = new JSONObject(jsonData);
			// A missing or non-array "result" throws here and ends in the catch with status
			// EXCEPTION (-1).
			JSONArray jsonArray = result.getJSONArray("result");
			if (jsonArray == null
					|| jsonArray.length() == 0) {
				return gameTypeResult;
			}
			// Only the first entry of "result" is read; any others are ignored.
			JSONObject temp = jsonArray.getJSONObject(0);
			// The opt* reads below give "" or 0 for absent keys instead of failing, so SUCCESS
			// stands once this line is reached.
			gameTypeResult.status = SUCCESS;
			gameTypeResult.gameName = temp.optString("gamename");
			gameTypeResult.gameId = temp.optString("id");
			gameTypeResult.packageName = temp.optString("app_package_name");
			gameTypeResult.downloadUrl = temp.optString("app_download_url");
			gameTypeResult.gameIconSlt = temp.optString("game_slt_url");
			gameTypeResult.version_code = temp.optInt("version_code");
			gameTypeResult.is_update = temp.optInt("is_update");

			JSONArray array = temp.optJSONArray("packageInfos");
			// giftBagItems stays null, not an empty list, when "packageInfos" is absent or empty.
			if(array != null && array.length() > 0){
				gameTypeResult.giftBagItems = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					// A non-object element throws ClassCastException. The outer catch then
					// replaces SUCCESS with EXCEPTION.
					GiftBagItem noticeInfo = getNoticeInfo((JSONObject) array.get(i));
					gameTypeResult.giftBagItems.add(noticeInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			gameTypeResult.msg = "";
			gameTypeResult.status = EXCEPTION;
		}
		return gameTypeResult;
	}

	private static GiftBagItem getNoticeInfo(JSONObject temp) {
		try {
			GiftBagItem noticeInfo = new GiftBagItem();
			noticeInfo.name = temp.optString("package_name");
			noticeInfo.number = temp.optString("package_code");
			noticeInfo.iconUrl = temp.optString("package_slt_url");
			noticeInfo.packageId = temp.optString("id");
			noticeInfo.gameId = temp.optString("gameid");
			noticeInfo.desc = temp.optString("package_desc");
			noticeInfo.package_number = temp.optInt("num");
			noticeInfo.package_content = temp.optString("package_content");
			noticeInfo.package_function = temp.optString("package_function");
			return noticeInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


}
