/*
 * Parses the player ad options from one JSON object: a boolean flag under "enabled_moat" and an
 * integer "bitrate". The defaults true and 40 stay for any key that is absent or of the wrong
 * type.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalPlayerADModel extends JsonModel {

    private static final String JSON_ENABLED_AD = "enabled_moat";
    private static final String JSON_BITRATE = "bitrate";

    public boolean enabled_moat = true;
    /**
     * Used when "bitrate" is missing or not an integer literal; "bitrate": 64.0 is a float token
     * and leaves 40 in place.
     */
    public int bitrate = 40;

    public ConnInfoOptionalPlayerADModel () {
    }

    public ConnInfoOptionalPlayerADModel (JsonParser parser) throws IOException {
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
                if (JSON_ENABLED_AD.equals(name)) {
                    // Only the true and false literals are taken; a number such as 1 leaves
                    // enabled_moat unchanged.
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        enabled_moat = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_BITRATE.equals(name) ) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        bitrate = parser.getIntValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                }
                else {
                    // Any other key goes to ignoreUnknownField with its value token and changes no
                    // field.
                    ignoreUnknownField(parser, token);
                }
            }
        }
    }

    @Override
    public String toString() {
        // For the default values this yields "{ enabled_moat: true{ bitrate: 40 }".
        return "{ "
                + JSON_ENABLED_AD + ": " + this.enabled_moat
                + "{ "
                + JSON_BITRATE + ": " + this.bitrate
                + " }";
    }
}
