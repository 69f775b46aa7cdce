/*
 * Carries the outcome of a notice call as either data or a NoticeException. The data constructor
 * and the error constructor each set one field and null the other, while the no-arg constructor
 * leaves both null until the setters are called.
 */
package jp.quatenex.common.android.notice.model;

/**
 * Noticeのコールバック結果
 * 
 */
public class NoticeCallbackResult<T> {

	private T data;
	private NoticeException error;

	public NoticeException getError() {
		return error;
	}

	public void setError(NoticeException error) {
		this.error = error;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	/**
	 * Only data is checked, so a result holding just an error, or nothing at all, counts as empty.
	 */
	public boolean hasData() {
		return data != null;
	}

	public boolean isEmpty() {
		return !hasData();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NoticeCallbackResult");
		builder.append(" {");
		builder.append("\n");
		builder.append("data");
		builder.append(":");
		builder.append(data);
		builder.append("\n");
		builder.append("error");
		builder.append(":");
		builder.append(error);
		builder.append("\n");
		builder.append("}");
		return builder.toString();
	}

	public NoticeCallbackResult(T data) {
		super();
		this.data = data;
		this.error = null;
	}

	public NoticeCallbackResult(NoticeException error) {
		super();
		this.error = error;
		this.data = null;
	}

	public NoticeCallbackResult() {
		super();
	}
}
