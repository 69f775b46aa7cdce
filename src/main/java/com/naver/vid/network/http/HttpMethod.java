package com.naver.vid.network.http;

public enum HttpMethod {
	GET, POST, PUT, DELETE;

	/** The method name that HttpURLConnection takes. */
	public String getCode() {
		return name();
	}
}
