package com.linecorp.linetv.model.common;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Parent of the models that read themselves from a streaming JSON parser (loadJson). A model's
 * loadJson starts just after the object's START_OBJECT and ends on its END_OBJECT.
 */
public abstract class JsonModel extends BaseModel {

    public abstract void loadJson(JsonParser parser) throws IOException;

    /**
     * Skips the value whose first token was just read: a scalar is already consumed, an object or
     * array is read up to its matching end.
     */
    protected static void ignoreUnknownField(JsonParser parser, JsonToken token) throws IOException {
        if (parser != null && (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY)) {
            parser.skipChildren();
        }
    }

    /**
     * Call just after START_ARRAY; returns at the matching END_ARRAY with the int values of the
     * array. Other elements are skipped.
     */
    protected static ArrayList<Integer> parseIntegerJsonArray(JsonParser parser) throws IOException {
        ArrayList<Integer> values = new ArrayList<>();
        if (parser == null) {
            return values;
        }
        JsonToken token;
        while ((token = parser.nextToken()) != null && token != JsonToken.END_ARRAY) {
            if (token == JsonToken.VALUE_NUMBER_INT) {
                values.add(parser.getIntValue());
            } else {
                ignoreUnknownField(parser, token);
            }
        }
        return values;
    }
}
