/*
 * Hashes a string with SHA-1 and writes the digest as lowercase hex; toHex does the byte-to-hex
 * step.
 */
package jp.quatenex.common.android.notice.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.http.TagLogger;

public final class Sha1Util {
	private static TagLogger log = new TagLogger("SHA1");
	private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	public static String sha1(String target) {
		// Null or empty input, or a platform without SHA1, gives null; getBytes uses the default
		// charset.
		if( StringUtils.isEmpty(target) )
			return null;

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			byte[] sha1hash = digest.digest(target.getBytes());
			return new String(toHex(sha1hash));
		} catch( NoSuchAlgorithmException e) {
			log.debug(e.getMessage());
		}

		return null;
	}

	public static char[] toHex(byte[] bytes) {
		final int nBytes = bytes.length;
		char[] result = new char[2 * nBytes];
		int j = 0;
		// Two chars per byte, so a 20-byte digest gives 40. Masking before the shift avoids sign
		// extension: byte -85 (0xAB) gives indices 10 and 11, that is ab.
		for (int i = 0; i < nBytes; i++) {
			// Char for top 4 bits
			result[j++] = hexDigits[(bytes[i] & 0xf0) >>> 4];
			// Bottom 4
			result[j++] = hexDigits[bytes[i] & 0x0f];
		}
		return result;
	}

}
