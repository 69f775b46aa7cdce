/*
 * Wraps the Android image-quality settings under the single "and" key; loadJson builds a
 * ConnInfoOptionalNetworkImageQualityAndroidModel from that key's object and passes every other
 * key to ignoreUnknownField.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalNetworkImageQualityModel extends JsonModel {

    private static final String JSON_ANDROID                    = "and";

    /**
     * Stays null if "and" is absent or not an object; the Android model's built-in defaults only
     * exist once it has been built.
     */
    public ConnInfoOptionalNetworkImageQualityAndroidModel and;

    public ConnInfoOptionalNetworkImageQualityModel() {
        // do nothing
    }

    public ConnInfoOptionalNetworkImageQualityModel(JsonParser parser) throws IOException {
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if (parser == null) { return; }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String currentFieldName = parser.getCurrentName();
            if (TextUtils.isEmpty(currentFieldName)) { continue; }
            JsonToken nextToken = parser.nextToken();
            if (JSON_ANDROID.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    // The Android model reads up to its own END_OBJECT, leaving this loop
                    // positioned to read the next key.
                    this.and = new ConnInfoOptionalNetworkImageQualityAndroidModel(parser);
                    continue;
                }
            }
            ignoreUnknownField(parser, nextToken);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        // A missing Android model prints as "null".
        sb.append(JSON_ANDROID + ": " + and + " }");
        return sb.toString();
    }

}
