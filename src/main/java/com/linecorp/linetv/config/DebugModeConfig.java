/*
 * Parses a debug-mode JSON object into an enabled flag, token, version and scope strings, and two
 * string lists read from JSON arrays. Arrays are walked token by token up to END_ARRAY, adding
 * each string element. A failure while reading an element is logged under DATA_PARSE and the walk
 * continues. Keys with an unexpected value type are given to the inherited parseValue.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;
import java.util.ArrayList;

public class DebugModeConfig extends JsonModel {
    /**
     * The lists are created eagerly, so they are empty rather than null when their key is absent.
     * A repeated "model_name" key appends to what was already read.
     */
    public ArrayList<String> modelNames = new ArrayList<String>(); // model_name 
    /**
     * Stays false until the object sends JSON true. A string "true" does not count.
     */
    public boolean enabled; // enabled
    public ArrayList<String> mids = new ArrayList<String>(); // mid
    public String token; // token
    public String version; // version
    public String scope; // scope

    public DebugModeConfig() {}

    public DebugModeConfig(final JsonParser jp) throws IOException {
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
            if (TextUtils.isEmpty(cname)) {
                continue;
            }
            ctoken = jp.nextToken();
            
            if ("model_name".equals(cname)) {
                if (ctoken == JsonToken.START_ARRAY) {
                    // The assignment inside the condition reuses ctoken for each element. Reaching
                    // END_ARRAY leaves the parser on the closing bracket, so the outer loop
                    // continues with the next key.
                    while ((ctoken = jp.nextToken()) != JsonToken.END_ARRAY) {
                        // Numbers, booleans and nulls inside the array are skipped, so ["a", 1,
                        // "b"] yields [a, b].
                        if (ctoken == JsonToken.VALUE_STRING) {
                            // A failure here is logged and swallowed, so one bad element does not
                            // stop the rest of the object from being read.
                            try {
                                modelNames.add(jp.getText());
                            } catch (Exception e) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            }
                        }
                    }
                    continue;
                }
            } else if ("enabled".equals(cname)) {
                if (ctoken == JsonToken.VALUE_FALSE || ctoken == JsonToken.VALUE_TRUE) {
                    enabled = jp.getBooleanValue();
                    continue;
                }
            } else if ("mid".equals(cname)) {
                if (ctoken == JsonToken.START_ARRAY) {
                    while ((ctoken = jp.nextToken()) != JsonToken.END_ARRAY) {
                        if (ctoken == JsonToken.VALUE_STRING) {
                            try {
                                mids.add(jp.getText());
                            } catch (Exception e) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            }
                        }
                    }
                    continue;
                }
            } else if ("token".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    token = jp.getText();
                    continue;
                }
            } else if ("version".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    version = jp.getText();
                    continue;
                }
            } else if ("scope".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    scope = jp.getText();
                    continue;
                }
            }
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ enabled: " + enabled
                + ", scope: " + scope
                + ", mid: " + mids
                + ", token: " + token
                + ", version: " + version
                + ", model_name: " + modelNames
                + " }";
    }
}
