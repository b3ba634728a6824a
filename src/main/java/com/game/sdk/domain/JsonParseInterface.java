package com.game.sdk.domain;

import org.json.JSONObject;

/**
 * parseJson fills the implementer from a JSONObject. buildJson produces one back.
 */
public interface JsonParseInterface {

	void parseJson(JSONObject json);

	JSONObject buildJson();

	String getShotName();
}
