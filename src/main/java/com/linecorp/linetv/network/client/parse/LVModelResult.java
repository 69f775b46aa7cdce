package com.linecorp.linetv.network.client.parse;

/**
 * Outcome of an API call as the LV requestors hand it to their listeners: S_OK when the answer was
 * read and carries no error, else the step at which the call failed. GOODBYE is the answer that
 * ends the service for this client. Its names match api2.ResultCode's.
 */
public enum LVModelResult {
    S_OK,
    E_FAIL,
    E_INVALID_PARAMETER,
    E_API_VOLLEY_ERROR,
    E_API_EMPTY_RESPONSE,
    E_API_INVALID_RESPONSE,
    E_API_GATEWAY_ERROR,
    E_API_RETURN_ERROR,
    E_JSON_PARSE_EXCEPTION,
    E_HTML_PARSE_EXCEPTION,
    NETWORK_NOT_CONNECTION_ERROR,
    GOODBYE;

    public boolean isSucceeded() {
        return this == S_OK;
    }

    /** The number shown with an error message: 0 for S_OK, else -(ordinal). */
    public int getErrorCode() {
        return -ordinal();
    }
}
