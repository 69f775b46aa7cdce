/*
 * Reads one cast entry from a JSON object into name and castName, taking each only from a string
 * value, and prints both in toString.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class CastMember extends JsonModel {
    public String name;
    public String castName;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            String currentName;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser.getCurrentName();
                if (TextUtils.isEmpty(currentName)) {
                    continue;
                }

                // The value token is read before matching, so a key like "name": null or a numeric
                // castName is not assigned; that field keeps its earlier value and the token goes
                // to parseValue.
                JsonToken token = parser.nextToken();
                if ("name".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    name = parser.getText();
                } else if ("castName".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    castName = parser.getText();
                } else {
                    parseValue(parser, token);
                }
            } //	while
        }
    }

    @Override
    public String toString() {
        return "{ name: " + name + ", castName: " + castName + " }";
    }
}
