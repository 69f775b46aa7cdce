/*
 * Reads one JSON object into the single badgeShow flag. The flag is set only when its value is a
 * JSON true or false; every other field, and a badgeShow of any other type, is handed to
 * parseValue.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class BadgeConfig extends JsonModel {
    public boolean badgeShow;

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
            // An absent or non-boolean badgeShow leaves the flag at false, e.g. "badgeShow":
            // "true" sent as a string is not taken and goes to parseValue.
            if ("badgeShow".equals(field) && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE)) {
                badgeShow = parser.getBooleanValue();

            } else {
                parseValue(parser, token);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("{ ");
        buf.append("badgeShow: ").append(badgeShow);
        buf.append(" }");
        return buf.toString();
    }


}
