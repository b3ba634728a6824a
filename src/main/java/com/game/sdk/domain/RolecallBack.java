package com.game.sdk.domain;

/**
 * 提交角色信息回调给游戏的数据
 */
public class RolecallBack {
	/**
	 * The fields are public. code is 0 until set, and msg is null until set.
	 */
	public int code;
	public String msg;

	@Override
	public String toString() {
		return "RolecallBack{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				'}';
	}
}
