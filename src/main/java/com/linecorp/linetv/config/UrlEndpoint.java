/*
 * Parses a JSON object holding two strings, "url" and "ssl". ApiEndpoint uses it for its fallback
 * value.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class UrlEndpoint extends JsonModel {
    /**
     * Both stay null unless their keys carry JSON strings. A JSON null arrives as VALUE_NULL,
     * skips the branch and goes to parseValue.
     */
    public String url; // url
    public String ssl; // ssl

    public UrlEndpoint() {}

    public UrlEndpoint(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        JsonToken ctoken;
        String cname;
        // Ends on this object's END_OBJECT and leaves the parser there, so an enclosing
        // ApiEndpoint loop resumes with its next key.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            cname = jp.getCurrentName();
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
            }
            // Takes unknown keys and any non-string value for url or ssl.
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ url: " + url + ", ssl: " + ssl + " }";
    }
}
