/*
 * Holds a key and a version string read from one JSON object, either through the constructor that
 * takes a parser or by calling parse on an empty instance. Both fields are set only from string
 * values; anything else leaves them null and is skipped with skipChildren.
 */
package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class EncryptInfo extends JsonModel {

    public String key;
    public String version;

    public EncryptInfo() {
    }

    /**
     * The parser must already be on this object's START_OBJECT, as InitInfo checks before calling;
     * parsing stops on the matching END_OBJECT.
     */
    public EncryptInfo(JsonParser parser) throws IOException {
        parse(parser);
    }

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
            if (!TextUtils.isEmpty(field)) {
                // A repeated key or version keeps the last string seen.
                if ("key".equals(field)) {
                    if (token == JsonToken.VALUE_STRING) {
                        key = parser.getText();
                    }
                } else if ("version".equals(field)) {
                    if (token == JsonToken.VALUE_STRING) {
                        version = parser.getText();
                    }
                }
                // A value not taken above, e.g. a nested object, is skipped whole.
                parser.skipChildren();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("{ ");
        buf.append("key: ").append(key);
        buf.append(", version: ").append(version);
        buf.append("}");
        return buf.toString();
    }

}
