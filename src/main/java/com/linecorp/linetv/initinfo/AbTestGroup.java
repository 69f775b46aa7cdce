/*
 * Reads one object into testOn, testName, group and value, each taken only when the JSON type
 * matches: a string for the three text fields, and true or false for testOn. A missing field, or
 * one of another type, keeps its default of null or false; a repeated field keeps the last
 * matching value.
 */
package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class AbTestGroup extends JsonModel {

    public boolean testOn;
    public String testName;
    public String group;
    public String value;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }

        // Expects the parser just past this object's START_OBJECT and leaves it on the matching
        // END_OBJECT, because every nested value is skipped whole below; a caller reading a list
        // can then move on to the next element.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            JsonToken token = parser.nextToken();
            if (!TextUtils.isEmpty(field)) {
                if ("testName".equals(field)) {
                    if (token == JsonToken.VALUE_STRING) {
                        testName = parser.getText();
                    }
                } else if ("testOn".equals(field)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        testOn = parser.getBooleanValue();
                    }
                } else if ("group".equals(field)) {
                    if (token == JsonToken.VALUE_STRING) {
                        group = parser.getText();
                    }
                } else if ("value".equals(field)) {
                    if (token == JsonToken.VALUE_STRING) {
                        value = parser.getText();
                    }
                }
                // A value not taken above, e.g. a nested object, is skipped whole.
                parser.skipChildren();
            }
        }
    }

}
