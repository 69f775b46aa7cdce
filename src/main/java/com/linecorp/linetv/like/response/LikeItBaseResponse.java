/*
 * Base for like-it result models whose status code arrives as a string; subclasses set
 * resultStatus while parsing, and LikeItBodyResponse checks it for reauthentication.
 */
package com.linecorp.linetv.like.response;

import com.linecorp.linetv.model.JsonModel;

public abstract class LikeItBaseResponse extends JsonModel {
	public LegacyResultStatus resultStatus;

	public enum LegacyResultStatus {
		SUCCESS(0),

		UNAUTHORIZED(1001),
		NOT_CONNECTED_LINE(1002),
		NO_LINE_FRIEND(1003),

		INVALID_CONTENT(2001),
		DUPLICATED(2002),
		SUCCESS_UNLIKE_IT(2003),
		FAIL_UNLIKE_IT(2004),
		NOT_LIKED_CONTENT(2005),

		TIMELINE_NOT_CHECK(3001),
		TIMELINE_PUBLIC(3002),
		TIMELINE_PRIVATE(3003),
		SUCCESS_SHARE_TIMELINE(3004),

		GET_CONTENT_ERROR(4001),

		UNKNOWN_ERROR(9999);

		public int code;

		LegacyResultStatus(int code) {
			this.code = code;
		}

		/**
		 * Non-numeric text, including an empty string, throws NumberFormatException from parseInt;
		 * an unlisted number such as 1234 gives UNKNOWN_ERROR.
		 */
		public static LegacyResultStatus parseStatus(String strCode) {
			int parsedCode = Integer.parseInt(strCode);
			for (LegacyResultStatus resultStatus : LegacyResultStatus.values()) {
				if (resultStatus.code == parsedCode) {
					return resultStatus;
				}
			}
			return UNKNOWN_ERROR;
		}

		@Override
		public String toString() {
			return Integer.toString(code);
		}
	}

}
