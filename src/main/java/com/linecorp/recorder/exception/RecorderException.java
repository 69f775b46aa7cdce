/*
 * Checked exception carrying an optional message; it adds no fields or behavior of its own.
 */
package com.linecorp.recorder.exception;

public class RecorderException extends Exception {
	public RecorderException() {
	}

	public RecorderException(String message) {
		super(message);
	}
}
