package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import com.ld.sdk.account.ResultCode;
import com.ld.sdk.account.entry.info.UserNoticeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Login result.
 */
public class LoginResult extends BaseResult {
	/**
	 * The Token.
	 */
	public String token;
	/**
	 * The Gameid.
	 */
	public String gameId;
	/**
	 * The Uid.
	 */
	public String uid;
	/**
	 * The Chargeamount.
	 */
	public String chargeTotalAmount;
	/**
	 * The Timestamp.
	 */
	public String timestamp;
	/**
	 * The Phone.
	 */
	public String phone;
	/**
	 * The Vip level.
	 */
	public String vipLevel;
	/**
	 * The Score.
	 */
	public String score;
	/**
	 * The Ldbit.
	 */
	public String ldbit;
	/**
	 * The Username.
	 */
	public String username;    // 服务器用户名
	/**
	 * The Password.
	 */
	public String password; //保存在本地的用户名密码
	/**
	 * The Vipup.
	 */
	public int vipup;           // vip升级
	/**
	 * The Isadult.
	 */
	public boolean isadult;           // 实名是否成年
	/**
	 * The Has phone.
	 */
	public boolean hasPhone;     // 是否已绑定手机
	/**
	 * The Quick reg.
	 */
	public String quickReg;
	/**
	 * The Verify phone.
	 */
	public String verifyPhone;
	/**
	 * The Is reg phone.
	 */
	public int is_reg_phone;      // 注册方式
	/**
	 * The Isregister.
	 */
	public boolean isRegister;      // 是否是新用户
	/**
	 * The constant SER_NEED_VERIFY_PHONE.
	 */
	public static final String SER_NEED_VERIFY_PHONE = "1"; // 需要验证手机
	/**
	 * The constant SER_NEED_QUICK_BIND_PHONE.
	 */
	public static final String SER_NEED_QUICK_BIND_PHONE = "2"; // 可以快速绑定手机

	/**
	 * The Realname.
	 */
	public String realName;     // 真实姓名
	/**
	 * The Card id.
	 */
	public String cardId;       // 身份证号码
	/**
	 * The Nickname.
	 */
	public String nickName;     // 昵称
	/**
	 * The Portraiturl.
	 */
	public String avatarUrl;    // 头像url
	/**
	 * The Verify id.
	 */
	public int verifyID;        // 验证中心
	/**
	 * The constant SER_FORCE_VERIFY_CARD_ID.
	 */
	public static final int SER_FORCE_VERIFY_CARD_ID = 1; // 必须实名
	/**
	 * The constant SER_NEED_VERIFY_CARD_ID.
	 */
	public static final int SER_NEED_VERIFY_CARD_ID = 2; // 可以实名

	/**
	 * The constant VERIFY_FAIL.
	 */
	public static final int VERIFY_FAIL = 2;     // 验证失败 1:验证成功
	/**
	 * The Loginkey.
	 */
	public String loginkey;     // 快登key
	/**
	 * The Loginflag.
	 */
	public String loginflag;    // 快登flag
	/**
	 * The constant FORCE.
	 */
	public static final int FORCE = 3;    // 强制登录
	/**
	 * The constant ORDINARY.
	 */
	public static final int ORDINARY = 4; // 普通登录
	/**
	 * The constant VERIFY_PHONE.
	 */
	public static final int VERIFY_PHONE = 5; // 短信验证
	/**
	 * The constant IMAGE_VERIFY.
	 */
	public static final int IMAGE_VERIFY = 6; // 图形验证
	/**
	 * The constant BING_PHONE.
	 */
	public static final int BING_PHONE = 7;   // 绑定手机

