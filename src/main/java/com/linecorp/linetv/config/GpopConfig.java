/*
 * Holds a single endpoint path, ping, which defaults to "/ping" and is replaced when the JSON
 * object has a string under that key.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class GpopConfig extends JsonModel {
    public String pingUrl = "/ping";

    public GpopConfig() {
    }

    public GpopConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        // Reads keys until this object's END_OBJECT; jp must already be on the object's
        // START_OBJECT.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            final JsonToken token = jp.nextToken();
            if ("ping".equals(fieldName)) {
                // A non-string ping value, such as null or a number, keeps "/ping" and is passed
                // to parseValue.
                if (token == JsonToken.VALUE_STRING) {
                    pingUrl = jp.getText();
                    continue;
                }
            }
            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(" ping: ").append(pingUrl);
        sb.append(" }");
        return sb.toString();
    }
}
