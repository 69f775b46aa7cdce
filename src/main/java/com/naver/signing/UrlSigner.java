/*
 * Signs URLs with an HmacSHA1 key and builds the keys from plain strings. signUrl takes the
 * current time in milliseconds and joins it to the URL, truncated to 255 characters. It computes a
 * Base64 HMAC of that text and appends both the timestamp and the URL-encoded signature as query
 * parameters. Any server checking the signature must rebuild the same message from the URL before
 * those parameters.
 */
package com.naver.signing;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.naver.keyloader.Base64Encoder;

public class UrlSigner {

	public static String hmacBase64(Mac mac, String message) {
		byte[] rawHmac;
		// A Mac object keeps internal state between calls, so locking on it stops concurrent
		// callers from mixing their input when they share one instance.
		synchronized (mac) {
			rawHmac = mac.doFinal(message.getBytes());
		}
		return Base64Encoder.encode(rawHmac);
	}

	public static Mac createMac(String key) throws NoSuchAlgorithmException, InvalidKeyException {
		SecretKeySpec keySpec;
		String algorithm = "HmacSHA1";
		// getBytes uses the platform default charset, so a non-ASCII key gives different key bytes
		// on platforms with different defaults.
		keySpec = new SecretKeySpec(key.getBytes(), algorithm);
		Mac mac = Mac.getInstance(algorithm);
		mac.init(keySpec);
		return mac;
	}

	public static String buildSignedMessage(String urlWithoutQuery, String msgStampMsec) {
		// Only the first 255 characters are signed. For example, "abc" with stamp "1000" gives
		// "abc1000".
		String shortUrl = urlWithoutQuery.substring(0, Math.min(255, urlWithoutQuery.length()));
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		sb.append(shortUrl).append(msgStampMsec);
		return sb.toString();
	}

	public static String signUrl(Mac mac, String url) throws Exception {
		StringBuilder sb = new StringBuilder();

		String msgStampMsec = String.valueOf(Calendar.getInstance().getTimeInMillis());

		// sign
		String message = buildSignedMessage(url, msgStampMsec);
		String signText = hmacBase64(mac, message);
		// Base64 output may contain '+', '/' and '=', which would change meaning in a query, so
		// the signature is percent-encoded.
		String encodedSignedText = URLEncoder.encode(signText, "utf-8");

		sb.setLength(0);
		sb.append(url);
		int pos = url.indexOf('?');

		// For "/p?a=1" this appends "&msgpad=1000&md=..."; for "/p" it appends
		// "?msgpad=1000&md=...".
		if (pos >= 0) {
			sb.append("&");
		} else {
			sb.append("?");
		}

		sb.append("msgpad=");
		sb.append(msgStampMsec);
		sb.append("&md=");
		sb.append(encodedSignedText);

		return sb.toString();
	}
}
