/*
 * Holds one flag, enabled, which starts true and is set from the boolean under the "and" key of a
 * JSON object read with Jackson; any other key, or a non-boolean value, leaves it true.
 * StreamConfig builds one from its "hls" object.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class HlsConfig extends JsonModel {
    public boolean enabled = true;

    public HlsConfig() {
    }

    public HlsConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    // A null or string value under "and" fails the check below and goes to
                    // parseValue, so enabled keeps its current value.
                    if ("and".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.enabled = parser.getBooleanValue();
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
        return "{ and: " + enabled + " }";
    }
}
