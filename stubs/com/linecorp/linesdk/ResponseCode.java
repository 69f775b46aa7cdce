/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): the outcome of a login or API call. Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk;

public enum ResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR
}
