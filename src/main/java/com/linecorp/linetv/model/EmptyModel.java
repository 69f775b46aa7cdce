package com.linecorp.linetv.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Model that holds no data: parse walks an object's field-value pairs and skips nested containers,
 * ending past the object, and toString always gives "{}".
 */
public class EmptyModel extends JsonModel{
    public EmptyModel() {
    }

    public EmptyModel(JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) return;

        JsonToken token;

        // Each pass reads a field name, then its value.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            token = jp.nextToken();

            parseValue(jp, token);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{}");
        return sb.toString();
    }
}
