package com.game.sdk.domain;

/**
 * 更换头像: 相册或拍照
 */
public interface AvatarListener {

	/**
	 * Neither method takes an argument or returns a result. Each choice has its own callback.
	 */
	void tv_picture();

	void tv_photo();
}
