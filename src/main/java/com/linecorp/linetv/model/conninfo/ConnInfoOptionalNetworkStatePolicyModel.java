/*
 * Wraps the Android-specific network state policy. While reading its JSON object it keeps only the
 * "and" key, and only when that key opens an object, which it parses with
 * ConnInfoOptionalNetworkStatePolicyAndroidModel on the same parser.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalNetworkStatePolicyModel extends JsonModel {

    private static final String JSON_ANDROID = "and";

    /**
     * Stays null when the JSON has no "and" object, so callers must check it before use; toString
     * then prints null for it.
     */
    public ConnInfoOptionalNetworkStatePolicyAndroidModel and;

    public ConnInfoOptionalNetworkStatePolicyModel () {
    }

    public ConnInfoOptionalNetworkStatePolicyModel (JsonParser parser) throws IOException {
        this.loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if ( parser != null ) {
            JsonToken token;
            String name;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                name = parser.getCurrentName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                token = parser.nextToken();
                if (JSON_ANDROID.equals(name)) {
                    if (token == JsonToken.START_OBJECT) {
                        // The nested model reads tokens through its own END_OBJECT, so this loop's
                        // next nextToken reads the key that follows the nested object.
                        and = new ConnInfoOptionalNetworkStatePolicyAndroidModel(parser);
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else {
                    ignoreUnknownField(parser, token);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "{ "
                + JSON_ANDROID + ": " + this.and
                + " }";
    }
}
