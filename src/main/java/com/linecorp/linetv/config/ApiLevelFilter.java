/*
 * Holds one filter entry read from a JSON object: a model string, a minimum and maximum API level,
 * and two boolean switches. parse uses the same token loop as the other config models, starting on
 * the object's START_OBJECT and stopping at its END_OBJECT. There is no parser constructor here,
 * so callers create the object and call parse themselves.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ApiLevelFilter extends JsonModel {
    public String model;
    /**
     * Without keys the range spans 1 to Integer.MAX_VALUE. model stays null until a string "model"
     * key is read.
     */
    public int minApiLv = 1;
    public int maxApiLv = Integer.MAX_VALUE;
    public boolean filterBaseline = false;
    public boolean filterResolution = false;

    public ApiLevelFilter() {
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        JsonToken token;
        String field;

        if (parser == null) return;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            field = parser.getCurrentName();
            if ( TextUtils.isEmpty(field)) continue;
            token = parser.nextToken();
            if ("model".equals(field)
                    && (token == JsonToken.VALUE_STRING) ) {
                model = parser.getText();
            }
            else if ("min_api_lv".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT) ) {
                minApiLv = parser.getIntValue();
            }
            else if ("max_api_lv".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT) ) {
                maxApiLv = parser.getIntValue();
            }
            else if ("filter_baseline".equals(field)
                    && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) ) {
                filterBaseline = parser.getBooleanValue();
            }
            else if ("filter_resolution".equals(field)
                    && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) ) {
                filterResolution = parser.getBooleanValue();
            }
            else
                parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        return "{ model: " + model
                + ", min_api_lv: " + minApiLv
                + ", max_api_lv: " + maxApiLv
                + ", filter_baseline: " + filterBaseline
                + ", filter_resolution: " + filterResolution
                + " }";
    }
}
