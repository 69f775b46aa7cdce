package jp.quatenex.common.android.notice.util.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.quatenex.common.android.notice.support.codec.HexCodec;

public class HashUtil {

	/**
	 * 문자열을 MD5의 해시로 만들기
	 * 
	 * @param str 대상 문자열
	 * @return 해시값
	 * @throws NullPointerException 파라미터의 값이 null
	 */
	public static String md5(String str) throws NullPointerException {
		// getBytes() uses the platform default charset, so non-ASCII input hashes according to
		// that charset.
		return digest("MD5", str.getBytes(), null, false);
	}

	/**
	 * 문자열을 해시값으로 만들기
	 * 
	 * @param algorithm 알고리즘 이름
	 * @param data1 첫번째 문자열
	 * @param data2 두번째 문자열 (null 인 경우 무시)
	 * @param update_byte 참이면 message=data1+data2, 거짓이면 message=data2+data1
	 * @return 해시값
	 * @throws NullPointerException data1 null
	 */
	private static String digest(String algorithm, byte[] data1, byte[] data2,
			boolean update_byte) {
		if (data1 == null) {
			throw new NullPointerException("str is null");
		}

		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);

			if (update_byte) {
				md.update(data1);
			}
			if (data2 != null) {
				md.update(data2);
			}

			byte[] digest;

			if (update_byte) {
				digest = md.digest();
			} else {
				digest = md.digest(data1);
			}

			return HexCodec.encode(digest);

		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
