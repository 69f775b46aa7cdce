/*
 * Loads the player's Android network and buffering settings from one JSON object. They are a
 * "retrofit" flag, cache time and size, keep-alive and idle-connection limits, an ad stream type,
 * four buffer timings and a process-kill flag. Keys are matched by exact string, and a value is
 * stored only when its token type fits the field; anything else leaves the field as it was. The
 * first seven fields start from initializers, while the four timing fields start at 0 and stay 0
 * unless the JSON gives integers.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalPlayerAndroidNetworkTypeModel extends JsonModel {
    private static final String JSON_RETROFIT = "retrofit";
    private static final String JSON_CACHE_TIME = "chache_time";
    private static final String JSON_CACHE_SIZE = "chache_size";
    private static final String JSON_KEEP_ALIVE_DURATION = "keepalive_duration";
    private static final String JSON_MAX_IDLE_CONNECTION = "maxIdle_connection";
    private static final String JSON_AD_STREAM_TYPE = "ad_stream_type";
    private static final String JSON_INITIAL_LOADING_TIME = "initial_loading_time";
    private static final String JSON_MIN_BUFFER_TIME = "min_buffer_time";
    private static final String JSON_MAX_BUFFER_TIME = "max_buffer_time";
    private static final String JSON_RE_BUFFER_TIME = "re_buffer_time";
    private static final String JSON_KILL_PROCESS = "killProcess";

    public boolean retrofit = true;
    public long cacheTime = 0;
    /**
     * 20 * 1024 * 1024 evaluates to 20971520 in int arithmetic and is then widened to long.
     */
    public long cacheSize = 20 * 1024 * 1024;
    public int keepAliveDuration = 5;
    public int maxIdleConnection = 5;

    /**
     * Replaced only by a JSON string; a null or a number under "ad_stream_type" keeps "pd".
     */
    public String adStreamingType = "pd";
    public boolean killProcess = false;

    /**
     * These four have no initializer and stay 0 when their keys are absent.
     */
    public int initalLoadingTime;
    public int minBufferTime;
    public int maxBufferTime;
    public int reBufferTime;

    public ConnInfoOptionalPlayerAndroidNetworkTypeModel () {
    }

    /**
     * Delegates to loadJson; the parser must sit on the object's START_OBJECT token and is left on
     * its END_OBJECT.
     */
    public ConnInfoOptionalPlayerAndroidNetworkTypeModel (JsonParser parser) throws IOException {
        this.loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if ( parser != null ) {
            JsonToken token;
            String name;
            // Each pass reads one key here and its value below; for example, {"retrofit": false,
            // "keepalive_duration": 10} makes two passes, sets retrofit to false and
            // keepAliveDuration to 10, and stops at the closing brace.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                name = parser.getCurrentName();
                // A token with no name is stepped over without reading a value.
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                token = parser.nextToken();
                if (JSON_RETROFIT.equals(name)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        retrofit = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_CACHE_TIME.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        // Read as a long, so cache times outside the int range are kept whole.
                        cacheTime = parser.getLongValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_CACHE_SIZE.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        // Uses getIntValue, so the number is taken as an int and then widened into
                        // the long field.
                        cacheSize = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_KEEP_ALIVE_DURATION.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        keepAliveDuration = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_MAX_IDLE_CONNECTION.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        maxIdleConnection = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_AD_STREAM_TYPE.equals(name)) {
                    if (token == JsonToken.VALUE_STRING) {
                        adStreamingType = parser.getText();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_INITIAL_LOADING_TIME.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        initalLoadingTime = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_MIN_BUFFER_TIME.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        minBufferTime = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_MAX_BUFFER_TIME.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        maxBufferTime = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_RE_BUFFER_TIME.equals(name)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        reBufferTime = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_KILL_PROCESS.equals(name)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        killProcess = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else {
                    // Keys outside the eleven above go to ignoreUnknownField together with their
                    // value token.
                    ignoreUnknownField(parser, token);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Lists all eleven settings under their JSON key names, in the same order that loadJson
        // checks them.
        return "{ "
                + JSON_RETROFIT + ": " + this.retrofit + ", "
                + JSON_CACHE_TIME + ": " + this.cacheTime + ", "
                + JSON_CACHE_SIZE + ": " + this.cacheSize + ", "
                + JSON_KEEP_ALIVE_DURATION + ": " + this.keepAliveDuration + ", "
                + JSON_MAX_IDLE_CONNECTION + ": " + this.maxIdleConnection + ", "
                + JSON_AD_STREAM_TYPE + ": " + this.adStreamingType + ", "
                + JSON_INITIAL_LOADING_TIME + ": " + this.initalLoadingTime + ", "
                + JSON_MIN_BUFFER_TIME + ": " + this.minBufferTime + ", "
                + JSON_MAX_BUFFER_TIME + ": " + this.maxBufferTime + ", "
                + JSON_RE_BUFFER_TIME + ": " + this.reBufferTime + ", "
                + JSON_KILL_PROCESS + ": " + this.killProcess
                + " }";
    }
}
