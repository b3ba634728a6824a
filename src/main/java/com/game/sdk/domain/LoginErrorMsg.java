package com.game.sdk.domain;

/**
 * 登录失败回调给游戏的数据
 */
public class LoginErrorMsg {
	/**
	 * Both fields are public and can be changed after construction. msg may be null.
	 */
	public int code;
	public String msg;

	public LoginErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "LoginErrorMsg{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				'}';
	}
}
