/*
 * Reads a stream key's type, name and value from a Jackson token stream and prints them for logs.
 * The constructor parses at once, so a new object already holds whatever the JSON gave.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

/**
 * The "key" object of a stream: the query parameter (name=value) that the stream's address takes.
 */
public class TVStreamsKeyModel extends JsonModel {
    public String type;
    public String name;
    public String value;

    public TVStreamsKeyModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        // A null parser leaves type, name and value null, and toString then prints "null" for
        // each.
        if (jp == null) {
            return;
        }
        // Reads name and value pairs until the END_OBJECT of this object.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldname)) {
                continue;
            }
            JsonToken nextToken = jp.nextToken();
            // Only string values are kept. In {"value": 5} the token is VALUE_NUMBER_INT, so value
            // stays null and the token goes to ignoreUnknownField like an unknown key.
            if (nextToken == JsonToken.VALUE_STRING && "type".equals(fieldname)) {
                type = jp.getText();
            } else if (nextToken == JsonToken.VALUE_STRING && "name".equals(fieldname)) {
                name = jp.getText();
            } else if (nextToken == JsonToken.VALUE_STRING && "value".equals(fieldname)) {
                value = jp.getText();
            } else {
                ignoreUnknownField(jp, nextToken);
            }
        }
    }

    @Override
    public String toString() {
        return "{ type: " + type + ", name: " + name + ", value: " + value + " }";
    }
}
