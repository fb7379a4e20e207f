/*
 * Turns a game-task JSON response into a GameTaskResult holding a numeric code, message, end time,
 * completion flag and the GameTaskInfo missions built by getGameTaskInfo. A code of -1 with an
 * empty msg marks empty input or a parse failure.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import com.ld.sdk.account.entry.info.GameTaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Game task result.
 */
public class GameTaskResult {
    /**
     * The Code.
     */
    public int code;
    /**
     * The Msg.
     */
    public String msg;
    /**
     * The End time.
     */
    public String endTime;
    /**
     * The All complete.
     */
    public boolean allComplete;
    /**
     * The Data.
     */
    public List<GameTaskInfo> data;
    /**
     * Parse json game task result.
     *
     * @param jsonData the json data
     * @return the game task result
     */
    public static GameTaskResult parseJson(String jsonData) {
        GameTaskResult gameTaskResult = new GameTaskResult();
        try {
            if (TextUtils.isEmpty(jsonData)) {
                gameTaskResult.msg = "";
                // -1 marks no data; otherwise the code comes from the "code" key.
                gameTaskResult.code = -1;
                return gameTaskResult;
            }
            JSONObject result = new JSONObject(jsonData);
            // optString returns a numeric value in string form, so both "0" and 0 parse; a
            // non-numeric value makes parseInt throw, and the outer catch sets code -1.
            String code = result.optString("code");
            gameTaskResult.msg = result.optString("msg");
            if (!TextUtils.isEmpty(code)) {
                gameTaskResult.code = Integer.parseInt(code);
            } else {
                gameTaskResult.code = -1;
            }
            // A missing "data" key throws here and resets code to -1 and msg to empty, even after
            // a valid code was parsed.
            JSONArray jsonArray = result.getJSONArray("data");
            if (jsonArray != null && jsonArray.length() != 0) {
                // Each entry overwrites allComplete and endTime, so with several entries the last
                // one wins; data is replaced only by an entry with a non-empty "missions" array.
                for(int i = 0; i < jsonArray.length(); i++) {
                    // A failure inside one entry is caught here so the remaining entries are still
                    // processed; fields already set from the failing entry keep their values.
                    try {
                        JSONObject json = jsonArray.getJSONObject(i);
                        gameTaskResult.allComplete = json.optBoolean("allComplete");
                        gameTaskResult.endTime = json.optString("endTime");
                        JSONArray jsonTaskArray = json.getJSONArray("missions");
                        if (jsonTaskArray != null && jsonTaskArray.length() != 0) {
                            List<GameTaskInfo> gameTaskInfoList = new ArrayList<>();
                            for (int j = 0; j < jsonTaskArray.length(); j++) {
                                GameTaskInfo taskInfo = getGameTaskInfo(jsonTaskArray.getJSONObject(j));
                                gameTaskInfoList.add(taskInfo);
                            }
                            gameTaskResult.data = gameTaskInfoList;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            gameTaskResult.msg = "";
            gameTaskResult.code = -1;
        }
        return gameTaskResult;
    }
    /**
     * Maps one mission object; missing keys give an empty string or 0 through optString and
     * optInt.
     */
    private static GameTaskInfo getGameTaskInfo(JSONObject temp) {
        try {
            GameTaskInfo gameTaskInfo = new GameTaskInfo();
            gameTaskInfo.cid = temp.optString("cid");
            gameTaskInfo.data = temp.optString("data");
            gameTaskInfo.id = temp.optInt("id");
            gameTaskInfo.name = temp.optString("name");
            gameTaskInfo.rewardLb = temp.optString("rewardLb");
            gameTaskInfo.rewardPoints = temp.optString("rewardPoints");
            gameTaskInfo.status = temp.optInt("status");
            gameTaskInfo.type = temp.optString("type");
            return gameTaskInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
