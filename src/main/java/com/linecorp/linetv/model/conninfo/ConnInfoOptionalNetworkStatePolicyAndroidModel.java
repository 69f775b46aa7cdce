/*
 * Reads the Android network state settings from one JSON object: an enable flag and five hb_
 * values (timeout, retry, back-off multiplier, interval and threshold). Each field starts from a
 * built-in default, which stays in place when its key is absent or has the wrong type. An instance
 * comes either from the no-argument constructor, giving pure defaults, or from
 * ConnInfoOptionalNetworkStatePolicyModel, which passes its parser when the "and" key opens an
 * object.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalNetworkStatePolicyAndroidModel extends JsonModel {

    private static final String JSON_ENABLE = "enable";
    private static final String JSON_HEARTBIT_TIMEOUT = "hb_timeout";
    private static final String JSON_HEARTBIT_RETRY = "hb_retry";
    private static final String JSON_HEARTBIT_BACK_OFF_MUL = "hb_backoffmul";
    private static final String JSON_HEARTBIT_INTERVAL = "hb_interval";
    private static final String JSON_HEARTBIT_THRESHOLD = "hb_threshold";
    /**
     * The defaults apply whenever the JSON omits a key; for example, an object holding only
     * "hb_retry": 3 gives enable true, heartbitRetry 3, and 2500, 1.0f, 2800 and 20000 for the
     * other values.
     */
    public boolean enable = true;
    public int heartbitTimeout = 2500;
    public int heartbitRetry = 0;
    public float heartbitBackoffmul = 1.0f;
    public int heartbitInterval = 2800;
    public int heartbitThreshold = 20000;

    /**
     * Leaves every field at its initializer, the same state that loadJson leaves for an empty
     * object or a null parser.
     */
    public ConnInfoOptionalNetworkStatePolicyAndroidModel () {
    }

    public ConnInfoOptionalNetworkStatePolicyAndroidModel (JsonParser parser) throws IOException {
        this.loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if ( parser != null ) {
            JsonToken token;
            String name;
            // Loops until the END_OBJECT that closes this object; each named key takes two
            // nextToken calls, one here for the name and one below for the value.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                name = parser.getCurrentName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                token = parser.nextToken();
                if (JSON_ENABLE.equals(name)) {
                    // Both boolean tokens are accepted; a string such as "true" is not, and enable
                    // then keeps its current value.
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        enable = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_HEARTBIT_TIMEOUT.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        heartbitTimeout = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_HEARTBIT_RETRY.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        heartbitRetry = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_HEARTBIT_BACK_OFF_MUL.equals(name)) {
                    // Requires a decimal literal, so "hb_backoffmul": 1 is ignored and the default
                    // 1.0f stays, while 1.5 is stored.
                    if (token == JsonToken.VALUE_NUMBER_FLOAT) {
                        heartbitBackoffmul = parser.getFloatValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_HEARTBIT_INTERVAL.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        heartbitInterval = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_HEARTBIT_THRESHOLD.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        heartbitThreshold = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else {
                    // Keys not matched above go to ignoreUnknownField with their value token, and
                    // no field changes.
                    ignoreUnknownField(parser, token);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "{ "
                + JSON_ENABLE + ": " + this.enable + ", "
                + JSON_HEARTBIT_TIMEOUT + ": " + this.heartbitTimeout + ", "
                + JSON_HEARTBIT_RETRY + ": " + this.heartbitRetry + ", "
                + JSON_HEARTBIT_BACK_OFF_MUL + ": " + this.heartbitBackoffmul + ", "
                + JSON_HEARTBIT_INTERVAL + ": " + this.heartbitInterval + ", "
                + JSON_HEARTBIT_THRESHOLD + ": " + this.heartbitThreshold
                + " }";
    }
}