	/**
	 * Parse json login result.
	 *
	 * @param jsonData the json data
	 * @return the login result
	 */
	public static LoginResult parseJson(String jsonData) {
		// Status comes from one of three shapes. An "error" object gives 0, a "login" object gives
		// its "type", otherwise the top-level "code" is used.
		LoginResult loginResult = new LoginResult();

		if (TextUtils.isEmpty(jsonData)) {
			loginResult.status = ResultCode.Result_Error_Network;
			loginResult.msg = ResultCode.Result_Desc_Network;
		} else {
			try {
				JSONObject obj = new JSONObject(jsonData);
				JSONObject jsonResult = obj;
				// isNull is true both for an absent key and for a JSON null value.
				if (!obj.isNull("error")) {
					jsonResult = obj.optJSONObject("error");
					loginResult.status = Error;
					loginResult.msg = jsonResult.optString("info");
				} else if (!obj.isNull("login")) {
					jsonResult = obj.optJSONObject("login");
					loginResult.msg = jsonResult.optString("info");
					loginResult.status = Integer.parseInt(jsonResult.optString("type"));
				} else {
					loginResult.status = Integer.parseInt(obj.getString("code"));
					// A top-level code of 0 becomes status 1 with the success message. Only a code
					// of 200 fills the account fields below.
					if(loginResult.status == 0) {
						loginResult.status = 1;
						loginResult.msg = "登录成功";
					}else {
						loginResult.msg = obj.getString("msg");
					}
				}
				// jsonResult is whichever object gave the status: "login" or the top level. The
				// "error" shape sets status 0, so it never reaches this block.
				if (loginResult.status == SUCCESS) {
					loginResult.gameId = jsonResult.optString("gameid");
					// uid, vipLevel and charge_total_amount are read with getString. If any is
					// missing, the JSONException handler sets status -1, even though status was
					// already 200.
					loginResult.uid = jsonResult.getString("uid");
					if(jsonResult.isNull("token")) {
						// The token falls back to "sign" when "token" is absent or null.
						loginResult.token = jsonResult.getString("sign");
					}else {
						loginResult.token = jsonResult.getString("token");
					}
					// hasPhone is true only when the value is 1; absent or non-numeric reads as 0.
					loginResult.hasPhone = jsonResult.optInt("hasPhone") == 1;
					loginResult.phone = jsonResult.optString("phone");
					loginResult.vipLevel = jsonResult.getString("vipLevel");
					loginResult.chargeTotalAmount = jsonResult.getString("charge_total_amount");
					loginResult.timestamp = jsonResult.optString("timestamp");
					loginResult.vipup = jsonResult.optInt("vipup");               // vip升级
					loginResult.isadult = (jsonResult.optInt("isadult") == 1);    // 是否成年
					loginResult.quickReg = jsonResult.optString("quickReg");
					loginResult.verifyPhone = jsonResult.optString("verifyPhone");
					loginResult.is_reg_phone = jsonResult.optInt("is_reg_phone");
					loginResult.realName = jsonResult.optString("realname");
					loginResult.cardId = jsonResult.optString("cardID");
					loginResult.nickName = jsonResult.optString("nickname");
					loginResult.avatarUrl = jsonResult.optString("portraiturl");
					loginResult.verifyID = jsonResult.optInt("verifyID");
					loginResult.loginflag = jsonResult.optString("loginflag");
					loginResult.loginkey = jsonResult.optString("loginkey");
					loginResult.isRegister = jsonResult.optInt("isregister") == 1;
				}
			} catch (JSONException e) {
				loginResult.msg = "登录返回数据解析异常";
				loginResult.status = EXCEPTION;
				e.printStackTrace();
			}
		}
		return loginResult;
	}

	/**
	 * Gets vip notice info.
	 *
	 * @param temp the temp
	 * @return the vip notice info
	 */
	public static UserNoticeInfo getVipNoticeInfo(JSONObject temp) {
		try {
			UserNoticeInfo noticeInfo = new UserNoticeInfo();
			String ispn = temp.optString("ispn");
			// An empty "ispn" leaves hasVipNotice at its default. A non-numeric value throws, and
			// the method returns null.
			if (ispn != null && !ispn.equals("")) {
				noticeInfo.hasVipNotice = (Integer.valueOf(ispn) == 1);
			}
			noticeInfo.title = temp.optString("pntitle");
			noticeInfo.content = temp.optString("pncontent");
			noticeInfo.link = temp.optString("pnlink");
			noticeInfo.qq = temp.optString("pnqq");
			noticeInfo.weChat = temp.optString("pnwx");
			return noticeInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
