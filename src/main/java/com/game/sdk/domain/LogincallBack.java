package com.game.sdk.domain;

/**
 * 登录成功回调给游戏的数据
 */
public class LogincallBack {
	/**
	 * The fields stay null until set. toString prints udtoken in full.
	 */
	public String username;
	public String userId;
	public String udtoken;

	@Override
	public String toString() {
		return "LogincallBack{" +
				"username='" + username + '\'' +
				", userId='" + userId + '\'' +
				", udtoken='" + udtoken + '\'' +
				'}';
	}
}
