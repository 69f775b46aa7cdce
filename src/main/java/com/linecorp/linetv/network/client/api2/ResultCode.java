package com.linecorp.linetv.network.client.api2;

/**
 * Outcome of an API call as the api2 callbacks hand it to their callers: S_OK when the answer was
 * read and carries no error, else the step at which the call failed. Its names match
 * LVModelResult's, so one converts to the other by name.
 */
public enum ResultCode {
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

    public boolean isSuccess() {
        return this == S_OK;
    }

    public boolean isFailure() {
        return this != S_OK;
    }

    public boolean isError() {
        return this != S_OK;
    }

    public boolean hasError() {
        return this != S_OK;
    }

    /** The number shown with an error message: 0 for S_OK, else -(ordinal). */
    public int getCode() {
        return -ordinal();
    }
}
