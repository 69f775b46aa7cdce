/*
 * Base for like-it result models whose status code arrives as a JSON integer; it adds TIME_OUT
 * (1006), which LikeItResponse.isTimedOut checks.
 */
package com.linecorp.linetv.like.response;

import com.linecorp.linetv.model.JsonModel;

public abstract class LikeItBaseResult extends JsonModel {
	public ResultStatus resultStatus;

	public enum ResultStatus {

		SUCCESS(0),

		UNAUTHORIZED(1001),
		NOT_CONNECTED_LINE(1002),
		NO_LINE_FRIEND(1003),
		TIME_OUT(1006),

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
		ResultStatus(int code) {
			this.code = code;
		}

		/**
		 * Linear scan over the constants; an unlisted value such as 5000 maps to UNKNOWN_ERROR, so
		 * the result is never null.
		 */
		public static ResultStatus fromCode(int code) {
			for (ResultStatus resultStatus : ResultStatus.values()) {
				if(resultStatus.code == code) {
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
