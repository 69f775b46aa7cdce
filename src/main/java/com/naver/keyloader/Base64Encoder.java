package com.naver.keyloader;

/**
 * Base64 text of a byte array, as UrlSigner puts a HMAC into a signed URL (standard alphabet, with
 * padding, on one line).
 */
public class Base64Encoder {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
