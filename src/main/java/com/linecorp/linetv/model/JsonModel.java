/*
 * Base for JSON models, each of which implements parse to read itself from a Jackson streaming
 * parser. The static helpers let subclasses discard values they do not map: skipObject and
 * skipArray recurse into each other to consume a container through its closing token, and
 * parseIntList collects the integers of an array.
 */
package com.linecorp.linetv.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Json모델 클래스들의 부모 클래스
 *
 */
public abstract class JsonModel extends BaseModel {

    /**
     * Expects START_ARRAY to be already consumed; [1, {"a":2}, 3] yields [1, 3], with nested
     * containers skipped and strings or floats dropped.
     */
    protected static ArrayList<Integer> parseIntList(JsonParser jp) throws IOException {

        if (jp == null) return null;

        ArrayList<Integer> value = new ArrayList<Integer>();

        JsonToken token;

        while (true) {
            token = jp.nextToken();

            if (token == JsonToken.END_ARRAY) {
                break;
            }

            if (token == JsonToken.VALUE_NUMBER_INT) {
                value.add(jp.getIntValue());
            } else if (token == JsonToken.START_OBJECT) {
                skipObject(jp);
            } else if (token == JsonToken.START_ARRAY) {
                skipArray(jp);
            }
        }

        return value;
    }

    /**
     * A scalar needs no action because its token is already consumed; only containers must be read
     * to their end so the caller's next token is the following field.
     */
    protected static void parseValue(JsonParser jp, JsonToken token) throws IOException {
        //values는 무시한다.
        if (token == JsonToken.START_OBJECT) {
            skipObject(jp);
        } else if (token == JsonToken.START_ARRAY) {
            skipArray(jp);
        }

    }

    private static void skipObject(JsonParser jp) throws IOException {
        if (jp == null) return;

        JsonToken token;

        while(true) {
            token = jp.nextToken();
            // A null token means end of input, which stops the skip instead of looping forever.
            if (token == null || token == JsonToken.END_OBJECT) {
                break;
            } else if (token == JsonToken.START_OBJECT) {
                skipObject(jp);
            } else if (token == JsonToken.START_ARRAY) {
                skipArray(jp);
            }
        }

    }

    private static void skipArray(JsonParser jp) throws IOException {
        if (jp == null) return;

        JsonToken token;

        while(true) {
            token = jp.nextToken();
            if (token == null || token == JsonToken.END_ARRAY) {
                break;

            } else if (token == JsonToken.START_OBJECT) {
                skipObject(jp);
            } else if (token == JsonToken.START_ARRAY) {
                skipArray(jp);
            }
        }
    }

    public abstract void parse(JsonParser jp) throws IOException;
}
