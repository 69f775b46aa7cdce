/*
 * Reads an object whose only used field is countryCode, kept only when it is a JSON string. Any
 * other field, or a countryCode of another type, goes to parseValue and leaves countryCode null.
 */
package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class CountryCode extends JsonModel {
    public String countryCode;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            JsonToken token = parser.nextToken();
            // A repeated countryCode string overwrites the earlier one, so the last occurrence in
            // the object wins.
            if ("countryCode".equals(field) && token == JsonToken.VALUE_STRING) {
                countryCode = parser.getText();
            } else {
                parseValue(parser, token);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("{ ");
        buf.append("countryCode: ").append(countryCode);
        buf.append(" }");
        return buf.toString();
    }
}
