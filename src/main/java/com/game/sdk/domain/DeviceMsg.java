package com.game.sdk.domain;

/**
 * Every field is public and may be null. toString prints a null field as the text null.
 */
public class DeviceMsg {
	public String imeil;
	public String deviceinfo;
	public String userua;
	public String mac;
	public String android_id;

	@Override
	public String toString() {
		return "DeviceMsg{" +
				"imeil='" + imeil + '\'' +
				", deviceinfo='" + deviceinfo + '\'' +
				", userua='" + userua + '\'' +
				", mac='" + mac + '\'' +
				", android_id='" + android_id + '\'' +
				'}';
	}
}
