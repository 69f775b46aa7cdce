/*
 * Builds a flat JSON object as text by appending comma-separated key/value pairs to one buffer,
 * then adding the braces in toString. Every append overload skips an empty key, escapes the key it
 * keeps, and returns the builder so calls can be chained.
 */
package com.linecorp.linetv.util;

import android.text.TextUtils;

import com.linecorp.linetv.model.common.BaseModel;

import java.util.List;

public class JsonBuilder {
	private static final char DQUOTE = '"';

	/**
	 * Holds only the pairs, without braces; a non-empty buffer means a comma must precede the next
	 * pair.
	 */
	private StringBuilder sb = new StringBuilder();

	public JsonBuilder() {

	}

	public JsonBuilder append(String key, String value) {
		// An empty or null value drops the whole pair instead of writing an empty string.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return this;
		}

		if (sb.length() != 0) {
			sb.append(",");
		}
		sb.append(DQUOTE + escape(key) + DQUOTE + ":" + DQUOTE + escape(value) + DQUOTE);
		return this;
	}

	public JsonBuilder append(String key, int value) {
		if (TextUtils.isEmpty(key)) {
			return this;
		}

		if (sb.length() != 0) {
			sb.append(",");
		}

		sb.append(DQUOTE + escape(key) + DQUOTE + ":" + value);
		return this;
	}

	public JsonBuilder append(String key, long value) {
		if (TextUtils.isEmpty(key)) {
			return this;
		}

		if (sb.length() != 0) {
			sb.append(",");
		}

		sb.append(DQUOTE + escape(key) + DQUOTE + ":" + value);
		return this;
	}

	public JsonBuilder append(String key, List<?> value) {
		if (TextUtils.isEmpty(key)) {
			return this;
		}

		if (sb.length() != 0) {
			sb.append(",");
		}

		sb.append(DQUOTE + escape(key) + DQUOTE + ":[");
		// A null list still writes the key with an empty array, e.g. "ids":[].
		if (null != value) {
			for (int i = 0; i < value.size(); ++i) {
				if (i > 0) {
					sb.append(',');
				}

				// Elements are written through their toString with no quoting or escaping, e.g. a
				// list of 1 and 2 gives [1,2].
				sb.append(value.get(i).toString());
			}
		}
		sb.append("]");
		return this;
	}

	public JsonBuilder append(String key, double value) {
		if (TextUtils.isEmpty(key)) {
			return this;
		}

		if (sb.length() != 0) {
			sb.append(",");
		}

		sb.append(DQUOTE + escape(key) + DQUOTE + ":" + value);
		return this;
	}

	public JsonBuilder append(String key, BaseModel obj) {
		// The model's toString is inserted as raw JSON text, so the pair is skipped when that text
		// is empty.
		if (TextUtils.isEmpty(key) || null == obj || TextUtils.isEmpty(obj.toString())) {
			return this;
		}

		if (sb.length() != 0) {
			sb.append(",");
		}

		sb.append(DQUOTE + escape(key) + DQUOTE + ":" + obj.toString());
		return this;
	}

	/**
	 * Escapes the quote, the backslash and control characters, so the text stays one JSON string.
	 */
	public static String escape(String text) {
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == DQUOTE || c == '\\') {
				escaped.append('\\').append(c);
			} else if (c < 0x20) {
				escaped.append(String.format("\\u%04x", (int) c));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	@Override
	public String toString() {
		// With nothing appended this returns {}.
		return "{" + sb.toString() + "}";
	}
}
