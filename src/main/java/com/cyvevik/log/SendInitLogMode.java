/*
 * Controls the init-time session event: NONE skips it, and SEND_SESSION_WITH_SAVE also tags it
 * SessionSaved=true.
 */
package com.cyvevik.log;

public enum SendInitLogMode {
	NONE, SEND_SESSION_WITHOUT_SAVE, SEND_SESSION_WITH_SAVE
}
