package com.naver.vid.util;

import java.util.List;
import java.util.Map;

public class HttpConnectionUtil {
	/**
	 * The charset parameter of the Content-Type header (name matched case-insensitively), or
	 * "UTF-8" when there is none.
	 */
	public static String getCharsetFromContentTypeHeader(Map<String, List<String>> headerFields) {
		if (headerFields != null) {
			for (Map.Entry<String, List<String>> header : headerFields.entrySet()) {
				if (header.getKey() == null || !"Content-Type".equalsIgnoreCase(header.getKey()) || header.getValue() == null) {
					continue;
				}
				for (String value : header.getValue()) {
					for (String part : value.split(";")) {
						part = part.trim();
						if (part.toLowerCase().startsWith("charset=")) {
							return part.substring("charset=".length()).replace("\"", "").trim();
						}
					}
				}
			}
		}
		return "UTF-8";
	}
}
