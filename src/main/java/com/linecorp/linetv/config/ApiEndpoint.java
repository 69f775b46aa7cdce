/*
 * Parses an object with string "url" and "ssl" entries and an optional "fallback" object. The
 * fallback is read as a UrlEndpoint from the same parser, so its closing brace is consumed there.
 * A field stays null when its key is absent or holds a non-string value.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ApiEndpoint extends JsonModel {
    public String url; // url
    public String ssl; // ssl
    public UrlEndpoint fallback; // fallback

    public ApiEndpoint() {}

    public ApiEndpoint(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        JsonToken ctoken;
        String cname;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            cname = jp.getCurrentName();
            // A token with no field name is skipped without reading a value. An example is the
            // object's own START_OBJECT, when the parser has not yet stepped into it.
            if (TextUtils.isEmpty(cname)) {
                continue;
            }
            ctoken = jp.nextToken();
            
            if ("url".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    url = jp.getText();
                    continue;
                }
            } else if ("ssl".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    ssl = jp.getText();
                    continue;
                }
            } else if ("fallback".equals(cname)) {
                if (ctoken == JsonToken.START_OBJECT) {
                    fallback = new UrlEndpoint(jp);
                    continue;
                }
            }
            // Reached for unknown keys and for known keys with the wrong value type, e.g. "url":
            // 5, which leaves url unchanged.
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ url: " + url
                + ", ssl: " + ssl
                + ", fallback: " + fallback
                + " }";
    }
}
