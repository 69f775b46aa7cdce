/*
 * Checked exception that tags a failure with an ErrorCode category; the three constructors pair
 * the code with nothing, a detail message or a wrapped cause.
 */
package jp.quatenex.common.android.notice.model;

public class NoticeException extends Exception {

	protected ErrorCode errorCode;

	/**
	 * エラーコード
	 */
	public static enum ErrorCode {
		ILLEGAL_PARAMETER,
		NETWORK_ERROR,
		SERVER_ERROR,
		UNKNOWN_ERROR,
		NO_DATA
	}

	public NoticeException(NoticeException.ErrorCode errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public NoticeException(NoticeException.ErrorCode errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public NoticeException(NoticeException.ErrorCode errorCode, Throwable throwable) {
		super(throwable);
		this.errorCode = errorCode;
	}

}
