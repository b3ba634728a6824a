package com.game.sdk.domain;

/**
 * 游戏传入的角色信息提交监听
 */
public interface onRoleListener {

	/**
	 * Both callbacks take the same type, so the method called is what marks success or failure.
	 */
	void onSuccess(RolecallBack callBack);

	void onError(RolecallBack callBack);
}
