/*
 * Turns a string into a ready HMAC: each constant reads its argument in its own way and hands the
 * resulting key text to UrlSigner.createMac. KEY treats the argument as the key itself. FILE
 * treats it as a classpath resource holding the key as a property value.
 */
package com.naver.keyloader;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

import javax.crypto.Mac;

import com.naver.signing.UrlSigner;
import com.naver.signing.key.CachedSigner;

public enum KeyLoader {
	KEY {
		@Override
		public Mac createMac(String keyString) throws Exception {
			return UrlSigner.createMac(keyString);
		}
	},
	FILE {
		@Override
		public Mac createMac(String fileName) throws Exception {
			Properties prop = new Properties();
			InputStream is = null;

			try {
				is = CachedSigner.class.getResourceAsStream(fileName);

				if (is == null) {
					throw new FileNotFoundException(fileName);
				}

				prop.load(is);

				// Only the first value returned by the enumeration is used. For an empty file,
				// nextElement throws NoSuchElementException, and the finally block still closes
				// the stream.
				return UrlSigner.createMac((String) prop.elements().nextElement());
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}
	};

	public abstract Mac createMac(String KeyOrPropertyFile) throws Exception;
}
