/*
 * Top-level server configuration read from one JSON object. "connection" is parsed as an
 * ApiConfig, "optional" as a RootConfig, and an integer "buildDate" is stored as a long. Nested
 * objects are read from the same parser, and each leaves it on its own closing brace before this
 * loop resumes.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ServerConfig extends JsonModel {
    public ApiConfig connection; // connection
    public RootConfig optionalConfig; // optional
    /**
     * Stays zero until an integer "buildDate" arrives. A fractional or string value keeps zero.
     */
    public long buildDate;
    public String label;

    public ServerConfig() {}

    public ServerConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        JsonToken ctoken;
        String cname;
        // If the parser starts before the root START_OBJECT, that first token has no name and is
        // skipped by the check below. The loop therefore works whether or not the caller has
        // already stepped into the object.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            cname = jp.getCurrentName();
            if (TextUtils.isEmpty(cname)) {
                continue;
            }
            ctoken = jp.nextToken();
            
            if ("connection".equals(cname)) {
                if (ctoken == JsonToken.START_OBJECT) {
                    connection = new ApiConfig(jp);
                    continue;
                }
            } else if ("optional".equals(cname)) {
                if (ctoken == JsonToken.START_OBJECT) {
                    optionalConfig = new RootConfig(jp);
                    continue;
                }
            } else if ("buildDate".equals(cname)) {
                if (ctoken == JsonToken.VALUE_NUMBER_INT) {
                    buildDate = jp.getLongValue();
                    continue;
                }
            }
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ connection: " + connection
                + ", optional: " + optionalConfig
                + ", buildDate: " + buildDate
                + " }";
    }
}
