/*
 * Error details for one response section: a code, a message and a numeric timestamp that stays 0
 * when never set. NoticeResponseConverter produces one for each section that lacks "result".
 */
package jp.quatenex.common.android.notice.model;

public class NoticeErrorDto {

	private String errorCode;
	private long timestamp;
	private String errorMessage;


	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	@Override
	public String toString() {
		return "NoticeErrorDto [errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + ", timestamp=" + timestamp + "]";
	}
}
