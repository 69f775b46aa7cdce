/*
 * Keeps one shared Mac for the process and signs URLs with it. The first signQuery call loads the
 * default key file if no key has been set yet. After a key is installed, later loadKey calls leave
 * it unchanged.
 */
package com.naver.signing.key;

import com.naver.keyloader.KeyLoader;
import com.naver.signing.UrlSigner;

import javax.crypto.Mac;

public class CachedSigner {
	private static volatile Mac mac = null;
	private static final Object lock = new Object();

	public static void loadDefaultKey() throws Exception {
		loadKey(KeyLoader.FILE, "/NHNAPIGatewayKey.properties");
	}

	public static void loadKey(KeyLoader keyLoader, String keyString) throws Exception {
		synchronized (lock) {
			// The null check is repeated inside the lock so that, of two racing callers, only the
			// first creates the Mac.
			if (mac == null) {
				mac = keyLoader.createMac(keyString);
			}
		}
	}

	public static String signQuery(String urlWithQuery) throws Exception {
		if (mac == null) {
			loadDefaultKey();
		}
		return UrlSigner.signUrl(mac, urlWithQuery);
	}
}
