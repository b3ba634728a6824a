/*
 * Turns server JSON replies into the public fields of one mutable object. Each parser method
 * handles one kind of reply and sets only the fields that reply carries; all other fields keep
 * their earlier values. Each parser other than the empty parseJson reads "code" first, with 1 as
 * the default when the key is absent or null, then reads "message" with "" as the default, and
 * other strings also fall back to "". When code is 0, some parsers go on to build YxfUserInfo or
 * GameUserInfo objects from nested objects or arrays. A JSONException is printed and ends the
 * method, so fields set before it stay set and the rest are untouched.
 */
package com.game.sdk.domain;

import com.game.sdk.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface, Serializable {
	private static final String TAG = "-----ResultCode-----";

	/**
	 * Becomes 1 when the reply has no code. The parsers that read nested data do so only when this
	 * is 0.
	 */
	public int code;
	public String message;
	/**
	 * Filled from the reply key "userid" in ForGetJson, whereas YxfUserInfo.uid is filled from
	 * "id".
	 */
	public String id;
	public String mobile;
	public String memkey;
	public String password;
	public String username;
	public String email;
	public String image;
	public String ismobile;
	public String status;
	/**
	 * yxfUserList is replaced by a new list in quickResult, in phoneVertifyResult and in the "YES"
	 * branch of pwdResult. gameUserList and yxfUserInfo are set only in the other branch of
	 * pwdResult. If a parser does not reach that step, the field keeps its earlier value, which is
	 * null on a new object.
	 */
	public List<YxfUserInfo> yxfUserList;
	public List<GameUserInfo> gameUserList;
	public YxfUserInfo yxfUserInfo;

	/**
	 * Empty; replies are read through the named methods below.
	 */
	@Override
	public void parseJson(JSONObject json) {

	}

	/**
	 * Reads a flat reply and does not check code, so every field below is read whatever code is.
	 * For example, {"code":0,"userid":"7"} gives code 0, id "7", and "" for email, mobile,
	 * username and message.
	 */
	public void ForGetJson(JSONObject json) {
		try {
			LogUtil.getInstance(TAG).d("ForGetJson--------- json = " + json);
			code = json.isNull("code") ? 1 : json.getInt("code");
			email = json.isNull("email") ? "" : json.getString("email");

			id = json.isNull("userid") ? "" : json.getString("userid");

			mobile = json.isNull("mobile") ? "" : json.getString("mobile");

			username = json.isNull("username") ? "" : json.getString("username");

			message = json.isNull("message") ? "" : json.getString("message");


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShotName() {
		return null;
	}

	/**
	 * When code is 0, reads the nested object membersLoginVo into a one-element yxfUserList, with
	 * the key "id" going to uid. If membersLoginVo is missing, getJSONObject throws before the
	 * list is created, so code and message are set but yxfUserList keeps its previous value.
	 */
	public void quickResult(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			LogUtil.getInstance(TAG).d("quickResult--------- code = " + code);
			if (code == 0) {
				JSONObject userObj = json.getJSONObject("membersLoginVo");
				yxfUserList = new ArrayList<YxfUserInfo>();
				YxfUserInfo userInfo = new YxfUserInfo();
				userInfo.email = userObj.isNull("email") ? "" : userObj.getString("email");
				userInfo.flag = userObj.isNull("flag") ? "" : userObj.getString("flag");
				userInfo.gameid = userObj.isNull("gameid") ? "" : userObj.getString("gameid");
				userInfo.uid = userObj.isNull("id") ? "" : userObj.getString("id");
				userInfo.memkey = userObj.isNull("memkey") ? "" : userObj.getString("memkey");
				userInfo.mobile = userObj.isNull("mobile") ? "" : userObj.getString("mobile");
				userInfo.nickname = userObj.isNull("nickname") ? "" : userObj.getString("nickname");
				userInfo.password = userObj.isNull("password") ? "" : userObj.getString("password");
				userInfo.username = userObj.isNull("username") ? "" : userObj.getString("username");
				yxfUserList.add(userInfo);
				// Each entry logs its username followed by a fixed mask line; no password field is
				// written to the log here.
				for (int i = 0; i < yxfUserList.size(); i++) {
					LogUtil.getInstance(TAG).d("quickResult---yxfUserList = " + yxfUserList.get(i).username);
					LogUtil.getInstance(TAG).d("quickResult---yxfUserList = ******");
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 返回账号
	public void getQuickAccountPwd(JSONObject json) {
		try {
			// Reads a flat reply carrying a username and a password, whatever code is.
			code = json.isNull("code") ? 1 : json.getInt("code");
			password = json.isNull("password") ? "" : json.getString("password");
			username = json.isNull("username") ? "" : json.getString("username");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 上传头像的结果
	public void uploadAvatarResult(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			LogUtil.getInstance(TAG).d("uploadAvatarResult--------- json = " + json);
			if (code == 0) {
				JSONObject userObj = json.getJSONObject("data");
				// image is set only when code is 0; for any other code it keeps its previous
				// value. platform goes into a local variable and is only logged.
				image = userObj.isNull("image") ? "" : userObj.getString("image");

				String platform = userObj.isNull("platform") ? "" : userObj.getString("platform");

				LogUtil.getInstance(TAG).d("uploadAvatarResult---image = " + image);

				LogUtil.getInstance(TAG).d("uploadAvatarResult---platform = " + platform);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 红点状态
	public void getRedPoint(JSONObject json) {
		try {
			LogUtil.getInstance(TAG).d("getRedPoint--------- json = " + json);
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			// status is kept as text and is not interpreted here.
			status = json.isNull("status") ? "" : json.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void getPwdSms(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			// Keeps the mobile and username that the reply carries, alongside code and message,
			// whatever code is.
			mobile = json.isNull("mobile") ? "" : json.getString("mobile");
			username = json.isNull("username") ? "" : json.getString("username");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only code and message. getPwdByEmail, submitIdentity, uploadClickData and
	 * getUserGameInfo do the same, and the last two also log the whole reply first.
	 */
	public void getPwdByPhone(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getMobileSms(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			mobile = json.isNull("mobile") ? "" : json.getString("mobile");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void uploadClickData(JSONObject json) {
		try {
			LogUtil.getInstance(TAG).d("uploadClickData--------- json = " + json);
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void submitIdentity(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getMemkey(JSONObject json) {

		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			// Falls back to "", so this field cannot tell a missing memkey from an empty one.
			memkey = json.isNull("memkey") ? "" : json.getString("memkey");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void getUserGameInfo(JSONObject json) {
		try {
			LogUtil.getInstance(TAG).d("getUserGameInfo--------- json = " + json);
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getPwdByEmail(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 手机验证的结果
	public void phoneVertifyResult(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			LogUtil.getInstance(TAG).d("phoneVertifyResult--------- code = " + code);
			if (code == 0) {
				// When code is 0, data must be an array, and each element becomes one YxfUserInfo
				// in the same order; an array of two objects gives a two-element list. An empty
				// array gives an empty list, not null. An element that is not an object throws and
				// leaves the list holding only the elements read before it.
				JSONArray userArray = json.getJSONArray("data");
				yxfUserList = new ArrayList<YxfUserInfo>();
				for (int i = 0; i < userArray.length(); i++) {
					JSONObject userObj = userArray.getJSONObject(i);
					YxfUserInfo userInfo = new YxfUserInfo();
					userInfo.email = userObj.isNull("email") ? "" : userObj.getString("email");
					userInfo.flag = userObj.isNull("flag") ? "" : userObj.getString("flag");
					userInfo.gameid = userObj.isNull("gameid") ? "" : userObj.getString("gameid");
					userInfo.uid = userObj.isNull("id") ? "" : userObj.getString("id");
					userInfo.memkey = userObj.isNull("memkey") ? "" : userObj.getString("memkey");
					userInfo.mobile = userObj.isNull("mobile") ? "" : userObj.getString("mobile");
					userInfo.nickname = userObj.isNull("nickname") ? "" : userObj.getString("nickname");
					userInfo.password = userObj.isNull("password") ? "" : userObj.getString("password");
					userInfo.username = userObj.isNull("username") ? "" : userObj.getString("username");
					yxfUserList.add(userInfo);
				}
				for (int i = 0; i < yxfUserList.size(); i++) {
					LogUtil.getInstance(TAG).d("phoneVertifyResult---id = " + yxfUserList.get(i).uid);
					LogUtil.getInstance(TAG).d("phoneVertifyResult---yxfUserList = " + yxfUserList.get(i).username);
					LogUtil.getInstance(TAG).d("phoneVertifyResult---yxfUserList = ******");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 找回密码的结果
	public void pwdResult(JSONObject json) {
		try {
			code = json.isNull("code") ? 1 : json.getInt("code");
			message = json.isNull("message") ? "" : json.getString("message");
			ismobile = json.isNull("ismobile") ? "" : json.getString("ismobile");
			LogUtil.getInstance(TAG).d("pwdResult--------- code = " + code);
			if (code == 0) {
				// ismobile chooses the shape of a success reply. Exactly "YES", compared
				// case-sensitively by equals, means fanUserVoList fills yxfUserList. Any other
				// value, including "" when the key is absent, means gameUserVoList and userInfo
				// are read instead.
				if ("YES".equals(ismobile)) {
					JSONArray userArray = json.getJSONArray("fanUserVoList");
					yxfUserList = new ArrayList<YxfUserInfo>();
					for (int i = 0; i < userArray.length(); i++) {
						JSONObject userObj = userArray.getJSONObject(i);
						YxfUserInfo userInfo = new YxfUserInfo();
						userInfo.email = userObj.isNull("email") ? "" : userObj.getString("email");
						userInfo.flag = userObj.isNull("flag") ? "" : userObj.getString("flag");
						userInfo.gameid = userObj.isNull("gameid") ? "" : userObj.getString("gameid");
						userInfo.uid = userObj.isNull("id") ? "" : userObj.getString("id");
						userInfo.memkey = userObj.isNull("memkey") ? "" : userObj.getString("memkey");
						userInfo.mobile = userObj.isNull("mobile") ? "" : userObj.getString("mobile");
						userInfo.nickname = userObj.isNull("nickname") ? "" : userObj.getString("nickname");
						userInfo.password = userObj.isNull("password") ? "" : userObj.getString("password");
						userInfo.username = userObj.isNull("username") ? "" : userObj.getString("username");
						yxfUserList.add(userInfo);
					}
					for (int i = 0; i < yxfUserList.size(); i++) {
						LogUtil.getInstance(TAG).d("pwdResult---id = " + yxfUserList.get(i).uid);
						LogUtil.getInstance(TAG).d("pwdResult---yxfUserList = " + yxfUserList.get(i).username);
						LogUtil.getInstance(TAG).d("pwdResult---yxfUserList = ******");
					}
				} else {

					// This branch fills gameUserList first and yxfUserInfo second. If userInfo is
					// missing, the exception comes after gameUserList is complete, so that list is
					// set while yxfUserInfo keeps its earlier value.
					JSONArray gameUserArray = json.getJSONArray("gameUserVoList");
					gameUserList = new ArrayList<GameUserInfo>();
					for (int i = 0; i < gameUserArray.length(); i++) {
						JSONObject userObj = gameUserArray.getJSONObject(i);
						GameUserInfo gameUserInfo = new GameUserInfo();
						// These keys are camel-case, unlike the lower-case keys read into
						// YxfUserInfo.
						gameUserInfo.gameUserid = userObj.isNull("gameUserid") ? "" : userObj.getString("gameUserid");
						gameUserInfo.gameUsername = userObj.isNull("gameUsername") ? ""
								: userObj.getString("gameUsername");
						gameUserInfo.gameid = userObj.isNull("gameid") ? "" : userObj.getString("gameid");
						gameUserList.add(gameUserInfo);
					}
					for (int i = 0; i < gameUserList.size(); i++) {
						LogUtil.getInstance(TAG).d("pwdResult---gameUserList = " + gameUserList.get(i).gameUserid);
						LogUtil.getInstance(TAG).d("pwdResult---gameUserList = " + gameUserList.get(i).gameUsername);
					}
					// Unlike the list entries above, this object also takes headImg and leaves
					// gameid unset.
					JSONObject yxfObj = json.getJSONObject("userInfo");
					yxfUserInfo = new YxfUserInfo();
					yxfUserInfo.flag = yxfObj.isNull("flag") ? "" : yxfObj.getString("flag");
					yxfUserInfo.mobile = yxfObj.isNull("mobile") ? "" : yxfObj.getString("mobile");
					yxfUserInfo.email = yxfObj.isNull("email") ? "" : yxfObj.getString("email");
					yxfUserInfo.password = yxfObj.isNull("password") ? "" : yxfObj.getString("password");
					yxfUserInfo.username = yxfObj.isNull("username") ? "" : yxfObj.getString("username");
					yxfUserInfo.nickname = yxfObj.isNull("nickname") ? "" : yxfObj.getString("nickname");
					yxfUserInfo.headImg = yxfObj.isNull("headImg") ? "" : yxfObj.getString("headImg");
					yxfUserInfo.uid = yxfObj.isNull("id") ? "" : yxfObj.getString("id");
					yxfUserInfo.memkey = yxfObj.isNull("memkey") ? "" : yxfObj.getString("memkey");

					LogUtil.getInstance(TAG).d("pwdResult---yxfUserInfo = " + yxfUserInfo.username);
					LogUtil.getInstance(TAG).d("pwdResult---yxfUserInfo = ******");
					LogUtil.getInstance(TAG).d("pwdResult---yxfUserInfo = " + yxfUserInfo.nickname);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
