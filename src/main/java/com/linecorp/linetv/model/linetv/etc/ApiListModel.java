/*
 * Holds a name and source pair read from one JSON object; the parser constructor runs loadJson at
 * once, while the empty constructor leaves both fields null. loadJson sets a field only from a
 * string value and passes other fields or value kinds to ignoreUnknownField.
 */
package com.linecorp.linetv.model.linetv.etc;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ApiListModel extends JsonModel {
    private static final String JSON_NAME = "name";
    private static final String JSON_SOURCE = "source";

    public String name;
    public String source;

    public ApiListModel() {
    }

    public ApiListModel(JsonParser p) throws IOException {
        loadJson(p);
    }

    @Override
    public void loadJson(JsonParser p) throws IOException {
        if (p != null) {
            JsonToken token;
            while (p.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = p.getCurrentName();

                // A token with no current name is passed over without reading a value, and the
                // loop moves on to the next token.
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                token = p.nextToken();

                if (JSON_NAME.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        name = p.getText();
                        continue;
                    }
                } else if (JSON_SOURCE.equals(fieldName)) {
                    // A non-string source, such as a number or null, leaves source unchanged and
                    // goes to ignoreUnknownField.
                    if (token == JsonToken.VALUE_STRING) {
                        source = p.getText();
                        continue;
                    }
                }

                ignoreUnknownField(p, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ name: " + name + ", source: " + source + " }";
    }
}
