package com.game.sdk.domain;

/**
 * 游戏传入的登录监听
 */
public interface OnLoginListener {

	/**
	 * The game implements both methods. The argument type tells success from failure.
	 */
	void loginSuccess(LogincallBack logincallBack);

	void loginError(LoginErrorMsg errorMsg);
}
