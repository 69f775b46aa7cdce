/*
 * Send modes; flush forces ALL per event, and SESSION_BASE makes init always check stored logs.
 */
package com.cyvevik.log;

public enum NeloSendMode {
	ALL, ONLY_WIFI_WITHOUT_FILE_SAVE, ONLY_WIFI_WITH_FILE_SAVE, SESSION_BASE
}
