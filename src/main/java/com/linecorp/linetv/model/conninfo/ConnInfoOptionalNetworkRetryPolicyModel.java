/*
 * Holds a network retry policy of timeout, retry count, back-off multiplier and maximum retry
 * count. The fields are set either directly by the four-argument constructor or by streaming a
 * JSON object through loadJson. Unlike the sibling models, its fields have no initializers, so any
 * key missing from the JSON leaves its field at 0 or 0.0f.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalNetworkRetryPolicyModel extends JsonModel {

    protected static final String JSON_TIMEOUT = "timeout";
    protected static final String JSON_RETRY = "retry";
    protected static final String JSON_BACK_OFF_MUL = "backoffmul";
    protected static final String JSON_MAX_RETRY = "max_retry";

    public int timeout;
    public int retry;
    public float backoffmul;
    public int maxRetry;

    public ConnInfoOptionalNetworkRetryPolicyModel (int timeout, int retry, float backoffmul, int maxRetry) {
        this.timeout = timeout;
        this.retry = retry;
        this.backoffmul = backoffmul;
        this.maxRetry = maxRetry;
    }

    /**
     * Delegates to loadJson, which expects the parser to sit on this object's START_OBJECT token
     * and returns once it has read the matching END_OBJECT, leaving the parser ready for the
     * caller's next token.
     */
    public ConnInfoOptionalNetworkRetryPolicyModel (JsonParser parser) throws IOException {
        this.loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if ( parser != null ) {
            JsonToken token;
            String name;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                name = parser.getCurrentName();
                // A token with no name is stepped over without reading a value.
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // Moves from the field name to its value, so each branch below tests the value
                // token.
                token = parser.nextToken();
                if (JSON_TIMEOUT.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        timeout = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_RETRY.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        retry = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_BACK_OFF_MUL.equals(name)) {
                    // Only a float literal is taken: "backoffmul": 2 arrives as VALUE_NUMBER_INT
                    // and goes to ignoreUnknownField, leaving the field unchanged, while 2.0 is
                    // stored as 2.0f.
                    if (token == JsonToken.VALUE_NUMBER_FLOAT) {
                        backoffmul = parser.getFloatValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_MAX_RETRY.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        maxRetry = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else {
                    ignoreUnknownField(parser, token);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Prints max_retry before backoffmul, so the order here differs from the field order.
        return "{ "
                + JSON_TIMEOUT + ": " + this.timeout + ", "
                + JSON_RETRY + ": " + this.retry + ", "
                + JSON_MAX_RETRY + ": " + this.maxRetry + ", "
                + JSON_BACK_OFF_MUL + ": " + this.backoffmul
                + " }";
    }
}
