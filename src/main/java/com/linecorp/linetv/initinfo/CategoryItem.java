/*
 * Reads one category entry, a categoryCode and a displayName, both taken only as JSON strings. A
 * matching field ends its step with continue; any other field, or either name with a non-string
 * value, falls through to parseValue.
 */
package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class CategoryItem extends JsonModel {
    public String categoryCode;
    public String displayName;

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
            // Example: "categoryCode": 12 is a number, so categoryCode stays null and the value
            // goes to parseValue instead.
            if ("categoryCode".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    categoryCode = parser.getText();
                    continue;
                }
            } else if ("displayName".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    displayName = parser.getText();
                    continue;
                }
            }
            // Reached only when no branch above took the value.
            parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("{ ");
        buf.append("categoryCode: ").append(categoryCode);
        buf.append(", displayName: ").append(displayName);
        buf.append(" }");
        return buf.toString();
    }
}
