package com.naver.vid.data;

/**
 * The rtn_cd values of the VID API.
 */
public enum NaverVIdErrorCode {
	NONE("0"),
	SERVER_ERROR_INVALID_TOKEN("11"),
	CLIENT_ERROR_CONNECTION_ERROR("90"),
	ERROR_NO_CATAGORIZED("99");

	private final String code;

	NaverVIdErrorCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
