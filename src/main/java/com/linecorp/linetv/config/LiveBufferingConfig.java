/*
 * Holds three buffering durations with defaults and overwrites the first two from integer values
 * in a JSON object read with Jackson. PlayerConfig2 builds one from its "custom" object.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LiveBufferingConfig extends JsonModel {
    /**
     * 10 * 1000 evaluates to 10000 for both live durations, and 5 * 60 * 1000 for
     * defaultBufferingDuration is 300000.
     */
    public int liveInitBufferingDuration = 10 * 1000;
    public int liveReBufferingDuration = 10 * 1000;
    public int defaultBufferingDuration = 5 * 60 * 1000;

    public LiveBufferingConfig() {
    }

    public LiveBufferingConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    /**
     * parse has no key for defaultBufferingDuration, so that field holds 300000 unless assigned
     * directly. A non-integer value for either live key, such as 10.5, fails the VALUE_NUMBER_INT
     * check and keeps the default.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("live_init_buffering_duration".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveInitBufferingDuration = parser.getIntValue();
                            continue;
                        }
                    } else if ("live_re_buffering_duration".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveReBufferingDuration = parser.getIntValue();
                            continue;
                        }
                    }

                    parseValue(parser, token);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "{ live_init_buffering_duration: " + liveInitBufferingDuration + ", live_re_buffering_duration: " + liveReBufferingDuration + " }";
    }
}
