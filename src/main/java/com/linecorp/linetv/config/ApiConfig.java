/*
 * Holds the parsed connection block. A streaming parse reads one JSON object and keeps only its
 * "apis" object, which is built as an ApiEndpoint from the same parser; every other key goes to
 * the inherited parseValue.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ApiConfig extends JsonModel {
    public ApiEndpoint apis; // apis

    public ApiConfig() {}

    public ApiConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        JsonToken ctoken;
        String cname;
        // Stops at the END_OBJECT that closes this object. The apis object's own closing brace is
        // consumed inside ApiEndpoint, so it never ends this loop early.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            cname = jp.getCurrentName();
            if (TextUtils.isEmpty(cname)) {
                continue;
            }
            ctoken = jp.nextToken();
            
            if ("apis".equals(cname)) {
                if (ctoken == JsonToken.START_OBJECT) {
                    apis = new ApiEndpoint(jp);
                    continue;
                }
            }
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ apis: " + apis + " }";
    }
}
