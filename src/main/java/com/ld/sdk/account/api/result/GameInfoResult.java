/*
 * Turns a game-info JSON response into a GameInfoResult by reading only the first element of its
 * "result" array and mapping that element's "packageInfos" entries to GiftBagItem objects through
 * getGiftBagItem. The outcome is carried in the inherited status field as SUCCESS, Error or
 * EXCEPTION.
 */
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
		GameInfoResult gameInfoResult = new GameInfoResult();
		// Starts as Error (0), so empty input or an empty "result" array returns with this status.
		gameInfoResult.status = Error;
		try {
			if (TextUtils.isEmpty(jsonData)) {
				return gameInfoResult;
			}
			JSONObject result = new JSONObject(jsonData);
			// getJSONArray throws when "result" is missing or not an array, so the catch yields
			// EXCEPTION rather than Error.
			JSONArray jsonArray = result.getJSONArray("result");
			if (jsonArray == null
					|| jsonArray.length() == 0) {
				return gameInfoResult;
			}
			// Only the first entry is read; later entries in "result" are ignored.
			JSONObject temp = jsonArray.getJSONObject(0);
			// SUCCESS is set before the fields are read, so a failure further down is overwritten
			// with EXCEPTION by the catch.
			gameInfoResult.status = SUCCESS;
			gameInfoResult.gameName = temp.optString("gamename");
			gameInfoResult.gameId = temp.optString("id");
			gameInfoResult.packageName = temp.optString("app_package_name");
			gameInfoResult.downloadUrl = temp.optString("app_download_url");
			gameInfoResult.gameIconSlt = temp.optString("game_slt_url");
			gameInfoResult.version_code = temp.optInt("version_code");
			gameInfoResult.is_update = temp.optInt("is_update");

			// giftBagItems stays null, not empty, when "packageInfos" is absent or has no entries.
			JSONArray array = temp.optJSONArray("packageInfos");
			if(array != null && array.length() > 0){
				gameInfoResult.giftBagItems = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					// A non-object element makes the cast throw, which aborts the whole parse into
					// EXCEPTION.
					GiftBagItem giftBagItem = getGiftBagItem((JSONObject) array.get(i));
					gameInfoResult.giftBagItems.add(giftBagItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			gameInfoResult.msg = "";
			gameInfoResult.status = EXCEPTION;
		}
		return gameInfoResult;
	}

	/**
	 * Copies the gift-package fields; optString and optInt give an empty string or 0 for missing
	 * keys.
	 */
	private static GiftBagItem getGiftBagItem(JSONObject temp) {
		try {
			GiftBagItem giftBagItem = new GiftBagItem();
			giftBagItem.name = temp.optString("package_name");
			giftBagItem.number = temp.optString("package_code");
			giftBagItem.iconUrl = temp.optString("package_slt_url");
			giftBagItem.packageId = temp.optString("id");
			giftBagItem.gameId = temp.optString("gameid");
			giftBagItem.desc = temp.optString("package_desc");
			giftBagItem.package_number = temp.optInt("num");
			giftBagItem.package_content = temp.optString("package_content");
			giftBagItem.package_function = temp.optString("package_function");
			return giftBagItem;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


}
