/*
 * API result type identical to NoticeCallbackResult, with constructors for empty and error
 * results.
 */
package jp.quatenex.common.android.notice.model;

/**
 * API実行結果
 * 
 */
public class NoticeResult<T> extends NoticeCallbackResult<T> {

	public NoticeResult() {
		super();
	}

	public NoticeResult(NoticeException exception) {
		super(exception);
	}
}
