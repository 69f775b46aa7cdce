/*
 * Null-tolerant string helpers: SafeToString turns any object into text and reports a throwing
 * toString through the log and the result, and join concatenates a collection's non-null elements.
 */
package com.linecorp.linetv.util;

import com.linecorp.linetv.common.logging.AppLogManager;

import java.util.Collection;

public class StringUtils {

	public static String SafeToString(Object inputObject) {
		try {
			return inputObject == null ? "null" : inputObject.toString();
		} catch (Exception e) {
			AppLogManager.e(AppLogManager.ErrorType.ETC, e);
			return "Exception : " + e.getMessage();
		}
	}

	public static String join(final Collection<?> collection, final String separator) {
		if (collection == null || collection.isEmpty()) {
			return "";
		}

		final StringBuilder sb = new StringBuilder();
		for (final Object obj : collection) {
			if (obj != null) {
				// Nulls leave no gap: [a, null, b] joined with "," gives "a,b".
				if (sb.length() != 0 && null != separator) {
					sb.append(separator);
				}
				sb.append(obj);
			}
		}
		return sb.toString();
	}
}
