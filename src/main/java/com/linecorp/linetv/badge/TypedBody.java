/*
 * Pairs a type string with an HlsStreamInfo body read from a nested JSON object; toString nests
 * the body's own text.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class TypedBody extends JsonModel {
    public String type = null;
    public HlsStreamInfo body = null;

    public TypedBody() {

    }

    public TypedBody(JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            JsonToken token = jp.nextToken();
            if ("type".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    this.type = jp.getText();
                    continue;
                }
            } else if ("body".equals(name)) {
                if (token == JsonToken.START_OBJECT) {
                    // The nested parse consumes the body object through its END_OBJECT, so this
                    // loop resumes at the next field.
                    body = new HlsStreamInfo(jp);
                }
                // This continue sits outside the object check, so a body of any other token kind,
                // such as null, is not given to parseValue and body keeps its current value.
                continue;
            }

            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        return "{ type: " + type + ",{ body: " + body + " }";
    }
}
