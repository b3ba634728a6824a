/*
 * Holds one game account as three public strings, which ResultCode.pwdResult fills. The
 * JsonParseInterface methods do nothing or return null, so toString is this class's only real
 * behaviour.
 */
package com.game.sdk.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class GameUserInfo implements JsonParseInterface, Serializable {
	private static final String TAG = "-----YxfUserInfo-----";

	public String gameUserid;
	public String gameUsername;
	public String gameid;

	@Override
	public void parseJson(JSONObject json) {

	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShotName() {
		return null;
	}

	@Override
	public String toString() {
		return "GameUserInfo{" +
				"gameUserid='" + gameUserid + '\'' +
				", gameUsername='" + gameUsername + '\'' +
				", gameid='" + gameid + '\'' +
				'}';
	}
}
