package com.naver.vid.crypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SignatureCreator {
	/**
	 * RFC 3986 percent-encoding in UTF-8: like URLEncoder, but a space is "%20", '*' is "%2A" and
	 * '~' stays.
	 */
	public static String percentEncode(String value) throws UnsupportedEncodingException {
		if (value == null) {
			return "";
		}
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
