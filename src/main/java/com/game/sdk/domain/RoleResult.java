package com.game.sdk.domain;

/**
 * 提交角色信息的结果
 */
public class RoleResult {
	/**
	 * There are no getters, so code and msg are only visible through toString. code stays 0 until
	 * set.
	 */
	private int code;
	private String msg;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "RoleResult{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				'}';
	}
}
