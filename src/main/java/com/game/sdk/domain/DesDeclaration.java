package com.game.sdk.domain;

/**
 * 解密对象: the key material SDKAppService keeps.
 */
public class DesDeclaration {
	/**
	 * Both arrays are fixed at 8 bytes, and the getters hand out these same arrays, so writes
	 * through them change this object.
	 */
	private final byte[] keyValue = new byte[8];
	private final byte[] iv = new byte[8];
	private final char[] k = new char[0];

	public byte[] getKeyValue() {
		return keyValue;
	}

	public byte[] getIv() {
		return iv;
	}

	public char[] getK() {
		return k;
	}
}
