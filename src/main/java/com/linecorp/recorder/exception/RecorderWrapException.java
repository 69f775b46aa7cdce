/*
 * Checked exception that wraps another throwable as its cause; the Exception(Throwable)
 * constructor derives its message from that cause.
 */
package com.linecorp.recorder.exception;

public class RecorderWrapException extends Exception {
	public RecorderWrapException() {
	}

	public RecorderWrapException(Throwable throwable) {
		super(throwable);
	}
}
