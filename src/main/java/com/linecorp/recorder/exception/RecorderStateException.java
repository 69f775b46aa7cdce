/*
 * Checked exception with an optional message; it extends Exception directly, not
 * RecorderException.
 */
package com.linecorp.recorder.exception;

public class RecorderStateException extends Exception {	
	public RecorderStateException() {		
	}
	
	public RecorderStateException(String message) {
		super(message);
	}
}
